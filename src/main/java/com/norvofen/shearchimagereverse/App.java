package com.norvofen.shearchimagereverse;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvofen.shearchimagereverse.manager.Analytics;
import com.norvofen.shearchimagereverse.manager.BackendClient;
import com.norvofen.shearchimagereverse.util.BillingManager;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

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
        appContext = getApplicationContext();
        BackendClient.initService();
        Analytics.initCrashlytics(appContext);
        BillingManager.getInstance().connect(appContext);
        BillingManager.getInstance().refreshPurchases();
        c.a.u.a_2.a(new c.a.r.d_2<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                // Just ignore
            }
        });
    }
}
