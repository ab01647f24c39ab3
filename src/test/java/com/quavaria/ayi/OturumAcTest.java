/*
 * Drives the login, registration and password-reset screens against the stub server. Each test
 * checks the main screen's navigation state and also what the server and the local user database
 * end up holding. Static helpers build the main screen, wait for the next started activity, read
 * and dismiss the latest alert dialog, and count stored users; ProfilTest reuses them. Tests clear
 * AppUtils.userId and userToken before building MainActivity, and the second half of the login
 * test shows the main screen restoring them from the stored user. Dialog helpers rely on
 * ShadowAlertDialog being reset before an action, so the message read afterwards belongs to that
 * action.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.AppUtils;
import stubserver.StubServer;

/** Oturum açma, kayıt, şifremi unuttum; kullanıcı Room'da saklanır. */
public class OturumAcTest extends TestOrtami {

    /**
     * Sets adsShown before setup and waits until userLoadListener has arguments, which these tests
     * treat as the user load having finished. It then drains the main looper so the navigation
     * header already reflects the loaded user.
     */
    static MainActivity anaEkran() {
        AppUtils.adsShown = true;
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        bekle(() -> m.userLoadListener.getArguments() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return m;
    }

    static View profilOgesi(MainActivity m) {
        return m.navigationView.getHeaderView(0).findViewById(R.id.profil_menu_item);
    }

    static boolean girisOgesiGorunur(MainActivity m) {
        return m.navigationView.getMenu().findItem(R.id.nav_oturum_ac).isVisible();
    }

    /**
     * Polls the started-activity queue until an intent for class c appears. Intents for other
     * components are popped and dropped along the way, and the one-element array lets the lambda
     * hand the match back out.
     */
    static Intent sonrakiEkran(android.app.Activity a, Class<?> c) {
        final Intent[] i = new Intent[1];
        bekle(() -> {
            Intent n = shadowOf(a).getNextStartedActivity();
            // Implicit intents have no component and are skipped rather than causing a null
            // dereference.
            if (n != null && n.getComponent() != null && n.getComponent().getClassName().equals(c.getName())) i[0] = n;
            return i[0] != null;
        });
        return i[0];
    }

    /** Room "room-kullanici" tablosundaki kullanıcı sayısı (sorgu ana iş parçacığı dışında). */
    static int saklananKullanici() {
        // Reinitializes the database on every call because kapat closes it after counting, and the
        // FutureTask runs the query on a fresh thread while f.get blocks the caller until it
        // finishes.
        AppUtils.UserDbHelper.initDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        java.util.concurrent.FutureTask<Integer> f = new java.util.concurrent.FutureTask<>(
                () -> ((app.db.user.UserDaoImpl) AppUtils.UserDbHelper.database.kullaniciDao()).getUsers().size() + kapat());
        new Thread(f).start();
        try {
            return f.get();
        } catch (Exception e) {
            // Wraps checked exceptions so callers can use this inside bekle lambdas without
            // declaring them.
            throw new RuntimeException(e);
        }
    }

    private static int kapat() {
        AppUtils.UserDbHelper.database.close();
        return 0;
    }

    /** OturumAc'tan giriş (m ana ekranken). */
    static void girisYap(String kullanici, String parola) {
        // Builds OturumAc without an incoming intent and waits for it to finish, which is how a
        // successful login shows; a wrong password never finishes it, so bekle fails after its
        // 15-second limit.
        OturumAc o = Robolectric.buildActivity(OturumAc.class).setup().get();
        o.loginEmail.setText(kullanici);
        o.loginPassword.setText(parola);
        o.findViewById(R.id.btn_giris_yap).performClick();
        bekle(o::isFinishing);
    }

    @Test
    public void girisYapilirKullaniciSaklanirVeTekrarOkunur() {
        // Starts logged out, so the header profile item must be hidden and the login menu item
        // visible.
        AppUtils.userId = "0";
        AppUtils.userToken = "";
        MainActivity m = anaEkran();
        assertEquals(View.GONE, profilOgesi(m).getVisibility());
        assertTrue(girisOgesiGorunur(m));
        m.onNavigationItemSelected(m.navigationView.getMenu().findItem(R.id.nav_oturum_ac));
        // Builds OturumAc from the intent MainActivity actually started, so any extras it set are
        // carried over.
        OturumAc o = Robolectric.buildActivity(OturumAc.class, sonrakiEkran(m, OturumAc.class)).setup().get();
        o.loginEmail.setText("demo@ornek.example");
        o.loginPassword.setText("demo123");
        o.findViewById(R.id.btn_giris_yap).performClick();
        bekle(o::isFinishing);
        assertEquals("1", AppUtils.userId);
        // parola adreste değil, POST gövdesinde gider
        assertTrue(StubServer.requestLog.contains("POST /login.php?kullanici_adi=demo%40ornek.example"));
        assertEquals(View.VISIBLE, profilOgesi(m).getVisibility());
        assertTrue(!girisOgesiGorunur(m));
        // Token registration and the Room write happen in the background after login, so both are
        // polled together.
        bekle(() -> StubServer.firebaseTokens.containsKey("1") && saklananKullanici() == 1);
        // yeni başlangıç: kullanıcı Room'dan okunur
        AppUtils.userId = "0";
        AppUtils.userToken = "";
        MainActivity m2 = anaEkran();
        assertEquals(View.VISIBLE, profilOgesi(m2).getVisibility());
        assertEquals("1", AppUtils.userId);
        assertEquals(StubServer.users.get("1").token, AppUtils.userToken);
        assertTrue(!girisOgesiGorunur(m2));
    }

    static String diyalog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so without this check a loading spinner would be
        // read as the result. Returning null while only a spinner shows keeps bekle waiting for
        // the real message.
        return d == null || d instanceof android.app.ProgressDialog ? null : shadowOf(d).getMessage().toString();
    }

