// Stand-in for the Play billing library's purchase flow parameters (BillingFlowParams).
package com.android.billingclient.api;

public class e_2 {
    final String sku;
    final String skuType;

    private e_2(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public static b_2 h() {
        return new b_2();
    }

    public static class b_2 {
        private String sku;
        private String skuType;

        public b_2 a(String sku) {
            this.sku = sku;
            return this;
        }

        public b_2 b(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public e_2 a() {
            return new e_2(sku, skuType);
        }
    }
}
