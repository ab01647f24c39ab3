/*
 * Starts the download for the page's app. It refuses when no link is known or another download is
 * running. Otherwise it clears older files for the app and records title, size, version and icon
 * in AppUtils. It then starts DownloadService in the foreground and begins progress polling.
 */
package com.quavaria.ayi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import app.listing.AppUtils;
import app.listing.DialogHelper;

import java.io.File;

public class StartDownloadRunnable implements Runnable
    {
        public final DownloadButtonClickListener listener;

        @Override
        public void run(){
            // Both values stay empty until the detail response provides them, so an early click or
            // a missing apk_url key ends here.
            if (listener.page.apkFileName.length() == 0 || UygulamaSayfasi.getApkUrl(listener.page).length() == 0) {
                DialogHelper.showErrorDialog("İndirme linki bulunamadı. Henüz editör girmemiş olabilir. Daha sonra tekrar deneyin.", listener.page);
                return;
            }
            // AppUtils.downloading is shared by every page, so a new download is refused while any
            // other one is running.
            if (AppUtils.downloading) {
                DialogHelper.showErrorDialog("Şuanda başka indirme devam ediyor. Bittikten sonra tekrar deneyiniz.", listener.page);
                return;
            }
            File folder = new File(AppUtils.downloadDir);
            if(!folder.exists())
                folder.mkdirs();
            // Old files for this app are removed before resetState, and the new download fields
            // are written only after the reset.
            listener.page.deleteDownloadedFiles(listener.page.appId);
            AppUtils.resetState();
            AppUtils.downloadFileName = listener.page.apkFileName;
            AppUtils.downloadAppTitle = listener.page.appTitle;
            AppUtils.downloadSize = UygulamaSayfasi.getSize(listener.page);
            AppUtils.downloadVersion = UygulamaSayfasi.getVersion(listener.page);
            AppUtils.downloadIcon = listener.page.iconView.getDrawable();
            // The cast expects iconView to hold a BitmapDrawable, which main_devam provides
            // through setImageBitmap.
            Bitmap icon = ((BitmapDrawable) listener.page.iconView.getDrawable()).getBitmap();
            final Intent intent = new Intent(listener.page.getApplicationContext(), DownloadService.class);
            intent.putExtra("app_id", listener.page.appId);
            intent.putExtra("url", UygulamaSayfasi.getApkUrl(listener.page));
            intent.putExtra("data_url", UygulamaSayfasi.getDataUrl(listener.page));
            intent.putExtra("format", UygulamaSayfasi.getFormat(listener.page));
            intent.putExtra("filename", listener.page.apkFileName);
            intent.putExtra("filename_zip", listener.page.zipFileName);
            intent.putExtra("icon", icon);
            ContextCompat.startForegroundService(listener.activity,intent);
            AppUtils.increaseDownloadCount(listener.activity,listener.page.remoteAppId);
            // Polling then shows progress from the AppUtils status fields.
            listener.page.startProgressPolling();
        }

        public StartDownloadRunnable(DownloadButtonClickListener listener) {
            this.listener = listener;
        }
    }
