// Stand-in for the Play billing library's purchases-updated listener (PurchasesUpdatedListener).
package com.android.billingclient.api;

import java.util.List;

public interface i {
    void a(int responseCode, List<g> purchases);
}
