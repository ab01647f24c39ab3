/*
 * Download-button handler that decides whether an ad must be watched before the chain runs: ad,
 * then cellular warning, then storage permission, then StartDownloadRunnable.
 */
package com.quavaria.ayi;

import android.app.Activity;
import android.view.View;

import app.listing.AppUtils;

public class DownloadButtonClickListener implements View.OnClickListener
{
    public final UygulamaSayfasi page;
    public final Activity activity;

    @Override
    public void onClick(View view)
    {
        // Stored on the page before any ad flow starts, because checkStoragePermission and
        // onRequestPermissionsResult run this field rather than receiving the action.
        page.pendingPermissionAction = new StartDownloadRunnable(this);
        final Runnable baslat = new RequestStoragePermissionRunnable(this);
        int reklam_sayisi = page.getInstallCount();
        // A stored count of 0 means an ad is due; any other value is decremented and the ad is
        // skipped, e.g. 2 becomes 1 with no ad.
        if (reklam_sayisi == 0) {
            if (AppUtils.adMode.equals("admob")) {
                page.loadRewardedAd(new AdsThenCellularCheckRunnable(this, baslat));
            } else if (AppUtils.adMode.equals("unity")) {
                page.showUnityAd("rewardedVideo", false, new UnityAdsThenCellularCheckRunnable(this, baslat));
            } else if (AppUtils.adMode.equals("browser")) {
                UygulamaSayfasi.startBrowserFlow(page, new BrowserThenCellularCheckRunnable(this, baslat));
            } else
                page.runAfterCellularWarning(baslat);
        } else {
            page.decrementInstallCount();
            page.runAfterCellularWarning(baslat);
        }
    }

    public DownloadButtonClickListener(UygulamaSayfasi page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }
}
