/*
 * Tests the launcher screen. It fetches settings from StubServer, copies them into AppUtils static
 * fields and moves on to MainActivity. When the server cannot be reached, it instead offers a
 * dialog with a Tekrar Dene button, and the negative button closes the launcher.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.AppUtils;
import stubserver.StubServer;

/** Uygulamanın açılışı. */
public class LauncherTest extends TestOrtami {

    private static Intent baslatmaIntenti() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void ayarlarOkunurVeAnaEkranaGecilir() {
        // adsShown starts false so that the final check proves the launcher set it.
        AppUtils.adsShown = false;
        // The two ad settings are placed on the server so that the values 7 and unity can be
        // traced into adShowCount and bannerAdMode.
        StubServer.reklam.put("gosterim_sayisi", "7");
        StubServer.reklam.put("reklam_modu_banner", "unity");
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class, baslatmaIntenti()).setup();
        final Launcher launcher = c.get();
        final Intent[] sonraki = new Intent[1];
        bekle(() -> (sonraki[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), sonraki[0].getComponent().getClassName());
        assertEquals(7, AppUtils.adShowCount);
        assertEquals("unity", AppUtils.bannerAdMode);
        assertEquals("1.0.0", AppUtils.appVersion);
        assertTrue(AppUtils.adsShown);
    }

    @Test
    public void sunucuYoksaTekrarDeneDiyaloguCikar() {
        AppUtils.adsShown = false;
        sunucuyuDurdur();
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class, baslatmaIntenti()).setup();
        bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tekrar Dene", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button must finish the launcher.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        bekle(() -> c.get().isFinishing());
    }
}
