// Stand-in for the Play billing library's connection listener (BillingClientStateListener).
package com.android.billingclient.api;

public interface d_2 {
    /** The connection is set up with this response code. */
    void a(int responseCode);

    /** The connection was lost. */
    void a();
}
