/*
 * Exercises the app detail screen against stub server data. It covers header fields, like, dislike
 * and follow actions, outgoing intents, vote percentage and icons, the guest login prompt, the
 * install button when the setup file is already on storage, and the not-found path. acKur sets the
 * AppUtils statics the screen reads before building it with the package id extra, so each screen
 * opened in a test sees the identity passed in.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.listing.AppUtils;
import stubserver.StubServer;

/** Uygulama sayfası. */
public class UygulamaSayfasiTest extends TestOrtami {

    static UygulamaSayfasi ac(String paket, String kullanici, String token) {
        return acKur(paket, kullanici, token).get();
    }

    /**
     * Returns the controller after setup, so callers can still drive further lifecycle steps; ac
     * just unwraps the activity.
     */
    static ActivityController<UygulamaSayfasi> acKur(String paket, String kullanici, String token) {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.adsShown = true;
        AppUtils.userId = kullanici;
        AppUtils.userToken = token;
        AppUtils.transitionAdMode = "";
        return Robolectric.buildActivity(UygulamaSayfasi.class, new Intent().putExtra("app_id", paket)).setup();
    }

    private static String yazi(UygulamaSayfasi s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /**
     * Gives the class name for explicit intents and the action for implicit ones such as the
     * chooser. Each call consumes one started intent, so successive calls see successive starts.
     */
    private static String sonrakiSinif(UygulamaSayfasi s) {
        Intent i = shadowOf(s).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    @Test
    public void baslikBegeniTakipVeTuslar() {
        final UygulamaSayfasi s = ac("com.ornek.hizliyaris", "1", "demo-token");
        // Waits until version, like count and follow label have all arrived from the server before
        // checking the remaining fields.
        bekle(() -> yazi(s, R.id.surum).equals("2.4.1") && yazi(s, R.id.tv_begen).equals("120") && yazi(s, R.id.takip_et).equals("Takip Listene Ekle"));
        assertEquals("48 MB", yazi(s, R.id.boyut));
        assertEquals("15.230+", yazi(s, R.id.indirilme_sayisi));
        assertEquals(StubServer.app("1").ustBilgi, yazi(s, R.id.ust_bilgi));
        assertEquals(View.VISIBLE, s.findViewById(R.id.ustbilgi_frame).getVisibility());
        assertEquals(View.VISIBLE, s.downloadButton.getVisibility());
        assertEquals(View.GONE, s.installButton.getVisibility());
        assertEquals("Hızlı Yarış", s.appTitle);
        assertNotNull(s.icon);
        assertEquals(2, ((TabLayout) s.findViewById(R.id.ana_tablo)).getTabCount());

        s.likeLayout.performClick();
        bekle(() -> yazi(s, R.id.tv_begen).equals("121"));
        s.dislikeLayout.performClick();
        // Switching to dislike takes the like back, returning to 120, and shows 15 dislikes; the
        // next test sees the same count when this vote is stored beforehand.
        bekle(() -> yazi(s, R.id.tv_begen).equals("120") && yazi(s, R.id.tv_begenme).equals("15"));
        s.followLayout.performClick();
        bekle(() -> yazi(s, R.id.takip_et).equals("Takip Ediliyor"));
        // The follow must reach the server's follower set, not just change the label.
        assertTrue(StubServer.app("1").takipciler.contains("1"));

        s.findViewById(R.id.paylas).performClick();
        assertEquals(Intent.ACTION_CHOOSER, sonrakiSinif(s));
        s.findViewById(R.id.ara).performClick();
        assertEquals(Arama.class.getName(), sonrakiSinif(s));
        s.findViewById(R.id.indir).performClick();
        assertEquals(Indirilenler.class.getName(), sonrakiSinif(s));
    }

    @Test
    public void yuzdeKendiOyuMisafirKurVeBulunamayan() throws Exception {
        // Stores user "1"'s vote as "0" before the screen opens, so it loads with the user's own
        // dislike already set.
        StubServer.app("1").oylar.put("1", "0");
        final UygulamaSayfasi s = ac("com.ornek.hizliyaris", "1", "demo-token");
        bekle(() -> yazi(s, R.id.tv_begenme).equals("15"));
        // 120 likes against 15 dislikes gives 120/135 = 88.9%, which shows as 89.
        assertEquals(89, ((ProgressBar) s.findViewById(R.id.progressBar)).getProgress());
        // The user's own dislike shows the shared dislike icon instance, while the like text is
        // not using the like icon instance.
        assertSame(AppUtils.getDislikeIcon(s), s.dislikeCountText.getCompoundDrawables()[0]);
        assertNotSame(AppUtils.getLikeIcon(s), s.likeCountText.getCompoundDrawables()[0]);

        // A guest (user "0", empty token) tapping dislike gets a dialog whose positive button
        // opens OturumAc.
        final UygulamaSayfasi m = ac("com.ornek.hizliyaris", "0", "");
        bekle(() -> m.icon != null);
        m.dislikeLayout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OturumAc.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // Downloads the setup file from the stub server into the external folder the screen
        // checks, so a later screen offers install instead of download.
        File dizin = new File(Environment.getExternalStorageDirectory(), "ApkDayi");
        dizin.mkdirs();
        try (InputStream in = new URL("http://localhost:8765/files/apk/com.ornek.hizliyaris-2.4.1-setup.apk").openStream()) {
            Files.copy(in, new File(dizin, "com.ornek.hizliyaris-2.4.1-setup.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        final UygulamaSayfasi k = ac("com.ornek.hizliyaris", "0", "");
        bekle(() -> k.installButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, k.downloadButton.getVisibility());

        // An unknown package shows a toast and finishes the activity.
        final UygulamaSayfasi y = ac("yok.boyle.paket", "0", "");
        bekle(y::isFinishing);
        assertEquals("Uygulama bulunamadı veya kaldırılmış olabilir", ShadowToast.getTextOfLatestToast());
    }
}
