/*
 * Gson model of the remote config, whose values sit in a nested params object. Every getter
 * dereferences params, so a config without that object makes them throw NullPointerException. A
 * missing int key reads as 0 and a missing boolean as false, except showFaceSherlockSearch.
 */
package com.norvofen.shearchimagereverse.model.retrofit_service;

import com.google.gson.annotations.SerializedName;

public class BackendConfig {

    private Params params;

    public int getInterstitialInterval() {
        return params.interstitialInterval;
    }

    public int getRewardedVideoSearchLinkInterval() {
        return params.rewardedVideoSearchLinkInterval;
    }

    public int getAskToRateAppInterval() {
        return params.askToRateAppInterval;
    }

    public boolean shouldShowPhotoDetailsBanner() {
        return params.showPhotoDetailsBanner;
    }

    public boolean shouldShowFaceSherlockSearch() {
        return params.showFaceSherlockSearch;
    }

    private static class Params {
        @SerializedName("INTERSTITIAL_INTERVAL")
        private int interstitialInterval;

        @SerializedName("REWARDED_VIDEO_SEARCH_LINK_INTERVAL")
        private int rewardedVideoSearchLinkInterval;

        @SerializedName("ASK_TO_RATE_APP_INTERVAL")
        private int askToRateAppInterval;

        @SerializedName("SHOW_PHOTO_DETAILS_BANNER")
        private boolean showPhotoDetailsBanner;

        /**
         * The initializer runs through the implicit no-argument constructor, so a missing key
         * leaves this true.
         */
        @SerializedName("SHOW_FACE_SHERLOCK_SEARCH")
        private boolean showFaceSherlockSearch = true;
    }
}
