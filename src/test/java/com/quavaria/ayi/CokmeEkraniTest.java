/*
 * Checks that an exception on a background thread opens the crash library's DefaultErrorActivity,
 * showing the app's notfound drawable, and that its restart button starts Launcher. For the
 * duration a SecurityManager turns System.exit into a SecurityException. That manager and the
 * default uncaught exception handler are restored in finally, so later tests run normally.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;

/** Yakalanmayan bir hata, çökme kütüphanesinin hata ekranını açar. */
public class CokmeEkraniTest extends TestOrtami {

    /** Kütüphane çökmeden ve yeniden başlatmadan sonra süreci bitirir (System.exit); bu, test JVM'ini bitirmesin. */
    private static class CikisEngeli extends SecurityManager {
        /**
         * Every permission check passes; only checkExit refuses, by throwing with the exit status
         * in its message.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("çıkış engellendi: " + status);
        }
    }

    @SuppressWarnings("removal")
    @Test
    public void arkaPlandakiHataHataEkraniniAcarVeYenidenBaslatir() throws Exception {
        // Saved so the default handler can be put back after the crash handling replaces it.
        Thread.UncaughtExceptionHandler oncekiIsleyici = Thread.getDefaultUncaughtExceptionHandler();
        System.setSecurityManager(new CikisEngeli());
        try {
            Launcher launcher = Robolectric.buildActivity(Launcher.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // Waits until Launcher has started its next screen, so setup is complete before the
            // crash.
            bekle(() -> shadowOf(launcher).getNextStartedActivity() != null);
            // cihaz, bildirilen sağlayıcıları süreç açılırken kurar; Robolectric ise ilk kullanımda
            launcher.getContentResolver().acquireContentProviderClient("com.quavaria.ayi.customactivityoncrashinitprovider").close();

            // The thread dies from the exception. join returns only after the uncaught handler has
            // run on that thread, so the error screen's Intent is already recorded.
            Thread t = new Thread(() -> {
                throw new RuntimeException("deneme çökmesi");
            });
            t.start();
            t.join();

            Intent hata = shadowOf(launcher).getNextStartedActivity();
            assertEquals(DefaultErrorActivity.class.getName(), hata.getComponent().getClassName());
            DefaultErrorActivity ekran = Robolectric.buildActivity(DefaultErrorActivity.class, hata).setup().get();
            ImageView resim = ekran.findViewById(R.id.customactivityoncrash_error_activity_image);
            assertEquals(R.drawable.notfound, shadowOf(resim.getDrawable()).getCreatedFromResId());

            // Restart starts Launcher and then exits. The exit surfaces as the SecurityException,
            // and fail fires if the click returns normally.
            try {
                ekran.findViewById(R.id.customactivityoncrash_error_activity_restart_button).performClick();
                fail("yeniden başlatma süreci bitirmedi");
            } catch (SecurityException beklenen) {
            }
            assertEquals(Launcher.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(oncekiIsleyici);
        }
    }
}
