/*
 * Every method writes one info line under the tag "Analytics"; the init methods add the package
 * name or the activity's class name, and the event methods log a fixed event name.
 */
package com.norvofen.shearchimagereverse.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * App events, recorded to the platform log. No analytics or crash-reporting service is reached.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void initCrashlytics(Context context) {
        Log.i(TAG, "crash reporting started for " + context.getPackageName());
    }

    /**
     * getLocalClassName drops the package prefix when the activity lies in the app's package.
     */
    public static void initAnalytics(Activity activity) {
        Log.i(TAG, "analytics started for " + activity.getLocalClassName());
    }

    public static void logPhotoDetailsPromoAppTapped() {
        Log.i(TAG, "photo_details_promo_app_tapped");
    }

    public static void logVersusTappedOnCamera() {
        Log.i(TAG, "versus_tapped_on_camera");
    }

    public static void logVersusConfirmedOnCamera() {
        Log.i(TAG, "versus_confirmed_on_camera");
    }
}
