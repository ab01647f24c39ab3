/*
 * A foreground service that downloads an APK into AppUtils.downloadDir and, for the data or obb
 * formats, a second archive. It reports through one notification id and through static AppUtils
 * fields. onStartCommand puts the service in the foreground, then runs a worker thread that calls
 * downloadFile for each file and updateNotification for progress, completion or error. When auto
 * install is set, the worker launches ApkYukleme. Fields such as downloadStatus, downloading,
 * downloadPercent and downloadSucceeded are written here for other screens to read, and
 * downloadCancelled is polled during the copy to stop early.
 */
package com.quavaria.ayi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.listing.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {

    public NotificationCompat.Builder progressBuilder;
    public NotificationManager notificationManager;
    /**
     * A single id shared by the foreground, progress and result notifications, so each one
     * replaces the last.
     */
    public static int notificationId = 1337;
    public String filePath;
    public Bitmap icon;

    public String appId = "";

    /**
     * tamamlandi selects the state: 1 is completed, -1 is failed and 0 is in progress; any other
     * value only refreshes the timestamp and reposts. The method also assigns notificationManager,
     * which later progress updates rely on.
     */
    public final void updateNotification(int tamamlandi,  String filename) {
        progressBuilder.setAutoCancel(false).setOngoing(false).setPriority(NotificationCompat.PRIORITY_LOW);
        progressBuilder.setOnlyAlertOnce(true);
        progressBuilder.setWhen(System.currentTimeMillis());

        if(tamamlandi==1) {

            progressBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setOngoing(false).setContentTitle("İndirme Tamamlandı!").setContentText("Dosya indirmesi tamamlandı!").setSmallIcon(android.R.drawable.stat_sys_download_done);
            progressBuilder.setTicker("İndirme Tamamlandı!");

            Intent outbound = new Intent(getBaseContext(), MainActivity.class );
            outbound.putExtra("Komut", "Kur");
            outbound.putExtra("Uygulama", filename);
            // Tapping the completion notification opens MainActivity with Komut=Kur and the file
            // name. No tap action is attached when AppUtils.selfUpdate is set.
            PendingIntent pi = PendingIntent.getActivity(this, 0, outbound,  PendingIntent.FLAG_UPDATE_CURRENT);
            if(!AppUtils.selfUpdate) {
                progressBuilder.setContentIntent(pi);
            }
        }
        else if(tamamlandi==-1){
            progressBuilder.setAutoCancel(true).setOngoing(false).setContentTitle("Dosya indirilirken hata!").setContentText("Dosya indirilirken hata oluştu!").setSmallIcon(android.R.drawable.stat_notify_error);
            progressBuilder.setTicker("Dosya indirilirken hata!");
        }
        else if(tamamlandi==0){
            progressBuilder.setContentTitle("İndiriliyor...").setContentText(filename).setSmallIcon(android.R.drawable.stat_sys_download_done).setLargeIcon(icon);
            progressBuilder.setTicker("İndiriliyor...");
            Intent outbound = new Intent(getBaseContext(), Indirilenler.class );
            PendingIntent pi = PendingIntent.getActivity(this, 0, outbound,  PendingIntent.FLAG_UPDATE_CURRENT);
            if(!AppUtils.selfUpdate) {
                progressBuilder.setContentIntent(pi);
            }
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progressNotification = progressBuilder.build();
        if(tamamlandi==-1){
            // Replaces the built flags outright, leaving only lights and auto cancel on the error
            // notification.
            progressNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        }
        notificationManager.notify(notificationId, progressNotification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) { // süreç öldükten sonra yeniden başlatılınca intent gelmez; sürecek indirme yok
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }

        final String urlToDownload = intent.getStringExtra("url");
        final String data_url = intent.getStringExtra("data_url");
        final String format = intent.getStringExtra("format");
        appId = intent.getStringExtra("app_id");
        final String filename_apk = intent.getStringExtra("filename");
        final String filename_zip = intent.getStringExtra("filename_zip");
        // The icon bitmap comes from the intent extras and is shown as the large icon while
        // downloading.
        icon = intent.getParcelableExtra("icon");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);
        String id = "download-bildirim";
        progressBuilder = new NotificationCompat.Builder(this, id);
        progressBuilder.setContentTitle("İndirme Servisi").setContentText("Download Service").setContentIntent(pendingIntent).setSmallIcon(android.R.drawable.stat_sys_download);
        Notification notification = progressBuilder.build();
        // The service goes into the foreground before the worker starts, so it stays promoted for
        // the whole download.
        startForeground(notificationId, notification);

        new Thread(new Runnable() {
            public void run() {

                // Must run before the notify below, because notificationManager is first assigned
                // inside updateNotification.
                updateNotification(0, AppUtils.downloadFileName);

                progressBuilder.setProgress(100, 0, false);

                getNotificationManager(DownloadService.this).notify(getNotificationId(), getProgressBuilder(DownloadService.this).build());

                filePath = "";

                AppUtils.downloadStatus = "iniyor";
                AppUtils.downloadAppId = appId;
                AppUtils.downloading = true;
                AppUtils.downloadType = "APK";

                // The APK is always fetched first. The data or obb archive follows only if the APK
                // succeeded and was not cancelled, and format is passed as its type.
                downloadFile("apk", urlToDownload, filename_apk);

                if (format.equals("data") || format.equals("obb")) {
                    if (!AppUtils.downloadCancelled) {
                        if (AppUtils.downloadSucceeded) {
                            AppUtils.downloadType = "DATA+OBB";
                            downloadFile(format, data_url, filename_zip);
                        }
                    }
                }

                // The result notification is shown only on success without cancellation; a failure
                // has already shown the error state from downloadFile.
                if (!AppUtils.downloadCancelled && AppUtils.downloadSucceeded) {
                    updateNotification(1, filename_apk);
                }
                AppUtils.downloading = false;
                AppUtils.downloadStatus = "indirme_bitti";
                AppUtils.downloadAppId = "";

                if (AppUtils.downloadSucceeded) {
                    if (!AppUtils.downloadCancelled) {
                        // The install screen starts through a main-thread Handler because the
                        // worker thread has no looper. FLAG_ACTIVITY_NEW_TASK is required to start
                        // an activity from a service.
                        if (AppUtils.autoInstall) {
                            Handler mainHandler = new Handler(getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    Intent apkCalistirma = new Intent(DownloadService.this, ApkYukleme.class);
                                    apkCalistirma.putExtra("app_id", appId);
                                    apkCalistirma.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(apkCalistirma);
                                }
                            };
                            mainHandler.post(myRunnable);
                        }
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(AppUtils.downloadCancelled); // iptal edilmediyse sonuç bildirimi (aynı kimlik) kalır
                }
                DownloadService.this.stopSelf();
            }
        }).start();

        // START_STICKY lets the system restart the service with a null intent, which the check at
        // the top stops at once.
        return Service.START_STICKY;
    }

    public static int getNotificationId() {
        return notificationId;
    }

    public static NotificationManager getNotificationManager(DownloadService downloadService) {
        return downloadService.notificationManager;
    }

    public static NotificationCompat.Builder getProgressBuilder(DownloadService downloadService) {
        return downloadService.progressBuilder;
    }


    public void downloadFile(String format, String urlToDownload, String filename){
        try {

            // filePath is an instance field so that the catch and finally blocks can delete the
            // file.
            filePath = AppUtils.downloadDir + "/" + filename;


            // An existing file that already passes validation is reused: progress jumps to 100 and
            // no request is made.
            if(new File(filePath).exists() && format.equals("apk") && AppUtils.isValidApkPath(filePath)){
                AppUtils.downloadPercent = 100;
                AppUtils.downloadSucceeded = true;
                progressBuilder.setProgress(100, 100, false);
                notificationManager.notify(notificationId, progressBuilder.build());
            }
            else{
                if (new File(filePath).exists() && (format.equals("obb") || format.equals("data")) && AppUtils.isValidZip(new File(filePath))) {
                    AppUtils.downloadPercent = 100;
                    AppUtils.downloadSucceeded = true;
                    progressBuilder.setProgress(100, 100, false);
                    notificationManager.notify(notificationId, progressBuilder.build());
                }
                else{
                    URL url = new URL (urlToDownload);
                    URLConnection connection = url.openConnection();
                    // A read that stalls for 30000 ms throws, which lands in the catch and deletes
                    // the file.
                    connection.setReadTimeout(30000);
                    connection.connect();

                    int fileLength = connection.getContentLength();
                    InputStream input = new BufferedInputStream(connection.getInputStream());

                    OutputStream output = new FileOutputStream(filePath);

                    byte data[] = new byte[8192];
                    long total = 0;
                    int count;
                    int son_progress = 0;
                    // downloadCancelled is checked after each read, so a cancel stops the copy at
                    // the next buffer; the finally block then deletes the partial file.
                    while ((count = input.read(data)) != -1 && !AppUtils.downloadCancelled) {
                        total += count;
                        // For a 1,000,000-byte file, 50,000 bytes read gives 5. getContentLength
                        // returns -1 when the size is unknown, so progress stays 0 and no progress
                        // updates are posted.
                        final int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                        AppUtils.downloadPercent = progress;
                        // Updates are posted only at multiples of 5 and at most once per value,
                        // such as 5, 10 and 15, rather than after every 8 KB buffer.
                        if(progress % 5 == 0 && progress != son_progress) {
                            progressBuilder.setProgress(100, progress, false);
                            notificationManager.notify(notificationId, progressBuilder.build());
                            son_progress = progress;
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    AppUtils.downloadSucceeded = true;
                }
            }
        }
        catch(Exception e){
            // Any failure deletes the file, shows the error notification and stores the exception
            // message in downloadError.
            File f = new File(filePath);
            f.delete();
            updateNotification(-1, filename);
            AppUtils.downloadSucceeded = false;
            AppUtils.downloadError = e.getMessage();
        }
        finally {
            if (AppUtils.downloadCancelled) {
                File f = new File(filePath);
                f.delete();
            }

            // An APK that fails validation after the transfer is deleted even when no exception
            // occurred.
            if(format.equals("apk") && !AppUtils.isValidApkPath(filePath)){
                File f = new File(filePath);
                f.delete();
            }

        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // intents.
        return null;
    }

}
