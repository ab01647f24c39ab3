// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (AdMob 19.x). Overridable
// no-op callbacks.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError adError) {
    }
}
