/*
 * Show callback for the rewarded ad: the reward event marks adRewarded and uses up one
 * install-counter step, and closing the ad continues the download chain only if that flag was set.
 */
package com.quavaria.ayi;

import app.listing.DialogHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class InterstitialAdShowCallback extends RewardedAdCallback {
        public final InterstitialAdLoadCallback loadCallback;

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            loadCallback.activity.adRewarded = true;
            loadCallback.activity.decrementInstallCount();
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            // A failure to show lets the download proceed without a reward or a counter change.
            loadCallback.activity.setProgressDialogVisible(true, "");
            loadCallback.activity.adRewarded = false;
            loadCallback.onSuccess.run();
            super.onRewardedAdFailedToShow(adError);
        }

        @Override
        public void onRewardedAdClosed() {
            // Closing early leaves the counter at 0, so only a toast appears and the next tap asks
            // for an ad again.
            if (!loadCallback.activity.adRewarded)
                DialogHelper.showToast("Lütfen uygulamayı yüklemek için reklamın tamamını izleyiniz.");
            else {
                // Cleared before continuing so a later ad starts unrewarded.
                loadCallback.activity.adRewarded = false;
                loadCallback.onSuccess.run();
            }
            super.onRewardedAdClosed();
        }

        public InterstitialAdShowCallback(InterstitialAdLoadCallback loadCallback) {
            this.loadCallback = loadCallback;
        }
    }
