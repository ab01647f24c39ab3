/*
 * Checks the settings screen end to end for the download directory. The directory is chosen
 * through the nononsenseapps FilePickerActivity, shown as the preference summary, and stored in
 * default shared preferences. A real download started from an app page then writes into it.
 * IndirmeTest helpers set up the environment and the app page, and IndirilenlerTest opens the
 * downloads screen. The picker's result is handed back to Ayarlar manually.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.AppUtils;

/** Ayarlar; indirme dizini dosya seçiciyle seçilir, saklanır, gösterilir ve kullanılır. */
public class AyarlarTest extends TestOrtami {

    @Test
    public void dizinSecilirSaklanirKullanilir() throws Exception {
        IndirmeTest.ortam();
        File secilen = new File(Environment.getExternalStorageDirectory(), "Oyunlar");
        secilen.mkdirs();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        Ayarlar.SettingsFragment f = (Ayarlar.SettingsFragment) ayarlar.getSupportFragmentManager().findFragmentById(R.id.settings);
        Preference dizin = f.findPreference("indirme_dizini");
        // Before any choice, the summary shows the external storage path followed by /ApkDayi.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/ApkDayi", dizin.getSummary().toString());
        dizin.performClick();
        // Clicking the preference starts the picker for a result. The same request Intent is then
        // used to build the picker activity.
        ShadowActivity.IntentForResult istek = shadowOf(ayarlar).getNextStartedActivityForResult();
        Activity secici = Robolectric.buildActivity(com.nononsenseapps.filepicker.FilePickerActivity.class, istek.intent).setup().get();
        // klasör listesinde "Oyunlar"a girip "Tamam"a basılır
        android.widget.ListView liste = (android.widget.ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) secici.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The list must be measured and laid out before getChildAt returns row views. The
        // 4000-pixel height keeps every folder row attached.
        liste.measure(0, 0);
        liste.layout(0, 0, 1000, 4000);
        for (int n = 0; n < liste.getCount(); n++)
            if ("Oyunlar".equals(liste.getItemAtPosition(n))) liste.performItemClick(liste.getChildAt(n), n, n);
        // The button bar is the third child of the same container, and its second child confirms
        // the current folder.
        android.view.ViewGroup butonlar = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) secici.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        butonlar.getChildAt(1).performClick();
        // The picker's result code and Intent are passed to Ayarlar through receiveResult. Idling
        // the looper afterwards lets the preference summary update.
        shadowOf(ayarlar).receiveResult(istek.intent, shadowOf(secici).getResultCode(), shadowOf(secici).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(secilen.getAbsolutePath(), dizin.getSummary().toString());
        assertEquals(secilen.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(ayarlar).getString("indirme_dizini", ""));
        // iki anahtar: mobil şebeke uyarısı açılır, otomatik yükleme kapanır; indirme ikisini de okur
        f.findPreference("mobil_sebeke_uyarisi").performClick();
        f.findPreference("otomatik_olarak_yukle").performClick();
        // AppUtils.downloadDir is cleared before the download. The file is then expected in the
        // folder chosen above.
        AppUtils.downloadDir = "";
        UygulamaSayfasi s = IndirmeTest.sayfaAc("com.ornek.hizliyaris");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(IndirmeTest.IZINLER);
        // Earlier started activities are cleared, so the later assertNull checks only what this
        // download starts. With automatic install turned off, nothing should be started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        s.downloadButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent servis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service Intent recorded by the application is started manually through buildService
        // and startCommand.
        Robolectric.buildService(DownloadService.class, servis).create().startCommand(0, 1);
        bekle(() -> s.installButton.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // indirilen dosya seçilen dizinde ve İndirilenler ekranında
        assertTrue(new File(secilen, s.apkFileName).exists());
        Indirilenler ekran = IndirilenlerTest.ac();
        assertEquals(1, ekran.items.size());
    }
}
