/*
 * Robolectric test of an app page's about tab. It opens UygulamaSayfasi through
 * UygulamaSayfasiTest.ac and waits for the AppDetailFragment. It then checks the texts against
 * StubServer data and tests the expand toggle, the screenshot gallery and the similar-apps list.
 * The gallery is checked by building ResimGalerisi from the intent the screenshot tap started,
 * both before and after recreation.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.listing.AppDetailFragment;
import app.listing.AppUtils;
import stubserver.StubServer;

/** Hakkında sekmesi ve resim galerisi. */
public class AppDetailFragmentTest extends TestOrtami {

    /** Sayfanın sekmesi (ikon yüklenince eklenir). */
    static <T> T sekme(UygulamaSayfasi s, Class<T> tip) {
        // Searched for repeatedly because the fragment appears only after the icon loads. The
        // array lets the lambda keep the match, and if several fragments match, the last one wins.
        final Object[] f = {null};
        bekle(() -> {
            for (Object x : s.getSupportFragmentManager().getFragments()) if (tip.isInstance(x)) f[0] = x;
            return f[0] != null;
        });
        return tip.cast(f[0]);
    }

    @Test
    public void hakkindaGaleriVeBenzerler() {
        final UygulamaSayfasi s = UygulamaSayfasiTest.ac("com.ornek.hizliyaris", "0", "");
        final AppDetailFragment f = sekme(s, AppDetailFragment.class);
        bekle(() -> f.contentView.getVisibility() == View.VISIBLE);
        // sekmeden ayrılıp dönmek gibi: örnek kalır, görünümü yeniden kurulur ve yine gösterilir
        s.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        s.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        bekle(() -> f.contentView.getVisibility() == View.VISIBLE);
        View v = f.getView();
        assertEquals(StubServer.app("1").kullanim, ((TextView) v.findViewById(R.id.mod_kullanimi)).getText().toString());
        assertEquals(StubServer.app("1").aciklama, ((TextView) v.findViewById(R.id.uzun_aciklama)).getText().toString());
        TextView daha = v.findViewById(R.id.daha_fazla_goster);
        // Each tap flips both expanded and the label, so two taps return to the starting state.
        daha.performClick();
        assertEquals("Daha az göster", daha.getText().toString());
        assertTrue(f.expanded);
        daha.performClick();
        assertEquals("Daha fazla göster", daha.getText().toString());
        assertFalse(f.expanded);

        final ViewGroup ekran = v.findViewById(R.id.ekran_gorunruleri);
        // Four screenshots are expected; tapping the third one, index 2, must open the gallery on
        // page 2 of 4.
        assertEquals(4, ekran.getChildCount());
        ekran.getChildAt(2).performClick();
        Intent g = shadowOf(s).getNextStartedActivity();
        assertEquals(ResimGalerisi.class.getName(), g.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ResimGalerisi> rc = Robolectric.buildActivity(ResimGalerisi.class, g).setup();
        ResimGalerisi r = rc.get();
        assertEquals(4, r.viewPager.getAdapter().getCount());
        assertEquals(2, r.viewPager.getCurrentItem());
        assertTrue(r.viewPager.getChildAt(0) instanceof com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView);
        r.viewPager.setCurrentItem(3);
        assertEquals(3, r.viewPager.getCurrentItem());
        // döndürmede resimler kalır
        assertEquals(4, rc.recreate().get().viewPager.getAdapter().getCount());

        final ViewGroup benzer = v.findViewById(R.id.icerik_benzer);
        final ImageView ikon = benzer.getChildAt(0).findViewById(R.id.oyun_iconu);
        bekle(() -> ikon.getDrawable() instanceof BitmapDrawable);
        benzer.getChildAt(0).performClick();
        Intent b = shadowOf(s).getNextStartedActivity();
        assertEquals(UygulamaSayfasi.class.getName(), b.getComponent().getClassName());
        assertEquals(StubServer.app("4").appId, b.getStringExtra("app_id"));
        // Opening a similar app replaces the current page, so the original activity is finishing.
        assertTrue(s.isFinishing());
    }
}
