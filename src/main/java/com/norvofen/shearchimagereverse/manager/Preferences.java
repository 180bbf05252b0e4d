/*
 * Each countdown lives under two keys built from its name, e.g. "interstitial_delay" for the
 * running count and "interstitial_interval" for the restart value; flags use their own names and
 * default to false. The is...Due methods read only the in-memory map, so loadDelays must run first
 * to carry stored counts over a restart, while setIntervals writes storage only. Flags are read
 * and written straight through App.getAppContext, with no cache.
 */
package com.norvofen.shearchimagereverse.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvofen.shearchimagereverse.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Countdowns and flags kept in SharedPreferences. Each countdown is due once it has run down to zero;
 * the decrement after a due check starts it again from the interval that the remote config gave.
 * The countdowns are read into memory by loadDelays and written through on every decrement.
 */
public class Preferences {
    private static final String INTERSTITIAL = "interstitial";
    private static final String REWARDED_VIDEO = "rewarded_video";
    private static final String ASK_TO_RATE = "ask_to_rate";
    private static final String DELAY = "_delay";
    private static final String INTERVAL = "_interval";
    private static final String RATED_APP = "rated_app";
    private static final String ASKED_TO_RATE_APP = "asked_to_rate_app";
    private static final String SHOW_DISABLE_ADS_POPUP = "show_disable_ads_popup";
    private static final String DISABLE_ADS_POPUP_DECLINED = "disable_ads_popup_declined";

    /**
     * Empty until loadDelays; a missing entry counts as due.
     */
    private static final Map<String, Integer> delays = new HashMap<>();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static void loadDelays(Context context) {
        for (String countdown : new String[]{INTERSTITIAL, REWARDED_VIDEO, ASK_TO_RATE}) {
            // A count never stored reads as 0, so on a fresh install every countdown starts due.
            delays.put(countdown, preferences(context).getInt(countdown + DELAY, 0));
        }
    }

    public static void setIntervals(Context context, int interstitial, int rewardedVideo, int askToRate) {
        // apply stores asynchronously; nothing in memory changes here.
        preferences(context).edit()
                .putInt(INTERSTITIAL + INTERVAL, interstitial)
                .putInt(REWARDED_VIDEO + INTERVAL, rewardedVideo)
                .putInt(ASK_TO_RATE + INTERVAL, askToRate)
                .apply();
    }

    private static boolean isDue(String countdown) {
        Integer delay = delays.get(countdown);
        // A negative count is due, just like zero.
        return delay == null || delay <= 0;
    }

    private static void decrementDelay(Context context, String countdown) {
        // Example with interval 3 and one check plus one decrement per event: delay 0 is due and
        // is reset to 3, then runs 2, 1, 0, so the event is due every fourth time. An interval
        // never set reads as 0 and keeps the countdown due every time. The minus branch runs only
        // when isDue was false, so the entry exists and unboxing cannot fail.
        int delay = isDue(countdown)
                ? preferences(context).getInt(countdown + INTERVAL, 0)
                : delays.get(countdown) - 1;
        delays.put(countdown, delay);
        // Written through, so the count survives a restart; apply writes in the background.
        preferences(context).edit().putInt(countdown + DELAY, delay).apply();
    }

    public static boolean isInterstitialDue() {
        return isDue(INTERSTITIAL);
    }

    public static void decrementInterstitialDelay(Context context) {
        decrementDelay(context, INTERSTITIAL);
    }

    public static boolean isRewardedVideoDue() {
        return isDue(REWARDED_VIDEO);
    }

    public static void decrementRewardedVideoDelay(Context context) {
        decrementDelay(context, REWARDED_VIDEO);
    }

    public static boolean isAskToRateDue() {
        return isDue(ASK_TO_RATE);
    }

    public static void decrementAskToRateDelay(Context context) {
        decrementDelay(context, ASK_TO_RATE);
    }

    private static boolean getFlag(String name) {
        return preferences(App.getAppContext()).getBoolean(name, false);
    }

    private static void setFlag(String name, boolean value) {
        preferences(App.getAppContext()).edit().putBoolean(name, value).apply();
    }

    public static boolean isRatedApp() {
        return getFlag(RATED_APP);
    }

    public static void markRatedApp() {
        setFlag(RATED_APP, true);
    }

    public static boolean isAskedToRateApp() {
        return getFlag(ASKED_TO_RATE_APP);
    }

    public static void markAskedToRateApp() {
        setFlag(ASKED_TO_RATE_APP, true);
    }

    public static boolean shouldShowDisableAdsPopup() {
        return getFlag(SHOW_DISABLE_ADS_POPUP);
    }

    public static void setShouldShowDisableAdsPopup(boolean show) {
        setFlag(SHOW_DISABLE_ADS_POPUP, show);
    }

    public static boolean isDisableAdsPopupDeclined() {
        return getFlag(DISABLE_ADS_POPUP_DECLINED);
    }

    public static void setDisableAdsPopupDeclined(boolean declined) {
        setFlag(DISABLE_ADS_POPUP_DECLINED, declined);
    }
}
