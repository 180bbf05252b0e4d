/*
 * Gives Robolectric tests one setup: a test writes the remote config JSON with config(...), starts
 * MainActivity with launch() or start(), runs one search with search(), then handles the dialog
 * that follows with dialog() and answer(). start() fills controller and activity, and search()
 * fills details, so these fields hold nothing before those calls. After each test the config file
 * is deleted and b_2's owned skus are emptied, so no test sees another's config or purchases.
 */
package com.norvofen.shearchimagereverse.view;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;

import com.android.billingclient.api.b_2;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.TestSupport;
import com.norvofen.shearchimagereverse.manager.BackendClient;
import com.norvofen.shearchimagereverse.manager.Preferences;
import com.norvofen.shearchimagereverse.util.BillingManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * What the ads, billing and remote config tests share: the bucket's config, the app's start and a search from
 * the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SessionTestBase {
    /**
     * config() writes this path and tearDown deletes it after every test.
     */
    private static final File CONFIG = new File(TestSupport.STORAGE, "reverse-image-search/config_android.json");
    ActivityController<MainActivity> controller;
    MainActivity activity;
    View details;

    @After
    public void tearDown() {
        // Removed after every test so one test's config cannot reach the next; delete just returns
        // false when no test wrote one.
        CONFIG.delete();
        // Called with no skus, this empties the owned set, so b_2 again reports nothing owned and
        // answers purchase flows with BILLING_UNAVAILABLE.
        b_2.setOwnedForTest();
    }

    /** The bucket's config, in place of the stand-in's data. */
    static void config(String json) throws IOException {
        // The folder may not exist yet, and writeString would then fail; writeString replaces any
        // config written earlier in the same test.
        CONFIG.getParentFile().mkdirs();
        Files.writeString(CONFIG.toPath(), json);
    }

    /** A config with these intervals, the banner and the FaceSherlock link. */
    static void config(int interstitial, int askToRate) throws IOException {
        // For example config(3, 5) gives INTERSTITIAL_INTERVAL 3 and ASK_TO_RATE_APP_INTERVAL 5,
        // with the rewarded-video link interval fixed at 1.
        config("{\"params\": {\"INTERSTITIAL_INTERVAL\": " + interstitial
                + ", \"REWARDED_VIDEO_SEARCH_LINK_INTERVAL\": 1, \"ASK_TO_RATE_APP_INTERVAL\": " + askToRate
                + ", \"SHOW_PHOTO_DETAILS_BANNER\": true, \"SHOW_FACE_SHERLOCK_SEARCH\": true}}");
    }

    /** Starts the app and waits for a config that turns the banner on. */
    void launch() {
        start();
        // This waits on the banner flag, so a test whose config does not set
        // SHOW_PHOTO_DETAILS_BANNER to true should call start() instead.
        TestSupport.waitUntil(BackendClient::isPhotoDetailsBannerEnabled);
    }

    void start() {
        // Granted before the activity starts, so its camera and storage permission checks already
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = TestSupport.launch();
        activity = controller.get();
    }

    /** A search from the camera screen; true when the interstitial showed (its close sets the popup flag). */
    boolean search() throws IOException {
        // Cleared first so that the value read at the end comes only from this search.
        Preferences.setShouldShowDisableAdsPopup(false);
        // The search page answers with HTTP 200 and an empty srg block.
        TestSupport.WEB_PAGES.put("/searchbyimage", new Object[]{200, "<div class=\"srg\"></div>"});
        details = SearchScreenTest.openDetails(activity, 40, 30);
        // The progress bar is hidden when the search ends; reading the flag before that could miss
        // the interstitial's close.
        TestSupport.waitUntil(() -> details.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return Preferences.shouldShowDisableAdsPopup();
    }

    AlertDialog dialog() {
        // Null when no dialog has shown yet, so answer() needs a dialog on screen.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void answer(int button) {
        dialog().getButton(button).performClick();
        TestSupport.idle();
    }

}
