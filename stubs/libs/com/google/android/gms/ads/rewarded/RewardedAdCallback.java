// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback (AdMob 19.x).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(AdError adError) {
    }

    public void onRewardedAdClosed() {
    }
}
