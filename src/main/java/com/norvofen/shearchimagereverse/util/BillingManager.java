/*
 * Keeps one process-wide record of in-app purchases and exposes changes as an Observable. connect
 * builds a b_2 with this object registered as its i listener and starts a connection;
 * connectAndRun either reuses an open connection or opens one, then runs a follow-up step.
 * Purchase results arrive in a(int, List<g>) and query results in refreshPurchases; both fill
 * purchasedSkus and then emit Singleton.INSTANCE so subscribers re-read isPurchased. Failures are
 * sent to the same subject as errors.
 */
package com.norvofen.shearchimagereverse.util;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.norvofen.shearchimagereverse.App;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.manager.Singleton;

import java.util.HashSet;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class BillingManager implements i {
    private static final BillingManager INSTANCE = new BillingManager();

    private b_2 BILLING;
    /**
     * Set true only by a response code of 0 in the connect callback, and false when that
     * callback's no-argument a() runs; connectAndRun and refreshPurchases use it to decide whether
     * to connect again.
     */
    private boolean connected;
    private final HashSet<String> purchasedSkus = new HashSet<>();
    /**
     * Carries no data: each Singleton.INSTANCE only signals that purchasedSkus may have changed,
     * and purchase failures are reported here too.
     */
    private final PublishSubject<Singleton> purchaseSubject = PublishSubject.create();

    /**
     * Built once when the class loads, so App.onCreate must have set the application context
     * before anything touches BillingManager.
     */
    private final Throwable purchaseError = new Exception(App.getAppContext().getString(R.string.purchase_failed));

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public Observable<Singleton> getPurchasesObservable() {
        return this.purchaseSubject;
    }

    /**
     * Replaces any earlier b_2 and starts connecting with no follow-up step; a failure here is
     * dropped because no error callback is passed.
     */
    public void connect(Context context) {
        b_2.b_3 builder = b_2.a(context);
        builder.a(this);
        this.BILLING = builder.a();
        this.connectAndRun(null, null);
    }

    /**
     * Handles three cases. With no b_2 yet, the error is reported at once. With an open
     * connection, onConnected runs synchronously. Otherwise, onConnected waits until the connect
     * callback reports code 0. Both arguments may be null.
     */
    private void connectAndRun(final Runnable onConnected, final ErrorCallback errorCallback) {
        final Throwable error = new Throwable(App.getAppContext().getString(R.string.cant_connect_billing));
        if (this.BILLING == null) {
            if (errorCallback != null) {
                errorCallback.onError(error);
            }
            return;
        }

        if (connected) {
            if (onConnected != null) {
                onConnected.run();
            }
            return;
        }
        this.BILLING.a(new d_2() {
            @Override
            public void a(int responseCode) {
                if (responseCode != 0) {
                    if (errorCallback != null) {
                        errorCallback.onError(error);
                    }
                    return;
                }
                // Marked before onConnected runs so that work started there sees an open
                // connection; purchases are then refreshed after every successful connect.
                connected = true;
                if (onConnected != null) {
                    onConnected.run();
                }

                refreshPurchases();
            }

            @Override
            public void a() {
                connected = false;
            }
        });
    }

    /**
     * Receives purchase results through the i interface. On codes 0 and 7, the reported items are
     * added to the set without clearing it; a cancel is ignored; any other code reaches
     * subscribers as purchaseError.
     */
    @Override
    public void a(int responseCode, List<g> purchases) {
        // 0: OK, 7: item already owned, 1: canceled by the user
        switch (responseCode) {
            case 0:
            case 7:
                break;
            case 1:
                return;
            default:
                this.purchaseSubject.onError(this.purchaseError);
                return;
        }

        // A null list on success emits nothing, so subscribers are signalled only when there are
        // purchases to record.
        if (purchases != null) {
            for (g purchase : purchases) {
                this.purchasedSkus.add(purchase.d());
            }
            this.purchaseSubject.onNext(Singleton.INSTANCE);
        }
    }

    /**
     * Without an open connection this only starts one; the query then runs from the connect
     * callback once it reports code 0.
     */
    public void refreshPurchases() {
        if (this.BILLING == null)
            return;
        if (this.connected) {
            this.BILLING.a("inapp", new h() {
                @Override
                public void a(int responseCode, List<g> purchases) {
                    if (responseCode == 0 && purchases != null) {
                        // Cleared before refilling so the set matches the latest query exactly: if
                        // the set held A and B and the query returns only B, then A is dropped. A
                        // nonzero code or a null list leaves the set untouched.
                        BillingManager.this.purchasedSkus.clear();
                        for (g p : purchases) {
                            BillingManager.this.purchasedSkus.add(p.d());
                        }

                        BillingManager.this.purchaseSubject.onNext(Singleton.INSTANCE);
                    }
                }
            });
        } else {
            this.connectAndRun(null, null);
        }
    }

    /**
     * Starts the flow for one sku in the "inapp" category once connected; the outcome arrives
     * later in a(int, List<g>), not here. A missing b_2, a null activity or a failed connection is
     * sent to subscribers as an error.
     */
    public void purchase(final String sku, final Activity activity) {
        this.connectAndRun(new Runnable() {
            @Override
            public void run() {
                if (BILLING == null || activity == null) {
                    purchaseSubject.onError(purchaseError);
                    return;
                }
                e_2.b_2 flowParams = e_2.h();
                flowParams.a(sku);
                flowParams.b("inapp");
                e_2 parameters = flowParams.a();
                BILLING.a(activity, parameters);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                purchaseSubject.onError(error);
            }
        });
    }

    /**
     * Reads only the local set, so it returns false until a refresh or purchase callback has
     * filled it.
     */
    public boolean isPurchased(String sku) {
        return this.purchasedSkus.contains(sku);
    }

    private interface ErrorCallback {
        void onError(Throwable error);
    }
}
