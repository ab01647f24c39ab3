// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (AdMob 19.x).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    String getType();

    int getAmount();
}
