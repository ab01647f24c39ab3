/*
 * Exercises the push service CFireBaseServis and its onNewToken against the local server at
 * SUNUCU. yuk builds the string data map of a message, and gonder hands it to a new service
 * instance and finds the posted notification by title. The tests then inspect the notification,
 * the channel it was posted on, receipts and tokens recorded by StubServer, the yeni_bildirim.txt
 * flag file, and what tapping each notification starts. Channel ids combine the sound, vibration
 * and light fields: sound 1, vibration 1, light GREEN gives 555-1-GREEN, while sound 0, vibration
 * 0 and no light gives 556-0-.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.listing.AppUtils;
import stubserver.StubServer;

/** Push mesajı (CFireBaseServis) ve onNewToken. */
public class BildirimServisTest extends TestOrtami {

    static final String SUNUCU = "http://localhost:8765";

    /**
     * Every field is a string, and empty strings below mean no icon, picture, light or command.
     * The title is built from the id, so gonder can match the notification by it.
     */
    static Map<String, String> yuk(String id, String icon, String splash, String renk, String ses, String titresim, String isik, String komut) {
        Map<String, String> d = new HashMap<>();
        d.put("bildirim_id", id);
        d.put("bildirim_tur", "genel");
        d.put("baslik", "Başlık " + id);
        d.put("icerik", "Kısa içerik");
        d.put("icon_url", icon);
        d.put("splash_url", splash);
        d.put("renk", renk);
        d.put("ses", ses);
        d.put("titresim", titresim);
        d.put("isik", isik);
        d.put("komut", komut);
        return d;
    }

    static NotificationManager yonetici() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Mesajı servise verir, gönderilen bildirimi bekler (rastgele kimlik öncekinin yerine de geçebilir). */
    static Notification gonder(Map<String, String> d) {
        CFireBaseServis s = Robolectric.buildService(CFireBaseServis.class).create().get();
        s.onMessageReceived(new RemoteMessage(d));
        Notification[] n = new Notification[1];
        // Matches on the EXTRA_TITLE set by yuk. If several notifications match, the last one
        // found wins.
        bekle(() -> {
            for (Notification b : shadowOf(yonetici()).getAllNotifications())
                if (b.extras.getString(Notification.EXTRA_TITLE).equals("Başlık " + d.get("bildirim_id"))) n[0] = b;
            return n[0] != null;
        });
        return n[0];
    }

