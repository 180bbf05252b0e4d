/*
 * Opens the menu screen from the more button and checks its rows, its version text, both ways back
 * and the intent each row starts. openMenu launches the activity only on first use, so a second
 * opening from the details screen reuses it; tearDown destroys it after every test. tap clicks a
 * row, idles and returns the next started activity, or null when none was started. The last test
 * ties the promotion rows to disable_ads ownership.
 */
package com.norvofen.shearchimagereverse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.b_2;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.TestSupport;
import com.norvofen.shearchimagereverse.util.BillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The menu screen (issue 6), opened from "more" as a person does: its rows, its way out, its jobs. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {
    /**
     * Prefix of the store links that rows 2 and 3 open.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // Clears ownership, then destroys the activity. Every test calls openMenu, so controller
        // is set here.
        b_2.setOwnedForTest();
        controller.pause().stop().destroy();
    }

    private ViewGroup openMenu() {
        // Launches once per test, with both permissions granted so the camera screen opens fully.
        // Later calls reuse the activity from whatever screen is visible.
        if (controller == null) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            controller = TestSupport.launch();
            activity = controller.get();
        }
        activity.getVisibleFragment().getView().findViewById(R.id.more_button).performClick();
        TestSupport.idle();
        assertTrue(activity.getVisibleFragment() instanceof MoreFragment);
        // The returned view is the list whose children are the rows, in order.
        return activity.getVisibleFragment().getView().findViewById(R.id.recycler_view);
    }

    private Intent tap(ViewGroup rows, int row) {
        rows.getChildAt(row).performClick();
        TestSupport.idle();
        // Null when the click started nothing, as with the mail row once activities are checked.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> titles(ViewGroup rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
        }
        return titles;
    }

    private void leave(boolean byKey) {
        if (byKey) {
            // Device Back through TestSupport, as against the screen's own back button below.
            TestSupport.pressBack(activity);
        } else {
            activity.getVisibleFragment().getView().findViewById(R.id.back_button).performClick();
            TestSupport.idle();
        }
    }

    @Test
    public void menuShowsItsRowsAndVersionAndBackLeavesIt() throws Exception {
        ViewGroup rows = openMenu();
        assertEquals(List.of("Tell friends about the app", "Write to the developer", "Our other app", "Dating app",
                "Search on the web", "Our Facebook group", "Our Instagram"), titles(rows));
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView icon = rows.getChildAt(i).findViewById(R.id.image_view);
            // Only rows 5 and 6, the two social rows, show an icon with a drawable; rows 0 to 4
            // must not.
            assertEquals(i >= 5, icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null);
        }
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.app_version_tv)).getText().toString());
        leave(true);
        assertTrue(activity.getVisibleFragment() instanceof CameraFragment);

        // The details screen: a picked picture, then "use this picture".
        File png = new File(app.getCacheDir(), "picked.png");
        // The PNG written here is returned as the gallery result, so the details screen is reached
        // as a person would reach it.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.gallery_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        activity.findViewById(R.id.use_this_picture).performClick();
        TestSupport.idle();
        Fragment details = activity.getVisibleFragment();
        assertTrue(details instanceof PhotoDetailsFragment);
        // The menu also opens from the details screen, with all seven rows.
        assertEquals(7, openMenu().getChildCount());
        leave(false);
        // Leaving by the back button returns to the very same details fragment instance.
        assertSame(details, activity.getVisibleFragment());
    }

    @Test
    public void eachRowDoesItsAction() {
        ViewGroup rows = openMenu();
        // Row 0 wraps a share intent in a chooser, and the shared text ends with the store link
        // for this package.
        Intent share = tap(rows, 0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith(" http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Row 1 is a mailto SENDTO with the string resource as its subject.
        Intent mail = tap(rows, 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(app.getString(R.string.write_to_developer), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(STORE + "developer?id=ExampleDeveloper", tap(rows, 2).getDataString());
        assertEquals(STORE + "details?id=com.example.datingapp", tap(rows, 3).getDataString());
        assertEquals("https://websearch.example/", tap(rows, 4).getDataString());
        // With nothing registered, row 5 starts the group's fb link and row 6 the plain profile
        // page.
        assertEquals("fb://group/000000000000000", tap(rows, 5).getDataString());
        assertEquals("http://instagram.com/example_profile", tap(rows, 6).getDataString());
        Intent instagramApp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/example_profile"))
                .setPackage("com.instagram.android");
        // Once an intent for the Instagram package resolves, row 6 starts that intent instead.
        // toUri(0) compares action, data and package in one string.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(instagramApp, new ResolveInfo());
        assertEquals(instagramApp.toUri(0), tap(rows, 6).toUri(0));

        // Only the apps registered here take an intent from now on.
        shadowOf(app).checkActivities(true);
        // With no mail app resolvable, the row starts nothing and shows a toast instead.
        assertNull(tap(rows, 1));
        assertEquals(app.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast());
        Intent facebookPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/000000000000000"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(facebookPage, new ResolveInfo());
        // When only the group's web page resolves, row 5 falls back to it.
        assertEquals(facebookPage.getData(), tap(rows, 5).getData());
    }

    @Test
    public void promotionRowsFollowDisableAdsAndAPurchaseErrorIsAToast() {
        ViewGroup rows = openMenu();
        assertEquals(7, rows.getChildCount());
        b_2.setOwnedForTest("disable_ads");
        controller.pause().resume(); // the app asks the store again on resume
        TestSupport.idle();
        // Rows 2 and 3 are gone, so the web search row moves from index 4 to index 2.
        assertEquals(List.of("Tell friends about the app", "Write to the developer", "Search on the web",
                "Our Facebook group", "Our Instagram"), titles(rows));
        assertEquals("https://websearch.example/", tap(rows, 2).getDataString());

        // Last: the error ends the billing stream for this JVM.
        b_2.setOwnedForTest();
        BillingManager.getInstance().purchase("disable_ads", activity);
        TestSupport.idle();
        assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
    }
}
