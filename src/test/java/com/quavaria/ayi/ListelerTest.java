/*
 * Tests the list screens: the paged game and app tabs, the category grid and the KategoriAc tabs,
 * row binding in RowAdapter, and banner views. The helpers stand in for the user and control
 * timing. kaydir forces a one-pixel-high layout so that the end of the list is on screen. tut
 * blocks AsyncTask's serial executor so that HttpTask requests queue up behind it, while bitir and
 * bosalt drain that queue and then the main looper. Several tests use this to refresh while an
 * older page request is still pending, and then check that its reply is dropped.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.services.banners.BannerView;

import app.listing.AppItem;
import app.listing.AppItemBinder;
import app.listing.AppListFragment;
import app.listing.AppRowBinder;
import app.listing.AppRowData;
import app.listing.AppUtils;
import app.listing.FeedTabsAdapter;
import app.listing.GameListFragment;
import app.listing.ItemListFragment;
import app.listing.LatestCategoryFragment;
import app.listing.PopularCategoryFragment;
import app.listing.ReviewsPagerAdapter;
import app.listing.RowAdapter;
import app.listing.RowBase;
import stubserver.StubServer;

/** Oyun ve uygulama sekmeleri, kategoriler, liste bannerları. */
public class ListelerTest extends TestOrtami {

    /**
     * Counts the elements of one class; the lists mix row objects with marker strings such as
     * yukleniyor and the banner markers.
     */
    static int say(java.util.List<Object> l, Class<?> k) {
        int n = 0;
        for (Object o : l) if (k.isInstance(o)) n++;
        return n;
    }

    /** Kullanıcının listeyi başa ve sona kaydırması gibi: görünen satır aralığı değişir, liste sonu görünür. */
    static void kaydir(androidx.recyclerview.widget.RecyclerView rv) {
        // With a height of one pixel almost no rows fit, so the last item counts as visible and
        // every call can trigger the next page.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1);
        AnaEkranTest.satir(rv, 0);
    }

