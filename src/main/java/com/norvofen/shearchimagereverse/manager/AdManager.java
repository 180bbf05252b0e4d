/*
 * Keeps one interstitial and one rewarded video in static fields, loaded by initAds, which must
 * run before any show call. Each full-screen ad requests its next one when closed, so a later show
 * finds it loaded. Every show call checks "disable_ads" at that moment.
 */
package com.norvofen.shearchimagereverse.manager;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norvofen.shearchimagereverse.util.BillingManager;

/**
 * Interstitial, rewarded video and banner. No ad is shown once "disable_ads" is owned.
 */
public class AdManager {
    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    /**
     * Set by each showRewardedVideo that actually shows a video, and run by the listener on
     * reward.
     */
    private static Runnable afterReward;

    private static boolean adsDisabled() {
        return BillingManager.getInstance().isPurchased("disable_ads");
    }

    public static void initAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The disable-ads offer waits for this flag.
                Preferences.setShouldShowDisableAdsPopup(true);
                // A shown interstitial cannot be shown again, so the next one is requested as soon
                // as this one closes.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        rewardedVideoAd = new RewardedVideoAd(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded() {
                // Runs only on reward; a video closed before that leaves the callback unrun.
                afterReward.run();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                rewardedVideoAd.loadAd(new AdRequest.Builder().build());
            }
        });
        rewardedVideoAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitial() {
        if (!adsDisabled() && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Runs afterReward once the video has rewarded, or at once when no video can be shown.
     */
    public static void showRewardedVideo(Runnable afterReward) {
        if (adsDisabled() || !rewardedVideoAd.isLoaded()) {
            // Here the callback runs on the caller's thread, before this method returns.
            afterReward.run();
            return;
        }
        AdManager.afterReward = afterReward;
        rewardedVideoAd.show();
    }

    public static void loadBanner(AdView adView, final Runnable onLoaded) {
        // With ads disabled no request is made, and onLoaded never runs.
        if (adsDisabled()) return;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onLoaded.run();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
