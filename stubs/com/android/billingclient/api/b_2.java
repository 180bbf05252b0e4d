// Stand-in for the Play billing library's client (BillingClient). There is no store here: it answers unpaid,
// and reports a purchase as owned only once a test has called setOwnedForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class b_2 {
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_ALREADY_OWNED = 7;

    private static final Set<String> ownedSkus = new LinkedHashSet<>();
    private final i purchasesListener;

    private b_2(i purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Only tests call this: the store then reports these skus as owned. */
    public static void setOwnedForTest(String... skus) {
        ownedSkus.clear();
        ownedSkus.addAll(Arrays.asList(skus));
    }

    public static b_3 a(Context context) {
        return new b_3();
    }

    /** Starts the connection. */
    public void a(d_2 listener) {
        // Answers OK at once on the calling thread, while the real client connects asynchronously.
        listener.a(OK);
    }

    /** Queries the owned purchases of a type. */
    public void a(String skuType, h listener) {
        // The sku type is ignored, so every type gets the same owned list.
        listener.a(OK, ownedPurchases());
    }

    /** Launches the purchase flow: unpaid, unless the sku is already owned. */
    public int a(Activity activity, e_2 params) {
        if (ownedSkus.contains(params.sku)) {
            purchasesListener.a(ITEM_ALREADY_OWNED, ownedPurchases());
            return ITEM_ALREADY_OWNED;
        }
        purchasesListener.a(BILLING_UNAVAILABLE, null);
        return BILLING_UNAVAILABLE;
    }

    private static List<g> ownedPurchases() {
        List<g> purchases = new ArrayList<>();
        for (String sku : ownedSkus) {
            purchases.add(new g(sku));
        }
        return purchases;
    }

    public static class b_3 {
        private i listener;

        public b_3 a(i listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(listener);
        }
    }
}
