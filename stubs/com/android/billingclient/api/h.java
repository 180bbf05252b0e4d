// Stand-in for the Play billing library's owned-purchases listener.
package com.android.billingclient.api;

import java.util.List;

public interface h {
    void a(int responseCode, List<g> purchases);
}
