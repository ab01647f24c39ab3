/*
 * Checks that the transition ad shown when an app page opens obeys its show count, for both the
 * Unity and AdMob modes. With a count of 1, the first page opening must show nothing and the
 * second must start an ad. sayfaAc sets the static AppUtils fields that drive the choice before
 * each page build. The stored gecis_sayisi preference is removed first so that counts left by
 * earlier runs cannot shift which opening shows the ad.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.listing.AppUtils;

/** Sayfa açılışlarında geçiş reklamı. */
public class GecisReklamiTest extends TestOrtami {

    private static void sayfaAc(String mod, int sayi) {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.adsShown = true;
        AppUtils.userId = "0";
        AppUtils.transitionAdMode = mod;
        AppUtils.transitionAdShowCount = sayi;
        final UygulamaSayfasi s = Robolectric.buildActivity(UygulamaSayfasi.class,
                new Intent().putExtra("app_id", "com.ornek.hizliyaris")).setup().get();
        // Returns only once the page's icon field is set, so each opening has got past its loading
        // before the next opening or assertion.
        bekle(() -> s.icon != null);
    }

    @Test
    public void unityVeAdmobGecisReklami() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("gecis_sayisi").commit();
        final List<String> baslayan = new ArrayList<>();
        UnityAds.addListener(new IUnityAdsListener() {
            public void onUnityAdsReady(String s) { }
            public void onUnityAdsStart(String s) { baslayan.add(s); }
            public void onUnityAdsFinish(String s, UnityAds.FinishState f) { }
            public void onUnityAdsError(UnityAds.UnityAdsError e, String s) { }
        });
        sayfaAc("unity", 1);
        bekle(() -> true);
        assertTrue(baslayan.isEmpty());
        sayfaAc("unity", 1);
        bekle(() -> baslayan.size() == 1);
        // The Unity ad that starts on the second opening must be the one with the placement id
        // video.
        assertEquals("video", baslayan.get(0));

        // shownCount is static and can already be nonzero from earlier tests, so it is read as a
        // baseline and compared against instead of zero.
        int once = InterstitialAd.shownCount;
        sayfaAc("admob", 1);
        bekle(() -> true);
        assertEquals(once, InterstitialAd.shownCount);
        sayfaAc("admob", 1);
        bekle(() -> InterstitialAd.shownCount == once + 1);
    }
}
