/*
 * Serves two configs in turn and checks that the values fetched on resume reach the interstitial
 * countdown, the details banner and the search_with_face_sherlock link, while an empty config
 * leaves the defaults in place.
 */
package com.norvofen.shearchimagereverse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.TestSupport;
import com.norvofen.shearchimagereverse.manager.BackendClient;
import com.norvofen.shearchimagereverse.manager.Preferences;

import org.junit.Test;

import java.io.IOException;

/**
 * The remote config from the bucket, fetched on resume.
 */
public class RemoteConfigTest extends SessionTestBase {

    @Test
    public void configDrivesCountdownsBannerAndFaceSherlockLinkElseDefaultsHold() throws IOException {
        config("{}"); // a config without its params: BackendConfig's defaults hold
        start();
        search();
        assertEquals(View.VISIBLE, details.findViewById(R.id.search_with_face_sherlock).getVisibility());
        assertTrue(Preferences.isInterstitialDue()); // no interval: due again at once

        config("{\"params\": {\"INTERSTITIAL_INTERVAL\": 3, \"SHOW_PHOTO_DETAILS_BANNER\": true,"
                + " \"SHOW_FACE_SHERLOCK_SEARCH\": false}}");
        // The new config is fetched only on this resume; the wait below is for it to arrive.
        controller.pause().resume();
        TestSupport.waitUntil(BackendClient::isPhotoDetailsBannerEnabled);
        // This search shows the interstitial left due by the defaults and restarts the countdown
        // at the new interval.
        search();
        assertEquals(View.GONE, details.findViewById(R.id.search_with_face_sherlock).getVisibility());
        TestSupport.waitUntil(() -> details.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE);
        assertFalse(Preferences.isInterstitialDue()); // started again from 3
    }
}
