/*
 * Drives downloads from an app page, UygulamaSayfasi, end to end against StubServer. ortam resets
 * AppUtils state and sets the ad mode to yok. sayfaAc opens a page and waits until its APK URL is
 * known. indirmeyeBas grants storage permission, presses download and returns the DownloadService
 * intent, which the tests then run by hand. The covered paths are the mobile network warning
 * followed by the permission request, Unity and browser ads before a download, cancelling, a file
 * missing on the server, and a restart with no intent.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.AppUtils;
import stubserver.StubServer;

/** Uygulama sayfasından indirme. */
public class IndirmeTest extends TestOrtami {

    /**
     * Both storage permissions. The first one is compared with the permission the page last
     * requested.
     */
    static final String[] IZINLER = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Must run before any screen is built. resetState clears what other tests left behind, and
     * adMode yok with a zero show count keep ads out of the way unless a test sets them again
     * afterwards.
     */
    static void ortam() {
        AppUtils.adsShown = true;
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.resetState();
        AppUtils.adMode = "yok";
        AppUtils.adShowCount = 0;
    }

    static UygulamaSayfasi sayfaAc(String paket) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UygulamaSayfasi.class);
        i.putExtra("app_id", paket);
        UygulamaSayfasi s = Robolectric.buildActivity(UygulamaSayfasi.class, i).setup().get();
        // Waits for a nonempty apkUrl so that the download button acts on a known file.
        bekle(() -> s.apkUrl.length() > 0);
        return s;
    }

    @Test
    public void reklamUyariIzinSonraIndirme() {
        ortam();
        AppUtils.adMode = "admob";
        // Storing mobil_sebeke_uyarisi as true makes the page ask before downloading, as it does
        // on a cellular network.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("mobil_sebeke_uyarisi", true).commit();
        UygulamaSayfasi s = sayfaAc("com.ornek.kalesavunmasi");
        s.downloadButton.performClick();
        bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog uyari = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hücresel ağınız açık, yine de indirilsin mi?", shadowOf(uyari).getMessage().toString());
        // The default 9 would only come back if the key were absent; -1 is the value the page has
        // stored by the time the warning shows.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(s).getInt("yukleme_sayisi", 9));
        uyari.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // The positive button leads to a permission request rather than a download, because the
        // permissions have not been granted yet.
        assertEquals(IZINLER[0], shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(IZINLER);
        // Robolectric does not call this back after the grant, so the result is delivered by hand
        // with both permissions granted.
        s.onRequestPermissionsResult(1, IZINLER, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent servis = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), servis.getComponent().getClassName());
        DownloadService d = Robolectric.buildService(DownloadService.class, servis).create().startCommand(0, 1).get();
        bekle(() -> s.installButton.getVisibility() == View.VISIBLE);
        assertEquals("İndirme Tamamlandı!", sonBildirim(d));
        File dizin = new File(AppUtils.downloadDir);
        // The obb variant brings two files: the APK, and a zip next to it that must be a valid
        // archive.
        assertTrue(new File(dizin, "com.ornek.kalesavunmasi-1.8.0-setup-obb.apk").exists());
        assertTrue(AppUtils.isValidZip(new File(dizin, "com.ornek.kalesavunmasi-1.8.0-setup-obb.zip")));
        // indirme sayısı isteği HttpTask'la, arka planda gider
        bekle(() -> StubServer.requestLog.contains("GET /uygulama_detay.php?komut=indirme_arttir&uygulama_id=2"));
        // Once the download is complete, the ApkYukleme install screen is started.
        assertEquals(ApkYukleme.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Servis kendini durdurunca indirme bildiriminin başlığı (bildirim yoksa null). */
    static String sonBildirim(DownloadService d) {
        // Waits until the service has stopped itself so that its final notification is in place,
        // then reads that notification's title from the entry stored under
        // DownloadService.notificationId.
        bekle(() -> shadowOf(d).isStoppedBySelf());
        Notification n = shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(DownloadService.notificationId);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    /** Düğmeye basılır; reklam kapısından geçilince indirme servisi başlatılır (izin verilmiş). */
    static Intent indirmeyeBas(UygulamaSayfasi s) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(IZINLER);
        s.downloadButton.performClick();
        // A one-element array lets the waiting lambda hand back the intent it found.
        Intent[] servis = new Intent[1];
        bekle(() -> (servis[0] = shadowOf(app).getNextStartedService()) != null);
        return servis[0];
    }

    @Test
    public void unityVeTarayiciReklami() {
        ortam();
        AppUtils.adMode = "unity";
        UygulamaSayfasi s = sayfaAc("com.ornek.hizliyaris");
        assertEquals(DownloadService.class.getName(), indirmeyeBas(s).getComponent().getClassName());
        // Unity mode leaves the same -1 in yukleme_sayisi.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(s).getInt("yukleme_sayisi", 9));
        // ikinci reklamlı indirme yalnız kendi sayfasının uygulamasını indirir
        UygulamaSayfasi s2 = sayfaAc("com.ornek.ninjakosusu");
        assertEquals("com.ornek.ninjakosusu", indirmeyeBas(s2).getStringExtra("app_id"));
        // Nothing else is pending, so the second press started exactly one service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // tarayıcı sayfası splash_bekleme_saniyesi sayar, sonra kapatılabilir
        AppUtils.resetState();
        AppUtils.adMode = "browser";
        // The wait is one second: the first close press is ignored and the browser stays open, and
        // only after timeMiss turns true does a second press finish it.
        AppUtils.splashWaitSeconds = 1;
        AppUtils.splashUrl = "http://localhost:8765/reklam.html";
        s.downloadButton.performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(AppUtils.splashUrl, i.getStringExtra("url"));
        org.robolectric.android.controller.ActivityController<Browser> b = Robolectric.buildActivity(Browser.class, i).setup();
        b.get().closeButton.performClick();
        assertFalse(b.get().isFinishing());
        bekle(() -> b.get().timeMiss);
        b.get().closeButton.performClick();
        assertTrue(b.get().isFinishing());
        // Once the browser activity is torn down, the pending download starts for the first page's
        // app, hizliyaris, and not for the ninjakosusu page opened in between.
        b.pause().stop().destroy();
        Intent[] servis = new Intent[1];
        bekle(() -> (servis[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals("com.ornek.hizliyaris", servis[0].getStringExtra("app_id"));
    }

    @Test
    public void iptalVeSunucudaOlmayanDosya() {
        ortam();
        UygulamaSayfasi s = sayfaAc("com.ornek.ninjakosusu");
        Intent servis = indirmeyeBas(s);
        // Cancel is pressed before the service has run, so the service must see the cancel, end
        // with the status indirme_bitti and leave no notification.
        s.cancelButton.performClick();
        DownloadService d = Robolectric.buildService(DownloadService.class, servis).create().startCommand(0, 1).get();
        bekle(() -> AppUtils.downloadStatus.equals("indirme_bitti"));
        assertNull(sonBildirim(d)); // iptal edilen indirmenin bildirimi kalmaz
        assertFalse(new File(AppUtils.downloadDir, s.apkFileName).exists());
        // No partial APK stays on disk, and the download button comes back.
        assertEquals(View.VISIBLE, s.downloadButton.getVisibility());
        // sunucuda dosya yoksa hata diyaloğu, hata koduyla
        StubServer.app("com.ornek.ninjakosusu").versiyon = "9.9.9";
        servis = indirmeyeBas(s);
        d = Robolectric.buildService(DownloadService.class, servis).create().startCommand(0, 1).get();
        bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The error message ends with the requested URL after Hata Kodu.
        assertEquals("Dosya inerken hata oluştu!\nHata Kodu: " + s.apkUrl,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new File(AppUtils.downloadDir, s.apkFileName).exists());
        assertEquals("Dosya indirilirken hata!", sonBildirim(d));
        // süreç ölünce yapışkan servis intent'siz yeniden başlatılır
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 1);
    }
}
