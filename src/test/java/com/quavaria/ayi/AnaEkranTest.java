/*
 * Robolectric tests of the main screen running against StubServer. Each test opens MainActivity
 * through anaEkranKur, which first fixes shared AppUtils fields, then drives the navigation menu,
 * buttons, drawer, notifications and the featured list fragment. The static helpers lay out a
 * RecyclerView, wait for the next started activity, and count or find rows in
 * ItemListFragment.rows. Asynchronous results are waited for with bekle, which takes a condition
 * lambda that must become true.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.listing.AppItem;
import app.listing.AppItemBinder;
import app.listing.AppUtils;
import app.listing.GameListFragment;
import app.listing.ItemListFragment;
import app.listing.LinkItem;
import app.listing.NotificationHelper;
import app.listing.ReviewsPagerAdapter;
import app.listing.SectionItem;
import stubserver.StubServer;

/** Ana ekran ve menüsü, öne çıkanlar sekmesi. */
public class AnaEkranTest extends TestOrtami {

    static MainActivity anaEkran() {
        return anaEkranKur().get();
    }

    static ActivityController<MainActivity> anaEkranKur() {
        // These shared static fields are set before every launch, so each test starts logged out
        // with user id "0" and the same ad settings, whatever an earlier test left behind.
        AppUtils.adsShown = true;
        AppUtils.userId = "0";
        AppUtils.popularAdMode = "acik";
        AppUtils.popularTitle = "Tanıtım";
        AppUtils.bannerAdMode = "";
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Listenin bütün satırlarını dizip pos'taki satırı verir. */
    static RecyclerView.ViewHolder satir(RecyclerView rv, int pos) {
        // Measuring at 1080 by 60000 px with EXACTLY specs gives every row room, so
        // findViewHolderForAdapterPosition finds a holder even for rows far down the list. With a
        // screen-sized height those rows would not be bound and the result would be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    static Intent sonrakiEkran(android.app.Activity a) {
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable. getNextStartedActivity also removes the intent it returns, so each call
        // sees the next one.
        final Intent[] i = new Intent[1];
        bekle(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static void menudenSec(MainActivity a, int id, Class<?> beklenen) {
        a.navigationView.getMenu().performIdentifierAction(id, 0);
        Intent i = sonrakiEkran(a);
        // Class names are compared because the intent only carries a ComponentName, not a Class
        // object.
        assertEquals(beklenen.getName(), i.getComponent().getClassName());
    }

    @Test
    public void menuVeDugmeler() {
        Context c = RuntimeEnvironment.getApplication();
        // The test expects these two files to give exactly one notification on this launch and a
        // visible notification button.
        c.deleteFile("first_load.txt");
        AppUtils.writeFile(c, "yeni_bildirim.txt", "1");
        MainActivity a = anaEkran();
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        menudenSec(a, R.id.nav_ayarlar, Ayarlar.class);
        menudenSec(a, R.id.nav_oturum_ac, OturumAc.class);
        menudenSec(a, R.id.nav_indirilenler, Indirilenler.class);
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_paylas, 0);
        Intent pay = sonrakiEkran(a);
        // Share opens a chooser, so the ACTION_SEND intent is the one wrapped in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) pay.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_resmi_site, 0);
        Intent site = sonrakiEkran(a);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("https://"));

        a.findViewById(R.id.arama_kutusu).performClick();
        assertEquals(Arama.class.getName(), sonrakiEkran(a).getComponent().getClassName());
        a.findViewById(R.id.indirilenler_btn).performClick();
        assertEquals(Indirilenler.class.getName(), sonrakiEkran(a).getComponent().getClassName());
        assertEquals(View.VISIBLE, a.notificationButton.getVisibility());
        a.notificationButton.performClick();
        assertEquals(4, a.viewPager.getCurrentItem());
        assertEquals(View.GONE, a.notificationButton.getVisibility());

        a.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer, and the activity must still be running
        // afterwards; only the second press finishes it.
        a.onBackPressed();
        // çekmece kayarak kapanır: kaydırmayı çizim yerine biz ilerletiriz
        bekle(() -> { a.drawerLayout.computeScroll(); return !a.drawerLayout.isDrawerOpen(GravityCompat.START); });
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // ikinci açılışta hoş geldin bildirimi yok
        anaEkran();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /** Hoş geldin bildirimi kendi seçimleriyle (titreşimsiz, mavi ışık) bir kanal alır; sonraki sessiz bildirim onun kanalını silmez. */
    @Test
    public void hosGeldinVeSessizBildirimKanallari() {
        Context c = RuntimeEnvironment.getApplication();
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        BildirimServisTest.gonder(BildirimServisTest.yuk("6", "", "", "ffffff", "1", "1", "GREEN", ""));
        c.deleteFile("first_load.txt");
        anaEkran();
        // The welcome channel is found by its title prefix, because the notification delivered
        // earlier is also in the manager.
        String kanal = null;
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (n.extras.getString(Notification.EXTRA_TITLE).startsWith("Merhaba")) kanal = n.getChannelId();
        assertFalse(nm.getNotificationChannel(kanal).shouldVibrate());
        assertEquals(Color.BLUE, nm.getNotificationChannel(kanal).getLightColor());
        NotificationHelper.show(c, "Sessiz", "İçerik", "ffffff", "0", "0", "", "", null, null);
        assertNotNull(nm.getNotificationChannel(kanal));
    }

    @Test
    public void oneCikanlar() {
        MainActivity a = anaEkran();
        ItemListFragment f = ((ReviewsPagerAdapter) a.viewPager.getAdapter()).featuredFragment;
        bekle(() -> f.lastAppsPage == 2);
        // 12 popüler, tanıtım satırı 4. sırada, 9 oyun ve 6 uygulama üçlü satırlarda
        assertEquals(12, say(f, AppItem.class));
        assertEquals("ENPOPULER_BANNER", f.rows.get(4));
        // 9 games and 6 apps, three per row, fill 3 + 2 = 5 AppRowData rows.
        assertEquals(5, say(f, app.listing.AppRowData.class));
        TextView tanitim = satir(f.recyclerView, 4).itemView.findViewById(R.id.baslik);
        assertEquals("Tanıtım", tanitim.getText().toString());

        // daha fazla göster: ikinci popüler sayfa (3 kayıt) bölümün üstüne eklenir
        int bolum = f.findRowIndex("en_populer");
        satir(f.recyclerView, bolum).itemView.findViewById(R.id.daha_fazla_goster).performClick();
        bekle(() -> f.popularPage == 3);
        assertEquals(15, say(f, AppItem.class));
        // Looked up again, because the 3 new popular rows sit above the section and move it from
        // bolum to bolum + 3.
        assertTrue(((SectionItem) f.rows.get(f.findRowIndex("en_populer"))).isClickable());

        // başlıklar sekme değiştirir
        int oyunBaslik = indeks(f, "Son Oyunlar");
        satir(f.recyclerView, oyunBaslik).itemView.findViewById(R.id.ana_layout_sbb).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        satir(f.recyclerView, indeks(f, "Son Uygulamalar")).itemView.findViewById(R.id.ana_layout_sbb).performClick();
        assertEquals(2, a.viewPager.getCurrentItem());

        // popüler bir kayda dokununca uygulama sayfası açılır
        AppItemBinder.AppItemHolder h = (AppItemBinder.AppItemHolder) satir(f.recyclerView, 1);
        bekle(() -> h.iconView.getDrawable() instanceof BitmapDrawable);
        h.layout.performClick();
        Intent sayfa = sonrakiEkran(a);
        assertEquals(UygulamaSayfasi.class.getName(), sayfa.getComponent().getClassName());
        // The app_id extra must match the tapped row's AppItem, which ties the click to that row's
        // data.
        assertEquals(((AppItem) f.rows.get(1)).getAppId(), sayfa.getStringExtra("app_id"));
    }

    @Test
    public void yenidenKurulunca() {
        ActivityController<MainActivity> k = anaEkranKur();
        bekle(() -> ((ReviewsPagerAdapter) k.get().viewPager.getAdapter()).featuredFragment.lastAppsPage == 2);
        // döndürmede sistem sekmeyi boş kurucuyla yeniden kurar; başlık yine sekme değiştirir
        k.recreate();
        MainActivity a = k.get();
        // The restored page-0 fragment is found by the tag FragmentPagerAdapter gives it, not
        // through the adapter's featuredFragment field.
        ItemListFragment f = (ItemListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        bekle(() -> f.lastAppsPage == 2);
        satir(f.recyclerView, indeks(f, "Son Oyunlar")).itemView.findViewById(R.id.ana_layout_sbb).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        // geri gelen oyun sekmesi de seçilince yüklenir
        GameListFragment g = ((ReviewsPagerAdapter) a.viewPager.getAdapter()).gamesFragment;
        bekle(() -> g.page > 1);
    }

    @Test
    public void yenilemeVeTekrarDene() {
        MainActivity a = anaEkran();
        ItemListFragment f = ((ReviewsPagerAdapter) a.viewPager.getAdapter()).featuredFragment;
        bekle(() -> f.lastAppsPage == 2);
        sunucuyuDurdur();
        f.refreshTask.run();
        bekle(() -> f.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, f.rows.size());
        // Starts a fresh stub on the default port so the retry request finds a server again.
        sunucuyuHazirlaYeniden();
        f.retryButton.performClick();
        // The retry layout is hidden as soon as the click returns, before the reload finishes; the
        // rows are checked only after waiting.
        assertEquals(View.GONE, f.retryLayout.getVisibility());
        bekle(() -> f.lastAppsPage == 2);
        assertEquals(12, say(f, AppItem.class));
        assertFalse(f.swipeLayout.isRefreshing());
    }

    /** Yükleme ya da bir bölümün sonraki sayfası sürerken yenileme: eski yanıtlar yeni satırlara girmez, bölüm eklemez. */
    @Test
    public void yuklenirkenYenileme() throws Exception {
        // With 4 records a page, each section gets 4 items: 4 popular AppItems, and 4 games plus 4
        // apps in rows of three, ceil(4/3) = 2 rows each, 2 + 2 = 4 AppRowData rows.
        StubServer.pageSize = 4;
        // The latch from ListelerTest.tut is counted down only after the pull-to-refresh, so the
        // refresh overlaps the load it holds back.
        java.util.concurrent.CountDownLatch m = ListelerTest.tut();
        MainActivity a = anaEkran();
        ItemListFragment f = ((ReviewsPagerAdapter) a.viewPager.getAdapter()).featuredFragment;
        ListelerTest.cek(f.swipeLayout);
        m.countDown();
        bekle(() -> f.lastAppsPage >= 2);
        ListelerTest.bosalt();
        // Counts equal to one page show that responses from before the refresh were not added to
        // the new rows.
        assertEquals(4, say(f, AppItem.class));
        assertEquals(4, say(f, app.listing.AppRowData.class));

        m = ListelerTest.tut();
        // This time the held-back request is the next page of the games section, so the refresh
        // overlaps a load-more instead of the first load.
        satir(f.recyclerView, f.findRowIndex("son_oyunlar")).itemView.findViewById(R.id.daha_fazla_goster).performClick();
        ListelerTest.cek(f.swipeLayout);
        m.countDown();
        bekle(() -> f.lastAppsPage >= 2);
        ListelerTest.bosalt();
        assertEquals(4, say(f, AppItem.class));
        assertEquals(4, say(f, app.listing.AppRowData.class));
    }

    /**
     * Replaces sunucu with a fresh server on the default port. A failed start is rethrown
     * unchecked, so the test fails with its cause.
     */
    static void sunucuyuHazirlaYeniden() {
        try {
            sunucu = StubServer.start(StubServer.DEFAULT_PORT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses isInstance, so rows of subclasses of k are counted too.
     */
    static int say(ItemListFragment f, Class<?> k) {
        int n = 0;
        for (Object o : f.rows) if (k.isInstance(o)) n++;
        return n;
    }

    /**
     * Returns the index of the first LinkItem whose title equals baslik, or -1 when none matches.
     */
    static int indeks(ItemListFragment f, String baslik) {
        for (int i = 0; i < f.rows.size(); i++)
            if (f.rows.get(i) instanceof LinkItem && ((LinkItem) f.rows.get(i)).getTitle().equals(baslik)) return i;
        return -1;
    }
}
