/*
 * Base class for the Robolectric tests here. One stub server is started lazily, shared by every
 * test in a class, reset before each test and stopped after the class. Before each test it records
 * the existing threads; after each test it waits for threads started since then and for the serial
 * AsyncTask queue, draining the main looper between rounds. bekle pairs fake-clock looper advances
 * with real-time sleeps for polling conditions.
 */
package com.quavaria.ayi;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Ortak test ortamı: arka uç yerine geçen sunucu (R.string.domain'in portunda) ve ana döngüyü bekleten yardımcı. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestOrtami {

    /**
     * Static so it survives across the tests of a class; null means not yet started or already
     * stopped.
     */
    protected static StubServer sunucu;

    /**
     * Any thread not in this snapshot is treated as started by the current test.
     */
    private Set<Thread> oncekiIsParcaciklari;


    @AfterClass
    public static void sunucuyuDurdur() {
        if (sunucu != null) sunucu.stop();
        sunucu = null;
    }

    @Before
    public void sunucuyuHazirla() throws Exception {
        // Starts the server only once, but clears its data before every test.
        if (sunucu == null) sunucu = StubServer.start(StubServer.DEFAULT_PORT);
        StubServer.reset();
        // FileProvider kökleri önbellekte tutar; Robolectric her testte başka bir dış depolama klasörü verir
        Field onbellek = FileProvider.class.getDeclaredField("sCache");
        onbellek.setAccessible(true);
        ((Map<?, ?>) onbellek.get(null)).clear();
        // Taken last, after setup, so only threads started by the test itself are awaited later.
        oncekiIsParcaciklari = Thread.getAllStackTraces().keySet();
    }

    /**
     * Testin arka plan işleri (uygulamanın açtığı iş parçacıkları, HttpTask'lar) test bitmeden biter, sonuçları
     * bu testin ana döngüsünde işlenir. Yoksa sonraki testin kurulumunda, Robolectric yeni ActivityThread'i
     * kurmadan ana döngüyü boşaltırken eski etkinliklere dokunurlar (ör. eski yorum listesi EditText şişirir).
     */
    @After
    public void arkaPlanIsleriniBitir() throws Exception {
        // A single 15-second budget is shared by every join and queue wait in all rounds.
        long son = System.currentTimeMillis() + 15000;
        // Up to ten rounds, because draining the looper can start new threads or tasks; if the
        // looper is still busy after ten rounds the method returns without failing.
        for (int tur = 0; tur < 10; tur++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only default-named threads are awaited, so runner or library threads with their
                // own names are ignored.
                if (!oncekiIsParcaciklari.contains(t) && t.getName().startsWith("Thread-")) {
                    // Math.max(1, …) keeps the timeout positive, because join(0) would wait
                    // forever once the budget is spent.
                    t.join(Math.max(1, son - System.currentTimeMillis()));
                    if (t.isAlive()) throw new AssertionError("iş parçacığı bitmedi: " + java.util.Arrays.toString(t.getStackTrace()));
                }
            }
            // seri yürütücüye konan iş, öncekiler bitip sonuçlarını ana döngüye gönderince çalışır
            FutureTask<Void> sonIs = new FutureTask<>(() -> null);
            // The serial executor runs tasks in order, so this empty task completing means every
            // task queued before it has run.
            AsyncTask.SERIAL_EXECUTOR.execute(sonIs);
            sonIs.get(Math.max(1, son - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            // Returns only once the main looper has nothing left to process; otherwise it drains
            // it and goes round again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Ana döngüyü (sahte saatle) ilerletip arka plan işlerini (gerçek saatle) bekler; koşul 15 sn içinde tutmazsa hata. */
    protected static void bekle(BooleanSupplier kosul) {
        long son = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass moves the fake clock 50 ms so delayed posts fire, while the 10 ms real
            // sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (kosul.getAsBoolean()) return;
            if (System.currentTimeMillis() > son) throw new AssertionError("koşul zamanında gerçekleşmedi");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