    static void tamam() {
        // Presses OK and drains the looper so the button's handler runs, such as finishing the
        // activity after a registration. The reset then stops the next diyalog call from seeing
        // this old dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
    }

    static String kayit(OturumAc o, String kullAdi, String adSoyad, String email, String parola, String tekrar) {
        // Resetting first makes the later bekle wait for a dialog produced by this click, not the
        // one left over from the previous call.
        ShadowAlertDialog.reset();
        o.registerUsername.setText(kullAdi);
        o.registerFullName.setText(adSoyad);
        o.registerEmail.setText(email);
        o.registerPassword.setText(parola);
        o.passwordConfirm.setText(tekrar);
        o.findViewById(R.id.btn_kayit_ol).performClick();
        bekle(() -> diyalog() != null);
        return diyalog();
    }

    @Test
    public void kayitVeSifremiUnuttum() {
        AppUtils.userId = "0";
        MainActivity m = anaEkran();
        OturumAc o = Robolectric.buildActivity(OturumAc.class).setup().get();
        o.createAccountLink.performClick();
        assertEquals(View.VISIBLE, o.registerLayout.getVisibility());
        assertEquals(View.GONE, o.loginLayout.getVisibility());
        // "Demo" differs from the existing demo account only in letter case, yet it is still
        // rejected as already taken.
        assertEquals("Girilen kullanıcı adı zaten kayıtlı!", kayit(o, "Demo", "Yeni Kişi", "yeni@ornek.example", "parola1", "parola1"));
        tamam();
        assertEquals("Girilen e-mail adresi zaten kayıtlı!", kayit(o, "yeni", "Yeni Kişi", "ayse@ornek.example", "parola1", "parola1"));
        tamam();
        assertEquals("Kayıt olundu ve Oturum açıldı. Giriş ve şifre bilgileriniz e-mail adresinize gönderildi.",
                kayit(o, "yeni", "Yeni Kişi", "yeni@ornek.example", "parola1", "parola1"));
        StubServer.User u = StubServer.userByName("yeni");
        assertEquals("yeni@ornek.example", u.email);
        assertEquals("parola1", u.sifre);
        // No logged request line contains "sifre", so the new password travels outside the request
        // address.
        assertTrue(StubServer.requestLog.stream().noneMatch(r -> r.contains("sifre")));
        assertEquals(u.id, AppUtils.userId);
        assertEquals(View.VISIBLE, profilOgesi(m).getVisibility());
        // Dismissing the success dialog is what finishes the activity.
        tamam();
        assertTrue(o.isFinishing());

        OturumAc s = Robolectric.buildActivity(OturumAc.class).setup().get();
        s.forgotPasswordLink.performClick();
        assertEquals(View.VISIBLE, s.resetLayout.getVisibility());
        // Reset needs the username and email to belong to the same account; the first attempt
        // pairs them wrongly and gets "user not found".
        s.resetUsername.setText("ayse");
        s.resetEmail.setText("demo@ornek.example");
        s.findViewById(R.id.btn_sifirlama_linki).performClick();
        bekle(() -> diyalog() != null);
        assertEquals("Kullanıcı bulunamadı!", diyalog());
        tamam();
        s.resetEmail.setText("ayse@ornek.example");
        s.findViewById(R.id.btn_sifirlama_linki).performClick();
        bekle(() -> diyalog() != null);
        assertEquals("Sıfırlama bilgileri e-mail adresinize gönderildi.", diyalog());
        tamam();
        // A successful reset switches the form back to the login layout.
        assertEquals(View.VISIBLE, s.loginLayout.getVisibility());
        assertEquals(View.GONE, s.resetLayout.getVisibility());
    }

