/*
 * Exercises the self-update path of MainActivity against StubServer. A newer latestVersion makes
 * the update panel appear with the server's notes. The update button then starts DownloadService
 * into the default ApkDayi folder, and the finished APK is handed to ApkYukleme, which opens a
 * package-archive VIEW intent. A second test covers version comparison: the same or an older
 * server version never shows the panel, the silent startup check shows no dialog, and a longer
 * last part still counts as newer.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.AppUtils;
import stubserver.StubServer;

/** Güncelleme denetimi ve kendini güncelleme. */
public class GuncellemeTest extends TestOrtami {

    @Test
    public void yeniSurumIndirilipKurulur() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removing indirme_dizini makes the click fall back to the default download folder, which
        // is then asserted to be ApkDayi on external storage.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("indirme_dizini").commit();
        File klasor = new File(Environment.getExternalStorageDirectory(), "ApkDayi");
        // The folder must not exist yet, so both the folder and the APK inside it can only come
        // from this download.
        assertFalse(klasor.exists());
        AppUtils.autoInstall = true;
        StubServer.latestVersion = "1.0.1";
        MainActivity a = AnaEkranTest.anaEkran();
        bekle(() -> a.updateFrame.getVisibility() == View.VISIBLE);
        assertEquals(StubServer.versionNotes, a.changelogText.getText().toString());

        // Clearing earlier service starts ensures that the next started service is the one the
        // update click triggered.
        shadowOf(app).clearStartedServices();
        a.updateButton.performClick();
        assertEquals(View.VISIBLE, a.downloadingLayout.getVisibility());
        assertEquals(klasor.getPath(), AppUtils.downloadDir);
        Intent servis = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), servis.getComponent().getClassName());
        // Robolectric only records started services and does not run them, so the service is built
        // and started by hand with the captured intent.
        Robolectric.buildService(DownloadService.class, servis).create().startCommand(0, 1);
        bekle(() -> a.updateButton.getVisibility() == View.VISIBLE);
        // When the download finishes, the same button turns into the Kur (install) button.
        assertEquals("Kur", a.updateButton.getText().toString());
        File apk = new File(klasor, "com.quavaria.ayi-1.0.1-setup.apk");
        assertTrue(apk.exists());

        // indirme bitince kurulum ekranı, o da kurulum isteğini açar
        Intent kurulum = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkYukleme.class.getName(), kurulum.getComponent().getClassName());
        ApkYukleme y = Robolectric.buildActivity(ApkYukleme.class, kurulum).setup().get();
        kurulumIstegi(shadowOf(y).getNextStartedActivity());

        // "Kur" indirileni siler ve yeniden indirmez, kurar
        a.updateButton.performClick();
        kurulumIstegi(shadowOf(a).getNextStartedActivity());
        assertTrue(apk.exists());
        // No new service may start, so the second press on Kur reuses the file on disk instead of
        // downloading it again.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Shared check for an install request: a VIEW intent with the APK MIME type whose data ends
     * with the 1.0.1 setup file name that StubServer serves.
     */
    static void kurulumIstegi(Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertTrue(i.getDataString().endsWith("com.quavaria.ayi-1.0.1-setup.apk"));
    }

    @Test
    public void surumKarsilastirma() {
        // aynı sürüm: menüden sorulunca "son sürüm" iletisi, panel yok
        MainActivity a = AnaEkranTest.anaEkran();
        ShadowAlertDialog.reset();
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_guncelleme, 0);
        // The instanceof check skips a progress dialog that may be on screen while the check runs,
        // and waits for the dialog that carries the result.
        bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Uygulamanın son sürümünü kullanıyorsunuz.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, a.updateFrame.getVisibility());

        // eski sürüm: açılışta sessiz, menüden yine "son sürüm"
        StubServer.latestVersion = "0.9.9";
        ShadowAlertDialog.reset();
        MainActivity b = AnaEkranTest.anaEkran();
        bekle(() -> StubServer.requestLog.toString().contains("versiyon.php"));
        // After the version request is logged, the test waits one more second so that a late
        // dialog from the startup check would have had time to appear before asserting that none
        // did.
        long son = System.currentTimeMillis() + 1000;
        bekle(() -> System.currentTimeMillis() > son);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With true, the check still answers with a dialog when the server's 0.9.9 is older, and
        // the update panel stays hidden.
        b.checkForUpdate(true);
        bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.GONE, b.updateFrame.getVisibility());

        // yeni sürüm (1.0.10 > 1.0.0, basamaklar birleşik sayı olarak)
        StubServer.latestVersion = "1.0.10";
        // With false, no dialog is awaited; the newer version must still open the update panel.
        b.checkForUpdate(false);
        bekle(() -> b.updateFrame.getVisibility() == View.VISIBLE);
    }
}
