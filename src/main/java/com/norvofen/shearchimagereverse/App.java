/*
 * Sets up process-wide state when the application starts. It stores the application context in a
 * static field that other classes read through getAppContext, then starts the backend client,
 * crash reporting and billing, and finally installs a global RxJava error handler.
 */
package com.norvofen.shearchimagereverse;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvofen.shearchimagereverse.manager.Analytics;
import com.norvofen.shearchimagereverse.manager.BackendClient;
import com.norvofen.shearchimagereverse.util.BillingManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Below Android M, permissions are granted at install time, so this returns true without a
     * runtime check; on newer versions it needs onCreate to have set appContext first.
     */
    public static boolean hasPermission(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the calls below, because BillingManager builds its error message from
        // getAppContext when its class first loads.
        appContext = getApplicationContext();
        BackendClient.initService();
        Analytics.initCrashlytics(appContext);
        BillingManager.getInstance().connect(appContext);
        BillingManager.getInstance().refreshPurchases();
        // Discards every throwable that RxJava cannot deliver to a subscriber, such as one raised
        // after disposal, which the default handling would otherwise rethrow and crash the app.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Just ignore
            }
        });
    }
}
