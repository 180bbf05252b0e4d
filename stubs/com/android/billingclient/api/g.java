// Stand-in for the Play billing library's purchase (Purchase).
package com.android.billingclient.api;

public class g {
    private final String sku;

    g(String sku) {
        this.sku = sku;
    }

    public String d() {
        return sku;
    }
}