    @Test
    public void pushBildirimiGosterilirVeZilIsaretlenir() {
        // The flag file is reset to 0 so the test can show that the message sets it to 1.
        AppUtils.writeFile(RuntimeEnvironment.getApplication(), "yeni_bildirim.txt", "0");
        Notification n = gonder(yuk("7", SUNUCU + "/files/ikon/1.png", SUNUCU + "/files/ekran/1-1.png", "00b80c", "1", "1", "GREEN", "app|com.ornek.hizliyaris"));
        // The colour field is hex without a leading #, so 00b80c is compared with
        // Color.parseColor("#00b80c").
        assertEquals("555-1-GREEN", n.getChannelId());
        assertEquals(Color.parseColor("#00b80c"), n.color);
        assertEquals("Başlık 7", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(n.getLargeIcon());
        assertNotNull(n.contentIntent);
        NotificationChannel k = yonetici().getNotificationChannel("555-1-GREEN");
        assertEquals(Color.GREEN, k.getLightColor());
        assertTrue(k.shouldShowLights());
        assertTrue(k.shouldVibrate());
        assertNotNull(k.getSound());
        // Exactly one receipt is expected, holding the message's id and type, 7 and genel.
        bekle(() -> StubServer.pushReceipts.size() == 1);
        assertArrayEquals(new String[]{"7", "genel"}, StubServer.pushReceipts.get(0));
        assertEquals("1", AppUtils.readFile(RuntimeEnvironment.getApplication(), "yeni_bildirim.txt"));
        // While the flag file reads 1 the main screen shows the notification button. Tapping it
        // switches the pager to tab 4 and hides the button.
        MainActivity m = OturumAcTest.anaEkran();
        assertEquals(View.VISIBLE, m.notificationButton.getVisibility());
        m.notificationButton.performClick();
        assertEquals(4, m.viewPager.getCurrentItem());
        assertEquals(View.GONE, m.notificationButton.getVisibility());
    }

    @Test
    public void renkIsikVeSesSecimleri() {
        // ff0000 maps to Color.RED, and an empty picture URL leaves EXTRA_PICTURE unset. The
        // channel has no lights, no vibration and no sound.
        Notification n = gonder(yuk("8", "", "", "ff0000", "0", "0", "", ""));
        assertEquals("556-0-", n.getChannelId());
        assertEquals(Color.RED, n.color);
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
        NotificationChannel k = yonetici().getNotificationChannel("556-0-");
        assertFalse(k.shouldShowLights());
        assertFalse(k.shouldVibrate());
        assertNull(k.getSound());
        // resmi sunucuda olmayan bildirim resimsiz gösterilir, sonraki de gelir
        assertNull(gonder(yuk("10", SUNUCU + "/files/ikon/yok.png", "", "ffffff", "0", "0", "", "")).getLargeIcon());
        // Upper-case hex is accepted: 0000FF gives Color.BLUE. Sound 1 with light MAGENTA gives
        // channel 555-0-MAGENTA.
        n = gonder(yuk("9", "", "", "0000FF", "1", "0", "MAGENTA", ""));
        assertEquals("555-0-MAGENTA", n.getChannelId());
        assertEquals(Color.BLUE, n.color);
        k = yonetici().getNotificationChannel("555-0-MAGENTA");
        assertEquals(Color.MAGENTA, k.getLightColor());
        assertTrue(k.shouldShowLights());
        assertFalse(k.shouldVibrate());
        assertNotNull(k.getSound());
        // önceki bildirimin kanalı silinmez, gösterilen bildirimi kalır
        assertNotNull(yonetici().getNotificationChannel("556-0-"));
    }

    /** Karşılama bildirimi ve iki push; her birine, en eskisinden başlayarak dokununca kendi komutu çalışır (BildirimDismiss). */
    @Test
    public void herBildirimeDokununcaKendiKomutuCalisir() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Notification hos, a, b;
        do { // aynı rastgele kimliği alan bildirim öncekinin yerine geçer; üçü de görünene dek yeniden
            yonetici().cancelAll();
            app.deleteFile("first_load.txt");
            OturumAcTest.anaEkran();
            hos = shadowOf(yonetici()).getAllNotifications().get(0);
            a = gonder(yuk("5", "", "", "ffffff", "0", "0", "", "app|com.ornek.hizliyaris"));
            b = gonder(yuk("6", "", "", "ffffff", "0", "0", "", "site|https://www.ornek.example/"));
        } while (shadowOf(yonetici()).getAllNotifications().size() < 3);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The flag is set to 1 so each tap can show whether it resets it.
        AppUtils.writeFile(app, "yeni_bildirim.txt", "1");

        hos.contentIntent.send(); // komutu boş: yalnız rozet sıfırlanır
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last broadcast sent must carry badge_count 0. The default of -1 makes a missing
        // extra fail the check.
        Intent rozet = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(0, rozet.getIntExtra("badge_count", -1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("1", AppUtils.readFile(app, "yeni_bildirim.txt"));

        a.contentIntent.send();
        // The app command resets the flag to 0 and starts Launcher. Following Launcher and then
        // MainActivity leads to the page for com.ornek.hizliyaris.
        bekle(() -> AppUtils.readFile(app, "yeni_bildirim.txt").equals("0"));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), i.getComponent().getClassName());
        Launcher l = Robolectric.buildActivity(Launcher.class, i).setup().get();
        MainActivity m = Robolectric.buildActivity(MainActivity.class, OturumAcTest.sonrakiEkran(l, MainActivity.class)).setup().get();
        assertEquals("com.ornek.hizliyaris", OturumAcTest.sonrakiEkran(m, UygulamaSayfasi.class).getStringExtra("app_id"));

        b.contentIntent.send();
        // The Intent is stored in the siteIstegi field because the lambda cannot assign a local
        // variable. The site command opens the URL with ACTION_VIEW.
        bekle(() -> (siteIstegi[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, siteIstegi[0].getAction());
        assertEquals("https://www.ornek.example/", siteIstegi[0].getDataString());
    }

    /**
     * Holds the Intent captured inside the bekle condition of the tap test.
     */
    final Intent[] siteIstegi = new Intent[1];

    @Test
    public void yeniTokenOturumAcikkenGonderilir() {
        CFireBaseServis s = Robolectric.buildService(CFireBaseServis.class).create().get();
        // With userId 0 the first token is not sent. With userId 1 and a user token the second
        // call reaches the server, so exactly one firebasetoken.php request is logged.
        AppUtils.userId = "0";
        s.onNewToken("t");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppUtils.userId = "1";
        AppUtils.userToken = "demo-token";
        s.onNewToken("t");
        bekle(() -> StubServer.firebaseTokens.containsKey("1"));
        assertEquals(1, StubServer.requestLog.stream().filter(r -> r.contains("firebasetoken.php")).count());
    }
}