    /** Bağdaştırıcıya son değişiklik bildirildiğinde listenin uzunluğu (bildirim yoksa -1). */
    static int[] bildirilen(androidx.recyclerview.widget.RecyclerView.Adapter<?> a, java.util.List<Object> l) {
        // Starts at -1. The observer stores the list size on every onChanged, so after a full
        // change notification it holds the size at that moment; notifications for item ranges do
        // not update it.
        final int[] n = {-1};
        a.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                n[0] = l.size();
            }
        });
        return n;
    }

    /** HttpTask'ları sırada tutar: mandal açılana dek hiçbir istek gitmez, yanıtı gelmez. */
    static CountDownLatch tut() {
        CountDownLatch m = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so every AsyncTask submitted after this
        // blocking task waits behind it. The 15-second limit keeps a test that never counts down
        // from hanging forever.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { m.await(15, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
        return m;
    }

    /** Sıradaki istekler biter; yanıtları ana döngüde sırayla bekler. */
    static void bitir() throws Exception {
        FutureTask<Void> son = new FutureTask<>(() -> null);
        // An empty task queued last finishes only after every earlier serial task, so get returns
        // once the pending requests are done. Their results are still waiting on the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(son);
        son.get(15, TimeUnit.SECONDS);
    }

    /** Sıradaki istekler biter, yanıtları işlenir. */
    static void bosalt() throws Exception {
        bitir();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Kullanıcı listeyi aşağı çekip bırakır. */
    static void cek(SwipeRefreshLayout s) throws Exception {
        // mListener is private in SwipeRefreshLayout, so it is read by reflection.
        // setRefreshing(true) comes first so the spinner is in the state a real pull leaves before
        // onRefresh runs.
        java.lang.reflect.Field dinleyici = SwipeRefreshLayout.class.getDeclaredField("mListener");
        dinleyici.setAccessible(true);
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) dinleyici.get(s)).onRefresh();
    }

    @Test
    public void oyunVeUygulamaSekmeleri() {
        // The stub returns four entries per page, so nine games need several requests.
        StubServer.pageSize = 4;
        MainActivity a = AnaEkranTest.anaEkran();
        ReviewsPagerAdapter p = (ReviewsPagerAdapter) a.viewPager.getAdapter();
        GameListFragment g = p.gamesFragment;
        // The games list stays null until its tab is selected.
        assertNull(g.items);
        TabLayout sekmeler = a.findViewById(R.id.ana_tablo);
        sekmeler.getTabAt(1).select();
        // 9 oyun, sayfada 4: 4 + 4 + 1, sonra [] ve sayfalama durur
        bekle(() -> { kaydir(g.recyclerView); return g.page == 5; });
        // Rows are built per page, three apps to a row: a page of 4 gives 3 + 1, so two rows. Two
        // such pages plus one row for the last game make five.
        assertEquals(5, say(g.items, AppRowData.class));
        assertFalse(GameListFragment.hasMore);
        // The request log shows that no fifth page was asked for after the empty fourth reply.
        assertFalse(StubServer.requestLog.toString().contains("sayfa=5&tur=oyun"));

        // bir hücreye dokununca uygulama sayfası
        AppRowBinder.AppRowHolder h = (AppRowBinder.AppRowHolder) AnaEkranTest.satir(g.recyclerView, 1);
        // Waiting for the bitmap ensures that the cell's icon load has finished before the tap,
        // and clearing earlier starts leaves only the tap's intent to inspect.
        bekle(() -> h.icon2.getDrawable() instanceof BitmapDrawable);
        shadowOf(a).clearNextStartedActivities();
        h.layout2.performClick();
        Intent sayfa = shadowOf(a).getNextStartedActivity();
        assertEquals(UygulamaSayfasi.class.getName(), sayfa.getComponent().getClassName());
        // The intent must carry the app id of the second cell in row 1, the one that was tapped.
        assertEquals(((AppRowData) g.items.get(1)).getAppIds().get(1), sayfa.getStringExtra("app_id"));

        // yenileme baştan yükler; sunucu yoksa tekrar dene, sonra yeniden yüklenir
        sunucuyuDurdur();
        // With sunucuyuDurdur in effect, the reload clears the list and fails, so the list ends
        // empty and the retry layout shows.
        g.reloadRunnable.run();
        bekle(() -> g.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, g.items.size());
        AnaEkranTest.sunucuyuHazirlaYeniden();
        g.retryButton.performClick();
        // Retry loads from page 1 again and the same five rows come back, so nothing from before
        // the failure was kept.
        bekle(() -> { kaydir(g.recyclerView); return g.page == 5; });
        assertEquals(5, say(g.items, AppRowData.class));

        AppListFragment u = p.appsFragment;
        sekmeler.getTabAt(2).select();
        // appList can still be null while the tab's view is being created, so kaydir runs only
        // once it exists. Page 4 with three rows means the third reply was the empty one.
        bekle(() -> { if (u.appList != null) kaydir(u.appList); return u.page == 4; });
        assertEquals(3, say(u.items, AppRowData.class));
    }

    /** Kaydırınca tutucular geri döner: uygulamanın bağdaştırıcısı aynı tutucuyu önce bir satıra, sonra başkasına bağlar. */
    @Test
    public void geriDonenSatirlar() {
        // Six entries per column cover two rows of three. The row built with 0 reads the flags 1,
        // 1, 1 from yeni; the row built with 3 reads 0, 0, 0.
        ArrayList<String> bos = new ArrayList<>(Collections.nCopies(6, ""));
        ArrayList<Integer> sifir = new ArrayList<>(Collections.nCopies(6, 0));
        ArrayList<Integer> yeni = new ArrayList<>(Arrays.asList(1, 1, 1, 0, 0, 0));
        RowAdapter ad = new RowAdapter(new ArrayList<>(Arrays.asList(
                new AppItem("1", "a", "", "A", "", "", "4", false, false, false, "", false),
                new AppItem("2", "b", "", "B", "", "", "4", false, true, false, "", false),
                new AppRowData(0, bos, bos, bos, bos, bos, bos, bos, yeni, sifir),
                new AppRowData(3, bos, bos, bos, bos, bos, bos, bos, yeni, sifir),
                new RowBase())));
        FrameLayout kok = new FrameLayout(RuntimeEnvironment.getApplication());
        AppItemBinder.AppItemHolder tekli = (AppItemBinder.AppItemHolder) ad.createViewHolder(kok, ad.getItemViewType(0));
        // One holder is bound to A and then to B, which differs in one boolean; after rebinding,
        // the band view must be visible.
        ad.onBindViewHolder(tekli, 0);
        ad.onBindViewHolder(tekli, 1);
        assertEquals(View.VISIBLE, tekli.bandView.getVisibility());

        AppRowBinder.AppRowHolder uclu = (AppRowBinder.AppRowHolder) ad.createViewHolder(kok, ad.getItemViewType(2));
        ad.onBindViewHolder(uclu, 2);
        assertEquals("YENİ EKLENDİ", uclu.status3.getText().toString());
        // Rebinding the same holder from the new-flagged row to the row with no flags must clear
        // all three status texts rather than keep YENİ EKLENDİ.
        ad.onBindViewHolder(uclu, 3);
        assertEquals("", "" + uclu.status1.getText() + uclu.status2.getText() + uclu.status3.getText());

        // üçlü satır tabanı (görünüm türü 1) bağlanınca çökmez
        ad.onBindViewHolder(ad.createViewHolder(kok, ad.getItemViewType(4)), 4);
    }

    /** İkinci sayfa istenmişken yenileme: o isteğin yanıtı yeni listeye girmez, sayfalar sırayla, birer kez listelenir. */
    @Test
    public void yenilemeEskiSayfaYanitiniAtar() throws Exception {
        StubServer.pageSize = 4;
        MainActivity a = AnaEkranTest.anaEkran();
        ReviewsPagerAdapter p = (ReviewsPagerAdapter) a.viewPager.getAdapter();
        TabLayout sekmeler = a.findViewById(R.id.ana_tablo);
        GameListFragment g = p.gamesFragment;
        sekmeler.getTabAt(1).select();
        // bitir lets the first page arrive; tut then holds the queue so that the next page
        // request, triggered by kaydir, stays pending.
        bitir();
        CountDownLatch m = tut();
        shadowOf(Looper.getMainLooper()).idle();
        kaydir(g.recyclerView);
        // The trailing yukleniyor marker shows that the next page is in flight.
        assertEquals("yukleniyor", g.items.get(g.items.size() - 1));
        cek(g.refreshLayout);
        // The refresh happens while that request is held. After the latch is released and
        // everything drains, the stale reply must be dropped, so the count is again five rows and
        // not more.
        m.countDown();
        bosalt();
        bekle(() -> { kaydir(g.recyclerView); return g.page == 5; });
        assertEquals(5, say(g.items, AppRowData.class));

        AppListFragment u = p.appsFragment;
        sekmeler.getTabAt(2).select();
        bitir();
        m = tut();
        shadowOf(Looper.getMainLooper()).idle();
        kaydir(u.appList);
        assertEquals("yukleniyor", u.items.get(u.items.size() - 1));
        // The same sequence on the apps tab must end at three rows.
        cek(u.swipeLayout);
        m.countDown();
        bosalt();
        bekle(() -> { kaydir(u.appList); return u.page == 4; });
        assertEquals(3, say(u.items, AppRowData.class));
    }

    @Test
    public void kategoriler() {
        // One item per page makes paging visible with only two action games.
        StubServer.pageSize = 1;
        MainActivity a = AnaEkranTest.anaEkran();
        ((TabLayout) a.findViewById(R.id.ana_tablo)).getTabAt(3).select();
        ViewGroup liste = ((ReviewsPagerAdapter) a.viewPager.getAdapter()).categoriesFragment.getView().findViewById(R.id.gridLayout);
        assertEquals(25, liste.getChildCount());
        shadowOf(a).clearNextStartedActivities();
        liste.getChildAt(0).performClick();
        // Tapping the first child of the grid starts no activity; the second opens KategoriAc for
        // aksiyon_oyunlari.
        assertNull(shadowOf(a).getNextStartedActivity());
        liste.getChildAt(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(KategoriAc.class.getName(), i.getComponent().getClassName());
        assertEquals("aksiyon_oyunlari", i.getStringExtra("kategori_kodu"));

        KategoriAc k = Robolectric.buildActivity(KategoriAc.class, i).setup().get();
        FeedTabsAdapter t = (FeedTabsAdapter) ((androidx.viewpager.widget.ViewPager) k.findViewById(R.id.viewPager)).getAdapter();
        // iki aksiyon oyunu, sayfada bir: 1 + 1, sonra []
        bekle(() -> { kaydir(t.latestFragment.recyclerView); return t.latestFragment.page == 4; });
        assertEquals(2, say(t.latestFragment.items, AppItem.class));
        bekle(() -> { kaydir(t.popularFragment.recyclerView); return t.popularFragment.page == 4; });
        assertEquals(2, say(t.popularFragment.items, AppItem.class));
        // The popular tab inserts its ENPOPULER_BANNER marker among the items.
        assertTrue(t.popularFragment.items.contains("ENPOPULER_BANNER"));
        assertTrue(StubServer.requestLog.toString().contains("kategori_kodu=aksiyon_oyunlari&tur=en_populer"));

        k.findViewById(R.id.ara).performClick();
        assertEquals(Arama.class.getName(), shadowOf(k).getNextStartedActivity().getComponent().getClassName());
        // Opening search also finishes the category screen.
        assertTrue(k.isFinishing());
    }

    /** İlk yanıttan önce yenilenen kategori listeleri çökmez ve ilk sayfayı bir kez listeler; biten sayfalamayı başka kategorinin yanıtı açmaz. */
    @Test
    public void kategoriYenileme() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KategoriAc.class).putExtra("kategori_kodu", "aksiyon_oyunlari");
        // Holding the queue before the activity is built means both tabs' first requests are still
        // pending when both are pulled to refresh.
        CountDownLatch m = tut();
        KategoriAc k = Robolectric.buildActivity(KategoriAc.class, i).setup().get();
        FeedTabsAdapter t = (FeedTabsAdapter) ((androidx.viewpager.widget.ViewPager) k.findViewById(R.id.viewPager)).getAdapter();
        cek(t.latestFragment.swipeLayout);
        cek(t.popularFragment.swipeLayout);
        m.countDown();
        bosalt();
        // Despite the refresh on top of the first request, each tab lists its two items once.
        assertEquals(2, say(t.latestFragment.items, AppItem.class));
        assertEquals(2, say(t.popularFragment.items, AppItem.class));
        assertTrue(t.popularFragment.items.contains("ENPOPULER_BANNER"));

        LatestCategoryFragment l = t.latestFragment;
        bekle(() -> { kaydir(l.recyclerView); return l.page == 3; });
        m = tut();
        // A second category screen, araclar, starts while the queue is held again.
        KategoriAc b = Robolectric.buildActivity(KategoriAc.class, new Intent(i).putExtra("kategori_kodu", "araclar")).setup().get();
        LatestCategoryFragment lb = ((FeedTabsAdapter) ((androidx.viewpager.widget.ViewPager) b.findViewById(R.id.viewPager)).getAdapter()).latestFragment;
        m.countDown();
        bitir();
        // yalnız öteki kategorinin ilk yanıtı işlenir, araya çizim girmeden
        for (int n = 0; lb.page == 1 && n < 100; n++) shadowOf(Looper.getMainLooper()).runOneTask();
        kaydir(l.recyclerView);
        bosalt();
        // Had the other category's reply reopened the finished paging, kaydir would have requested
        // page 3 for aksiyon_oyunlari.
        assertFalse(StubServer.requestLog.toString().contains("sayfa=3&kategori_kodu=aksiyon_oyunlari&tur=en_son"));
    }

    @Test
    public void kategoriYenidenKurulunca() {
        StubServer.pageSize = 5;
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.adsShown = true;
        AppUtils.bannerAdMode = "";
        ActivityController<KategoriAc> k = Robolectric.buildActivity(KategoriAc.class, new Intent().putExtra("kategori_kodu", "oyunlar")).setup();
        FeedTabsAdapter t = (FeedTabsAdapter) ((androidx.viewpager.widget.ViewPager) k.get().findViewById(R.id.viewPager)).getAdapter();
        bekle(() -> t.latestFragment.page == 2 && t.popularFragment.page == 2);
        // döndürmede sistem sekmeleri boş kurucuyla yeniden kurar; yine aynı kategori listelenir
        k.recreate();
        androidx.fragment.app.FragmentManager fm = k.get().getSupportFragmentManager();
        LatestCategoryFragment son = (LatestCategoryFragment) fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        PopularCategoryFragment pop = (PopularCategoryFragment) fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        bekle(() -> son.page == 2 && pop.page == 2);
        // With pageSize 5, the first page fills five items on each tab.
        assertEquals(5, say(son.items, AppItem.class));
        assertEquals(5, say(pop.items, AppItem.class));

        // sonraki sayfa alınamazsa kaldırılan yükleniyor satırı bağdaştırıcıya da bildirilir
        int[] bildirilen = bildirilen(pop.adapter, pop.items);
        sunucuyuDurdur();
        kaydir(pop.recyclerView);
        bekle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(pop.items.contains("yukleniyor"));
        assertEquals(pop.items.size(), bildirilen[0]);
    }

    @Test
    public void bannerlar() {
        // The height is given in dp; the browser banner's height must equal dpToPx(60).
        StubServer.reklam.put("browser_banner_yukseklik", "60");
        String[] turler = {"admob", "unity", "browser"};
        Class<?>[] gorunumler = {AdView.class, BannerView.class, WebView.class};
        // For each mode the config is fetched again and a new MainActivity is built, because the
        // mode reaches the lists only through the AppUtils fields that fetchAdConfig fills.
        for (int n = 0; n < 3; n++) {
            StubServer.reklam.put("reklam_modu_banner", turler[n]);
            final boolean[] tamam = {false};
            AppUtils.fetchAdConfig(RuntimeEnvironment.getApplication(), () -> tamam[0] = true, null);
            bekle(() -> tamam[0]);
            AppUtils.adsShown = true;
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            ReviewsPagerAdapter p = (ReviewsPagerAdapter) a.viewPager.getAdapter();
            ((TabLayout) a.findViewById(R.id.ana_tablo)).getTabAt(1).select();
            ItemListFragment f = p.featuredFragment;
            for (View kok : new View[]{f.getView(), p.gamesFragment.getView()}) {
                View banner = ((ViewGroup) kok.findViewById(R.id.ad_container)).getChildAt(0);
                // Where the ad view sits differs by mode: AdMob and browser banners are found by
                // id inside the container's child, while for Unity the child itself is the
                // BannerView.
                View reklam = n == 0 ? banner.findViewById(R.id.adView) : n == 2 ? banner.findViewById(R.id.web_browser) : banner;
                assertTrue(turler[n], gorunumler[n].isInstance(reklam));
                if (n == 2) {
                    assertEquals(AppUtils.dpToPx(60, a), banner.getLayoutParams().height);
                    // The browser banner must have loaded the banner_url from the server settings.
                    assertEquals(StubServer.reklam.get("banner_url"), shadowOf((WebView) reklam).getLastLoadedUrl());
                }
            }
        }
    }
}
