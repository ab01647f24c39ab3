/*
 * Covers the notifications tab NotificationsFragment, which MainActivity holds at pager position
 * 4, for a guest and for a signed-in member. sekme finds the fragment by its pager tag. satirlar
 * joins the adapter items into a semicolon-separated string of titles. yenile forces a reload, and
 * satir waits for a row's view holder to exist.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import app.listing.AppUtils;
import app.listing.FeedItem;
import app.listing.NotificationsFragment;
import stubserver.StubServer;

/** Bildirimler sekmesi. */
public class BildirimlerTest extends TestOrtami {

    static NotificationsFragment sekme(MainActivity m) {
        m.viewPager.setCurrentItem(4);
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its
        // fragments. The lookup therefore only succeeds once position 4 has been created.
        return (NotificationsFragment) m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":4");
    }

    /** Listenin yüklenmesini bekler; satırların başlıkları ("BILDIRIM_YOK" boş satır). */
    static String satirlar(NotificationsFragment f) {
        StringBuilder s = new StringBuilder();
        // Items that are not FeedItem are appended as they are, so the empty-list marker shows up
        // as BILDIRIM_YOK;.
        for (Object o : f.adapter.items) s.append(o instanceof FeedItem ? ((FeedItem) o).getTitle() : o).append(';');
        return s.toString();
    }

    static void yenile(NotificationsFragment f) {
        // adapter is set to null first, so the wait can tell a fresh load from the old adapter.
        f.adapter = null;
        f.loadNotifications();
        bekle(() -> f.adapter != null);
    }

    static RecyclerView.ViewHolder satir(NotificationsFragment f, int i) {
        bekle(() -> f.recyclerView.findViewHolderForAdapterPosition(i) != null);
        return f.recyclerView.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void misafirBildirimleriSilinirVeTiklanir() {
        AppUtils.userId = "0";
        AppUtils.userToken = "";
        MainActivity m = OturumAcTest.anaEkran();
        NotificationsFragment f = sekme(m);
        bekle(() -> f.adapter != null);
        assertEquals("Yeni oyun eklendi;Duyuru;", satirlar(f));
        TextView icerik = satir(f, 0).itemView.findViewById(R.id.icerik);
        assertEquals("Hızlı Yarış şimdi mağazada!", icerik.getText().toString());

        // Row 0 opens the app page for its package, and row 1 opens a web address with
        // ACTION_VIEW.
        satir(f, 0).itemView.findViewById(R.id.layout).performClick();
        Intent i = OturumAcTest.sonrakiEkran(m, UygulamaSayfasi.class);
        assertEquals("com.ornek.hizliyaris", i.getStringExtra("app_id"));
        satir(f, 1).itemView.findViewById(R.id.layout).performClick();
        i = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.ornek.example/", i.getDataString());

        // A guest's delete removes the row at once, and reloading inside the wait confirms the
        // removal holds. The first server notice records no deleters afterwards, so a guest's
        // deletion is not stored on the server.
        satir(f, 0).itemView.findViewById(R.id.menu).performClick();
        assertEquals("Duyuru;", satirlar(f));
        bekle(() -> { yenile(f); return satirlar(f).equals("Duyuru;"); });
        satir(f, 0).itemView.findViewById(R.id.menu).performClick();
        assertEquals("BILDIRIM_YOK;", satirlar(f));
        bekle(() -> { yenile(f); return satirlar(f).equals("BILDIRIM_YOK;"); });
        assertTrue(StubServer.notices.get(0).silenler.isEmpty());
    }

    @Test
    public void uyeBildirimiSunucudaSilinir() {
        AppUtils.userId = "1";
        AppUtils.userToken = "demo-token";
        MainActivity m = OturumAcTest.anaEkran();
        // userId is set to 1 again after the main screen opens and before the tab loads.
        AppUtils.userId = "1";
        NotificationsFragment f = sekme(m);
        bekle(() -> f.adapter != null);
        assertEquals("Yeni oyun eklendi;Duyuru;Takip ettiğin oyun güncellendi;", satirlar(f));
        // The member deletes the third row. The deletion is recorded on the server notice under
        // user 1, so a reload lists only the first two.
        satir(f, 2).itemView.findViewById(R.id.menu).performClick();
        bekle(() -> StubServer.notices.get(2).silenler.contains("1"));
        yenile(f);
        assertEquals("Yeni oyun eklendi;Duyuru;", satirlar(f));
    }
}
