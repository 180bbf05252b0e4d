/*
 * Checks the disable-ads offer raised on resume after an interstitial. It appears once per
 * interstitial, an unpaid purchase leaves ads on, and declining it stops later offers. All checks
 * run in one test, in the order in which the offer's states follow each other.
 */
package com.norvofen.shearchimagereverse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
 * The disable-ads offer, from the app's start. A class of its own: the store's unpaid answer is a purchase
 * error, which ends BillingManager's purchase stream for the rest of the JVM.
 */
public class DisableAdsOfferTest extends SessionTestBase {
    @Test
    public void disableAdsOfferFollowsAnInterstitialUntilDeclined() throws IOException {
        config(0, 100);
        launch();
        assertTrue(search());
        // The offer comes on this resume after a search that showed an interstitial, not during
        // the search itself.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.disable_ads_confirmation), shadowOf(dialog()).getMessage());
        answer(AlertDialog.BUTTON_POSITIVE); // the store answers unpaid
        assertFalse(BillingManager.getInstance().isPurchased("disable_ads"));
        // After the unpaid answer the banner stays visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ad_view).getVisibility());

        // Forgets the answered dialog, so dialog() can only see one raised by the next resume.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull(dialog()); // only once per interstitial

        // A second interstitial makes the offer due again, and this time it is declined.
        assertTrue(search());
        controller.pause().resume();
        answer(AlertDialog.BUTTON_NEGATIVE);
        ShadowAlertDialog.reset();
        assertTrue(search());
        controller.pause().resume();
        assertNull(dialog()); // declined is remembered
    }
}
