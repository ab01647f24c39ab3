/*
 * Takes one logged-in user through the profile screen: loading the stored profile, picking a
 * gallery image, saving changed fields to the stub server, and logging out. It reuses
 * OturumAcTest's helpers, so it shares their AppUtils statics and stub server state.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.AppUtils;
import stubserver.StubServer;

/** Profil; yükleme, galeriden resim, kaydetme, çıkış. */
public class ProfilTest extends TestOrtami {

    @Test
    public void profilYuklenirKaydedilirVeCikisYapilir() {
        AppUtils.userId = "0";
        MainActivity m = OturumAcTest.anaEkran();
        OturumAcTest.girisYap("demo", "demo123");
        View pmi = OturumAcTest.profilOgesi(m);
        pmi.performClick();
        // Opens Profil from the intent the header click started, not from a bare intent.
        Profil p = Robolectric.buildActivity(Profil.class, OturumAcTest.sonrakiEkran(m, Profil.class)).setup().get();
        // Text fields and the image load asynchronously, so the test waits for both.
        bekle(() -> p.usernameInput.getText().toString().equals("demo") && p.profileImage.getDrawable() != null);
        assertEquals("Demo Kullanıcı", p.fullNameInput.getText().toString());
        assertEquals("demo@ornek.example", p.emailInput.getText().toString());

        // galeriden seçilen resim
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A 40x20 PNG is served under a content URI through the shadow resolver, so the activity
        // can read it as a real gallery pick.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://galeri/resim/1");
        shadowOf(p.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        p.galleryButton.performClick();
        // The gallery button starts a chooser; the actual ACTION_GET_CONTENT intent is wrapped in
        // its EXTRA_INTENT.
        Intent secici = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) secici.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(p).receiveResult(secici, Activity.RESULT_OK, new Intent().setData(uri));
        // The drawable is 144 wide even though the source is 40 pixels, so the screen scales the
        // picked image rather than showing it raw.
        assertEquals(144, p.profileImage.getDrawable().getIntrinsicWidth());

        p.fullNameInput.setText("Demo Yeni");
        p.passwordInput.setText("yeni123");
        p.passwordRepeatInput.setText("yeni123");
        ShadowAlertDialog.reset();
        p.saveButton.performClick();
        bekle(() -> OturumAcTest.diyalog() != null);
        assertEquals("Bilgileriniz güncellendi.", OturumAcTest.diyalog());
        StubServer.User u = StubServer.users.get("1");
        assertEquals("Demo Yeni", u.adSoyad);
        assertEquals("yeni123", u.sifre);
        // parola ve oturum anahtarı adreste değil, POST gövdesinde gider
        assertTrue(StubServer.requestLog.stream().noneMatch(r -> r.contains("kaydet") && (r.contains("sifre") || r.contains("token"))));
        assertNotNull(u.resim);
        // After a successful save the encoded image buffer is cleared to an empty string.
        assertEquals("", p.encodedImage);
        OturumAcTest.tamam();

        p.findViewById(R.id.cikis_yap).performClick();
        bekle(p::isFinishing);
        // Logout must reset userId to "0", drop the server-side token, restore the logged-out
        // header, and eventually empty the Room table.
        assertEquals("0", AppUtils.userId);
        assertTrue(!StubServer.firebaseTokens.containsKey("1"));
        assertEquals(View.GONE, pmi.getVisibility());
        assertTrue(OturumAcTest.girisOgesiGorunur(m));
        bekle(() -> OturumAcTest.saklananKullanici() == 0);
    }
}
