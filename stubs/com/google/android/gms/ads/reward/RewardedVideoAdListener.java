// Stand-in for the mobile ads SDK's rewarded video listener.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded();

    void onRewardedVideoAdClosed();
}