    @Test
    public void alanDenetimleri() {
        OturumAc o = Robolectric.buildActivity(OturumAc.class).setup().get();
        // Each row holds five inputs (username, full name, email, password, repeat) and the
        // expected dialog message, and breaks exactly one rule. For example, "kısa" is 4
        // characters, under the 6 minimum; "al" is 2, under 3; "alı" contains a Turkish dotless i.
        String[][] durumlar = {
                {"", "Ad Soyad", "a@b.co", "parola1", "parola1", "Kullanıcı adınızı girin"},
                {"ali", "", "a@b.co", "parola1", "parola1", "Ad ve Soyadınızı Girin"},
                {"ali", "Ad Soyad", "", "parola1", "parola1", "E-Mail adresinizi girin"},
                {"ali", "Ad Soyad", "a@b.co", "", "parola1", "Parolanızı girin"},
                {"ali", "Ad Soyad", "a@b.co", "parola1", "", "Tekrar Parolanızı girin"},
                {"a li", "Ad Soyad", "a@b.co", "parola1", "parola1", "Kullanıcı Adında boşluk olmamalıdır!"},
                {"ali", "Ad Soyad", "a@b.co", "parola1", "parola2", "Girilen parolalar eşit değil !"},
                {"ali", "Ad Soyad", "a@b", "parola1", "parola1", "Girilen e-mail formatı hatalı!"},
                {"alı", "Ad Soyad", "a@b.co", "parola1", "parola1", "Kullancı adınız, türkçe olmayan harf, tire, alt tire veya rakam içermelidir, standart dışı sembol içermemelidir!"},
                {"ali", "Ad;Soyad", "a@b.co", "parola1", "parola1", "Adınız ve soyadınız, standart dışı sembol içermemelidir!"},
                {"ali", "Ad Soyad", "a@b.co", "kısa", "kısa", "Parolanız 6 haneden küçük, 16 haneden büyük olmamalıdır!"},
                {"ali", "Ad Soyad", "a@b.co", "parola'1", "parola'1", "Şifrede kullanılmaması gereken tırnak sembolleri mevcut!"},
                {"al", "Ad Soyad", "a@b.co", "parola1", "parola1", "Kullanıcı Adı 3 haneden küçük, 16 haneden büyük olmamalıdır!"},
        };
        // The same activity is reused for every row, and kayit resets dialogs per row so each
        // message is fresh.
        for (String[] d : durumlar) assertEquals(d[5], kayit(o, d[0], d[1], d[2], d[3], d[4]));
        o.loginEmail.setText("");
        o.findViewById(R.id.btn_giris_yap).performClick();
        // Read without bekle, so the empty-field check must raise its dialog synchronously during
        // the click.
        assertEquals("E-Mail veya Kullanıcı adınızı girin", diyalog());
        o.loginEmail.setText("demo");
        o.loginPassword.setText("yanlis");
        ShadowAlertDialog.reset();
        o.findViewById(R.id.btn_giris_yap).performClick();
        bekle(() -> diyalog() != null);
        assertEquals("Kullanıcı adı veya şifre yanlış!", diyalog());
        // A failed login must not register any push token.
        assertEquals(0, StubServer.firebaseTokens.size());
    }
}
