/*
 * Drives the search screen Arama under Robolectric and checks its history list, popular-term
 * chips, live results and result selection, along with the history store reached through
 * AppUtils.HistoryTask. Each test first sets static AppUtils fields (appContext, adsShown,
 * userId), which both the tasks and the activity read. It then seeds or reads history through
 * gecmisTask before opening the screen, or after acting on it. The integer mode passed to
 * gecmisTask is 1 when a term is added and 2 when the stored list is read. Tests that count
 * entries first issue mode 3.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.AppItem;
import app.listing.AppUtils;
import app.listing.NoResultsItem;
import app.listing.SearchHistory;
import stubserver.StubServer;

/** Arama ekranı. */
public class AramaTest extends TestOrtami {

    /**
     * Makes one history task usable as a blocking call. The callback stores the result and raises
     * a flag in single-element arrays, because a lambda can only capture effectively final locals.
     * bekle is given that flag before the result is returned. The result comes back as a plain
     * Object, so callers cast it themselves, to a List for mode 2.
     */
    private static Object gecmisTask(int tip, String aranan) {
        final Object[] sonuc = {null};
        final boolean[] bitti = {false};
        AppUtils.HistoryTask t = new AppUtils.HistoryTask(r -> { sonuc[0] = r; bitti[0] = true; });
        t.setTask(tip, aranan);
        t.execute();
        bekle(() -> bitti[0]);
        return sonuc[0];
    }

    /**
     * Builds and fully sets up Arama with an empty Intent, so no search term arrives through
     * extras.
     */
    private static Arama ac() {
        return Robolectric.buildActivity(Arama.class, new Intent()).setup().get();
    }

    @Test
    public void gecmisPopulerSonuclarVeSecim() {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.adsShown = true;
        AppUtils.userId = "0";
        // Mode 3 runs before the two additions so that only this test's terms are present.
        // satranç, added last, is expected at child index 1, consistent with the newest-first
        // order the capacity test also expects.
        gecmisTask(3, "");
        gecmisTask(1, "futbol");
        gecmisTask(1, "satranç");
        final Arama a = ac();
        final LinearLayout gecmis = a.findViewById(R.id.linearlayout_gecmis);
        final com.google.android.flexbox.FlexboxLayout flex = a.findViewById(R.id.flexBox);
        // The condition needs exactly three history children and more than three chips. Chip 1 is
        // then expected to read yarış.
        bekle(() -> gecmis.getChildCount() == 3 && flex.getChildCount() > 3);
        assertEquals("satranç", ((TextView) gecmis.getChildAt(1).findViewById(R.id.tv_sablon_gecmis)).getText().toString());
        assertEquals("yarış", ((TextView) flex.getChildAt(1)).getText().toString());

        EditText kutu = a.findViewById(R.id.arama_kutusu);
        kutu.setText("zzzz");
        // A query that matches nothing yields a single NoResultsItem row rather than an empty
        // list.
        bekle(() -> a.items.size() == 1);
        assertTrue(a.items.get(0) instanceof NoResultsItem);

        // Clearing the text brings back the pre-search panel and empties items.
        kutu.setText("");
        assertEquals(View.VISIBLE, a.findViewById(R.id.arama_oncesi).getVisibility());
        assertTrue(a.items.isEmpty());

        // Tapping a popular chip runs its term as a search. The wait ends only once the first row
        // is an AppItem, not a no-results row.
        flex.getChildAt(1).performClick();
        bekle(() -> a.items.size() > 0 && a.items.get(0) instanceof AppItem);
        final AppItem ilk = (AppItem) a.items.get(0);
        // RecyclerView creates no view holders until it is measured and laid out. A fixed 480 by
        // 800 pass is therefore forced here, so that findViewHolderForAdapterPosition(0) can
        // return the first row.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 480, 800);
        final RecyclerView.ViewHolder h = a.recyclerView.findViewHolderForAdapterPosition(0);
        // The row's icon must have finished loading as a BitmapDrawable before the row is clicked.
        bekle(() -> ((ImageView) h.itemView.findViewById(R.id.iconView)).getDrawable() instanceof BitmapDrawable);
        h.itemView.findViewById(R.id.layout).performClick();
        Intent sonraki = shadowOf(a).getNextStartedActivity();
        assertEquals(UygulamaSayfasi.class.getName(), sonraki.getComponent().getClassName());
        assertEquals(ilk.getAppId(), sonraki.getStringExtra("app_id"));
        // Opening the app page also records the app's title in history. That gives three entries,
        // the two seeded terms plus the title, which is expected at the top.
        bekle(() -> ((List<?>) gecmisTask(2, "")).size() == 3);
        assertEquals(ilk.getTitle(), ((List<SearchHistory>) gecmisTask(2, "")).get(0).searchText);
    }

    @Test
    public void oncekiAramaninGecYanitiYeniSonuclaraKarismaz() throws Exception {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.adsShown = true;
        final Arama a = ac();
        EditText kutu = a.findViewById(R.id.arama_kutusu);
        // yavaş ağ: ilk arama yanıtlanmadan kullanıcı yazmayı sürdürür ve ikinci arama başlar
        CountDownLatch tut = new CountDownLatch(1);
        // Occupies AsyncTask.SERIAL_EXECUTOR with a job that waits on the latch, so any task
        // queued by the text changes cannot run until countDown. Both searches are therefore
        // pending at once, as on a slow network.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                tut.await();
            } catch (InterruptedException e) {
            }
        });
        try {
            kutu.setText("hızlı");
            // Advances the main looper clock 400 ms after each edit, so work the text change
            // scheduled with a delay gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            kutu.setText("hızlı mesaj");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        } finally {
            // Released in finally, so a failure above cannot leave the serial executor blocked for
            // later tests.
            tut.countDown();
        }
        // After the background work finishes, only the later query's result may remain: one
        // AppItem titled Hızlı Mesaj.
        arkaPlanIsleriniBitir();
        assertEquals(1, a.items.size());
        assertEquals("Hızlı Mesaj", ((AppItem) a.items.get(0)).getTitle());
    }

    @Test
    public void gecmisOnTaneTutarVeTekrarEdeniYukariAlir() {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        gecmisTask(3, "");
        // Twelve additions exceed the ten kept, so k1 and k2 drop and k12 down to k3 remain.
        // Re-adding k5 moves it to the front instead of duplicating it. The result is k5, k12,
        // k11, k10, k9, k8, k7, k6, k4, k3, with k3 at index 9.
        for (int i = 1; i <= 12; i++) gecmisTask(1, "k" + i);
        gecmisTask(1, "k5");
        List<SearchHistory> l = (List<SearchHistory>) gecmisTask(2, "");
        assertEquals(10, l.size());
        assertEquals("k5", l.get(0).searchText);
        assertEquals("k12", l.get(1).searchText);
        assertEquals("k3", l.get(9).searchText);
    }

    @Test
    public void copKutusuGecmisiSiler() {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.adsShown = true;
        gecmisTask(1, "futbol");
        final Arama a = ac();
        final LinearLayout gecmis = a.findViewById(R.id.linearlayout_gecmis);
        bekle(() -> gecmis.getChildCount() > 0);
        // The delete button only asks for confirmation. Pressing the positive button of the latest
        // dialog clears the history, after which the history section is GONE and mode 2 returns an
        // empty list.
        a.findViewById(R.id.gecmisi_sil).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle(() -> a.findViewById(R.id.gecmis).getVisibility() == View.GONE);
        assertTrue(((List<?>) gecmisTask(2, "")).isEmpty());
    }
}
