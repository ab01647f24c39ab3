/*
 * Extracts an archive while a foreground notification is shown. onHandleIntent builds an ongoing,
 * low-priority notification whose tap launches the Intent in the intent extra. It posts the
 * notification, enters the foreground, and then calls extractArchive. extractArchive unzips
 * zip_yolu into the AppUtils data or obb directory, chosen by the format extra. The result goes to
 * static AppUtils fields, and the notification is removed only when the worker thread ends.
 */
package com.quavaria.ayi;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.listing.AppUtils;

public class ZipServis extends IntentService {

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * The same id is used for notify, startForeground and cancel, so cancel removes the foreground
     * notification itself.
     */
    public static int notificationId = 1337;

    public Intent sourceIntent;

    public Thread workerThread;

    /**
     * Static bridge that the worker thread's Runnable uses to end the foreground state.
     */
    public static void callStopForeground(ZipServis service, boolean cancel) {
        service.stopForegroundNotification(cancel);
    }

    public ZipServis() {
        super("ZipServis");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        sourceIntent = intent.getParcelableExtra("intent");
        notificationBuilder = new NotificationCompat.Builder(this, "download-bildirim");

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so a tap
        // opens this run's Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, sourceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle("Uygulama verileri ayıklanıyor...");
        notificationBuilder.setContentText("Lütfen bekleyin...");
        notificationBuilder.setSmallIcon(R.drawable.bildirim);
        notificationBuilder.setTicker("Arşiv kuruluyor...");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
        startForeground(notificationId, notification);

        extractArchive(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg) {
        return null;
    }

    public void extractArchive(Intent intent) {
        String format = intent.getStringExtra("format");
        String zip_yolu = intent.getStringExtra("zip_yolu");

        // With false this call has no effect; the notification stays until the worker passes true.
        stopForegroundNotification(false);

        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sonuc = true;

                // Any other format leaves sonuc true, so unzipSucceeded reports success without
                // any extraction.
                if (format.equals("data")) {
                    sonuc = AppUtils.unzipFile(zip_yolu, AppUtils.externalDataDir);
                }
                if (format.equals("obb")) {
                    sonuc = AppUtils.unzipFile(zip_yolu, AppUtils.externalObbDir);
                }

                if (sonuc == false) {
                    AppUtils.unzipSucceeded = false;
                }
                else {
                    AppUtils.unzipSucceeded = true;
                }

                // Marks completion only after unzipSucceeded has been stored.
                AppUtils.unzipStatus = "bitti";

                callStopForeground(ZipServis.this, true);
            }
        });
        workerThread.start();
        try {
            workerThread.join(); // servis ayıklama bitene dek ön planda kalır
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The worker keeps running, and the notification clears
            // only when it ends.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only when cancel is true: it removes the notification and leaves the foreground state.
     */
    public final void stopForegroundNotification(boolean cancel) {
        if (cancel) {
            notificationManager.cancel(notificationId);
            stopForeground(true);
        }
    }

}
