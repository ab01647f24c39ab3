/*
 * Installs the newest APK found for the "app_id" extra. onCreate finds the file and takes a format
 * from its name suffix. If a zip with the same base name exists, it starts ZipServis and polls the
 * shared AppUtils flags every 500 ms through zipKontrol. Every path ends in finish, either after
 * kur hands the file to AppUtils.installApk or after an error toast.
 */
package com.quavaria.ayi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.listing.AppUtils;
import app.listing.DialogHelper;

import java.io.File;

/**
 * "app_id" paketinin en yeni geçerli APK'sını kurar. -setup-data / -setup-obb APK'larının yanındaki
 * zip önce ZipServis ile açılır; bitince (AppUtils.unzipStatus "bitti") kurulum başlar.
 */
public class ApkYukleme extends AppCompatActivity {

    public File kurulum_dosyasi;
    public Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable zipKontrol = new Runnable() {
        @Override
        public void run() {
            if (!AppUtils.unzipStatus.equals("bitti")) {
                handler.postDelayed(this, 500);
                return;
            }
            // Reset before acting, so a later install does not see a stale finished status and
            // skip its wait.
            AppUtils.unzipStatus = "";
            if (AppUtils.unzipSucceeded)
                kur();
            else {
                DialogHelper.showToastWithContext("KURULURKEN HATA OLU\u015eTU!", ApkYukleme.this);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String app_id = getIntent().getStringExtra("app_id");
        if (app_id != null)
            kurulum_dosyasi = AppUtils.findLatestApk(AppUtils.downloadDir, app_id);

        if (kurulum_dosyasi == null) {
            DialogHelper.showToastWithContext("DOSYA BULUNAMADI !", this);
            finish();
            return;
        }

        String format = "";
        if (kurulum_dosyasi.getName().endsWith("-setup-data.apk")) format = "data";
        if (kurulum_dosyasi.getName().endsWith("-setup-obb.apk")) format = "obb";
        // Swaps the last three characters, the apk extension, for zip: for example
        // /d/x-setup-obb.apk becomes /d/x-setup-obb.zip.
        String zip_yolu = kurulum_dosyasi.getAbsolutePath().substring(0, kurulum_dosyasi.getAbsolutePath().length() - 3) + "zip";

        // Plain APKs, and setup APKs whose zip is not present, are installed at once with no
        // unpacking.
        if (format.equals("") || !new File(zip_yolu).exists()) {
            kur();
            return;
        }

        // Ekran döndürülünce zip yeniden açılmaz, yalnızca beklemeye devam edilir
        if (savedInstanceState == null) {
            AppUtils.unzipStatus = "";
            AppUtils.unzipSucceeded = false;

            Intent zipIntent = new Intent(this, ZipServis.class);
            zipIntent.putExtra("format", format);
            zipIntent.putExtra("zip_yolu", zip_yolu);
            zipIntent.putExtra("intent", new Intent(this, Indirilenler.class));
            ContextCompat.startForegroundService(this, zipIntent);
        }

        // Runs the check once right away; zipKontrol then re-posts itself until the status is
        // finished.
        handler.post(zipKontrol);
    }

    public void kur() {
        AppUtils.installApk(this, kurulum_dosyasi, null);
        finish();
    }

    @Override
    public void onDestroy() {
        // Removing the pending check keeps it from calling kur or finish on a destroyed activity.
        handler.removeCallbacks(zipKontrol);
        super.onDestroy();
    }

}
