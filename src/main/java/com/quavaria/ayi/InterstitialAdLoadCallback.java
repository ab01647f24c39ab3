/*
 * Load callback for the rewarded ad made in loadRewardedAd. On success it shows the ad with a show
 * callback that shares this object's continuation. On failure it runs the continuation at once, so
 * the download is not blocked.
 */
package com.quavaria.ayi;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class InterstitialAdLoadCallback extends RewardedAdLoadCallback
    {
        public final Runnable onSuccess;
        public final UygulamaSayfasi activity;

        @Override
        public void onRewardedAdLoaded() {
            // Passing true dismisses the wait dialog that loadRewardedAd opened.
            activity.setProgressDialogVisible(true, "");
            activity.rewardedAd.show(activity, new InterstitialAdShowCallback(this));
        }

        @Override
        public void onRewardedAdFailedToLoad(LoadAdError adError) {
            activity.setProgressDialogVisible(true, "");
            activity.adRewarded = false;
            onSuccess.run();
        }

        public InterstitialAdLoadCallback(UygulamaSayfasi activity, Runnable basarili) {
            this.activity = activity;
            onSuccess = basarili;
        }
    }
