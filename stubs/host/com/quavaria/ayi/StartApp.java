/*
 * The app's host for the start command (README, "Start"): stands in for the device. It starts the
 * backend replacement (stubs/server), opens Launcher as the launcher icon does, follows the config
 * fetch and the intro to MainActivity under Robolectric, prints the activity showing and writes a PNG
 * of its window to target/start.png. Not part of the normal test run (run with -Dtest=StartApp).
 */
package com.quavaria.ayi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity showing = Robolectric.buildActivity(Launcher.class, launch).setup().get();
            System.out.println("Showing: " + showing.getClass().getSimpleName());
            long end = System.currentTimeMillis() + 30000;
            while (!(showing instanceof MainActivity) && System.currentTimeMillis() < end) {
                run(100);
                Intent next = shadowOf(showing).getNextStartedActivity();
                if (next != null) {
                    showing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    System.out.println("Showing: " + showing.getClass().getSimpleName());
                }
            }
            for (int i = 0; i < 30; i++) run(100);
            View decor = showing.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window of " + showing.getClass().getSimpleName() + " written to target/start.png");
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for ms of its clock and gives background work real time. */
    private static void run(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }
}
