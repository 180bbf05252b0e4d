/*
 * Runs whole sessions through the inherited launch, search, dialog and answer helpers to check the
 * interstitial countdown, the details screen's banner, the two-step rate prompt and the
 * disable_ads purchase. Each restart tears the activity down fully before launch() runs again.
 * What the asserts expect afterwards therefore has to come from persisted state, not from the old
 * activity's objects.
 */
package com.norvofen.shearchimagereverse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.b_2;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.TestSupport;
import com.norvofen.shearchimagereverse.manager.Preferences;
import com.norvofen.shearchimagereverse.util.BillingManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/**
 * Ads, the rate prompt and billing, from the app's start.
 */
public class AdsBillingTest extends SessionTestBase {
    @Test
    public void interstitialFollowsItsCountdownAndBannerFadesInUntilAdsAreDisabled() throws IOException {
        launch(); // the stand-in's config: interstitial interval 2, banner on
        assertTrue(search());
        // Polled with waitUntil, because the banner is not required to be visible yet when
        // search() returns.
        TestSupport.waitUntil(() -> details.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE);
        assertFalse(search());
        controller.pause().stop().destroy(); // the countdown is read back after a restart
        launch();
        // Trace with interval 2: search 1 shows the ad, searches 2 and 3 skip it and search 4
        // shows it again. Had the restart reset the countdown, search 4 would still be skipped and
        // the ad would come back only on search 5.
        assertFalse(search());
        assertTrue(search());

        // Marking disable_ads owned does nothing by itself. The resume below is what makes
        // isPurchased return true.
        b_2.setOwnedForTest("disable_ads");
        controller.pause().resume(); // purchases are refreshed on resume
        assertTrue(BillingManager.getInstance().isPurchased("disable_ads"));
        // Three more searches, not one: at interval 2, searches 5 and 6 would skip the ad anyway.
        // Only the third lands on a due interstitial and so shows the purchase suppressing it.
        assertFalse(search());
        assertFalse(search());
        assertFalse(search()); // due again, but no ad
        // The same purchase also takes the details banner down.
        assertEquals(View.GONE, details.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void ratePromptAsksTwiceThenOpensTheStoreAndNeverShowsAgain() throws IOException {
        config(0, 0); // due on every search
        launch();
        search();
        assertEquals(activity.getString(R.string.do_you_like_app), shadowOf(dialog()).getMessage());
        // The first positive answer does not open the store; it leads on to the second question.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.do_you_want_to_rate_app), shadowOf(dialog()).getMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The second positive answer starts a market URI intent for this package and records the
        // rating in Preferences.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(Preferences.isRatedApp());

        // After a restart of the activity, the flags are read back from SharedPreferences.
        controller.pause().stop().destroy();
        // Forgets the dialogs shown so far, so dialog() can only return one raised after the
        // restart.
        ShadowAlertDialog.reset();
        launch();
        search();
        // The stored rated flag keeps the prompt away even on a search where it would be due.
        assertNull(dialog());
    }

    @Test
    public void purchaseReportedOwnedHidesTheOpenScreensBanner() throws IOException {
        launch();
        search();
        View adView = details.findViewById(R.id.ad_view);
        TestSupport.waitUntil(() -> adView.getVisibility() == View.VISIBLE);

        // The purchase goes through BillingManager directly rather than through the offer dialog.
        // Its owned result must reach the details screen that is already open, with no resume.
        b_2.setOwnedForTest("disable_ads");
        BillingManager.getInstance().purchase("disable_ads", activity);
        // Lets the purchase result reach the views before the visibility check.
        TestSupport.idle();
        assertEquals(View.GONE, adView.getVisibility());
    }
}
