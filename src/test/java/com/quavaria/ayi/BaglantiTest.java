/*
 * Tests how a view link or an app_id extra reaches the app page UygulamaSayfasi. Launcher takes
 * the package id from the link path and forwards it as app_id to MainActivity, which then starts
 * the page with the same extra. baglanti builds a view Intent for a URL, and sayfaAcilir checks
 * the Intent that was started.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.listing.AppUtils;

/** Bağlantı ya da app_id ile bir uygulamanın sayfasını açmak. */
public class BaglantiTest extends TestOrtami {

    static Intent baglanti(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Asserts that the Intent targets UygulamaSayfasi and carries the expected package as app_id.
     */
    static void sayfaAcilir(Intent i, String paket) {
        assertEquals(UygulamaSayfasi.class.getName(), i.getComponent().getClassName());
        assertEquals(paket, i.getStringExtra("app_id"));
    }

    @Test
    public void baglantiIleIlkAcilis() {
        // adsShown starts false to model a first launch; the launcher is expected to set it to
        // true.
        AppUtils.adsShown = false;
        Launcher l = Robolectric.buildActivity(Launcher.class, baglanti("https://oyundeposu.example/app/com.ornek.hizliyaris")).setup().get();
        Intent ana = AnaEkranTest.sonrakiEkran(l);
        assertEquals(MainActivity.class.getName(), ana.getComponent().getClassName());
        assertEquals("com.ornek.hizliyaris", ana.getStringExtra("app_id"));
        assertTrue(AppUtils.adsShown);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, ana).setup().get();
        // The package id travels from the link to MainActivity and on to the page unchanged.
        sayfaAcilir(AnaEkranTest.sonrakiEkran(a), "com.ornek.hizliyaris");
    }

    @Test
    public void baglantiCozumlemeVeEkler() {
        AppUtils.adsShown = true;
        // sondaki eğik çizgi kimliği değiştirmez; uygulama zaten açıkken ana ekran yeniden kullanılır
        Launcher l = Robolectric.buildActivity(Launcher.class, baglanti("http://www.oyundeposu.example/app/com.ornek.kalesavunmasi/")).setup().get();
        // With adsShown already true, the forwarded Intent carries exactly CLEAR_TOP and
        // SINGLE_TOP, so a running MainActivity is reused. The launcher also finishes itself.
        Intent ana = shadowOf(l).getNextStartedActivity();
        assertEquals("com.ornek.kalesavunmasi", ana.getStringExtra("app_id"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, ana.getFlags());
        assertTrue(l.isFinishing());
        // sorgu ve parça kimliğe katılmaz
        Launcher l3 = Robolectric.buildActivity(Launcher.class, baglanti("https://oyundeposu.example/app/com.ornek.zindankasifi?ref=paylas#yorumlar")).setup().get();
        assertEquals("com.ornek.zindankasifi", shadowOf(l3).getNextStartedActivity().getStringExtra("app_id"));

        // Without a link, an app_id extra passes through the launcher unchanged.
        Launcher l2 = Robolectric.buildActivity(Launcher.class, new Intent().putExtra("app_id", "com.ornek.zindankasifi")).setup().get();
        assertEquals("com.ornek.zindankasifi", shadowOf(l2).getNextStartedActivity().getStringExtra("app_id"));

        // açık ana ekrana gelen app_id (onNewIntent)
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Activities started during setup are cleared, so the next started activity is the result
        // of newIntent.
        shadowOf(c.get()).clearNextStartedActivities();
        c.newIntent(new Intent(c.get(), MainActivity.class).putExtra("app_id", "com.ornek.ninjakosusu"));
        sayfaAcilir(shadowOf(c.get()).getNextStartedActivity(), "com.ornek.ninjakosusu");
    }
}
