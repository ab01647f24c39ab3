/*
 * Turns data-only Firebase Cloud Messaging pushes into system notifications. onMessageReceived
 * first reports receipt to the server's bildirimler.php endpoint and copies the payload fields
 * into instance fields. It then starts up to two Glide image loads; each load, or its skip when
 * the URL is empty, increments loadCount and calls onImageLoaded. When the count reaches two,
 * onImageLoaded flags a new notification in a file and calls showNotification. That method builds
 * a per-setting channel on Android 8.0+, applies light, sound, vibration and style, and posts the
 * notification. Taps and dismissals reach BildirimDismiss through PendingIntents.
 */
package com.quavaria.ayi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.listing.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class CFireBaseServis extends FirebaseMessagingService {

    public String title;
    public String content;
    public String colorHex;
    public String sound;
    public String vibration;
    public String light;
    public String command;
    public String notificationId;
    public String notificationType;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Counts resolved images for the current message. Each of the two image branches adds exactly
     * one, whether the image loaded, failed or was skipped, so a count of 2 means largeIcon and
     * splashIcon are both final.
     */
    public int loadCount = 0;
    public Bitmap largeIcon = null;
    public Bitmap splashIcon = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            // Only data payloads are handled; a message with an empty data map does nothing.
            if (remoteMessage.getData().size() > 0) {

                try {

                    notificationId = remoteMessage.getData().get("bildirim_id");
                    notificationType = remoteMessage.getData().get("bildirim_tur");

                    // The reporting request's result is ignored, and any exception while building
                    // or starting it is swallowed so the notification still goes ahead.
                    AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                        @Override
                        public void onResult(String result) {
                        }
                    });
                    // For example, id 42 and type x produce the query
                    // ...?komut=kaydet&bildirim_id=42&bildirim_tur=x after the domain string.
                    YukleTask.execute(getResources().getString(R.string.domain) + "/bildirimler.php?komut=kaydet&bildirim_id=" + notificationId + "&bildirim_tur=" + notificationType);


                }
                catch(Exception ign){
                }

                title = remoteMessage.getData().get("baslik");
                content = remoteMessage.getData().get("icerik");
                String icon_url = remoteMessage.getData().get("icon_url");
                String splash_url = remoteMessage.getData().get("splash_url");
                colorHex = remoteMessage.getData().get("renk");
                sound = remoteMessage.getData().get("ses");
                vibration = remoteMessage.getData().get("titresim");
                light = remoteMessage.getData().get("isik");
                command = remoteMessage.getData().get("komut");

                // If the icon_url key is absent, equals throws and the outer catch drops the whole
                // message silently; an empty string means no large icon.
                if(!icon_url.equals("")) {
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(CFireBaseServis.this).asBitmap();
                    requestBuilder.load(icon_url);
                    // Glide delivers the bitmap asynchronously into largeIcon. A failed load is
                    // treated like a success with a null bitmap, so the count still advances.
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady( Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            onBitmapLoaded(resource);
                        }

                        public void onBitmapLoaded(Bitmap resource) {
                            largeIcon = resource;
                            loadCount++;
                            onImageLoaded();
                        }

                        // Nothing needs releasing here because the bitmap is only held in a field.
                        @Override
                        public void onLoadCleared( Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed( Drawable errorDrawable) {
                            onBitmapLoaded(null);
                        }
                    });
                }
                else{
                    largeIcon = null;
                    loadCount++;
                    onImageLoaded();
                }

                // Same pattern as the icon: the splash image ends up in splashIcon or as null, and
                // either outcome advances loadCount exactly once.
                if(!splash_url.equals("")) {
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(CFireBaseServis.this).asBitmap();
                    requestBuilder.load(splash_url);
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady( Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            onBitmapLoaded(resource);
                        }

                        public void onBitmapLoaded(Bitmap resource) {
                            splashIcon = resource;
                            loadCount++;
                            onImageLoaded();
                        }

                        @Override
                        public void onLoadCleared( Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed( Drawable errorDrawable) {
                            onBitmapLoaded(null);
                        }
                    });
                }
                else{
                    splashIcon = null;
                    loadCount++;
                    onImageLoaded();
                }

            }
        }
        catch(Exception mac){
        }

    }

    // Shows the notification once both the icon and the splash image are resolved
    public void onImageLoaded(){
        // With a count of 1 nothing happens yet because the other image is still pending. The
        // counter is reset before showing so the next message starts from zero.
        if(loadCount==2){
            loadCount = 0;
            // Writes "1" to yeni_bildirim.txt before posting, so code that reads this file can
            // tell that an unseen notification arrived.
            AppUtils.writeFile(getBaseContext(), "yeni_bildirim.txt", "1");
            showNotification(title, content, colorHex, sound, vibration, light, command, largeIcon, splashIcon);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token argument is not used here; AppUtils.fetchFirebaseToken is called with a
        // context instead.
        AppUtils.fetchFirebaseToken(getBaseContext());
    }


    public final void showNotification(final String baslik, final String icerik, final String hex_color, final String ses, final String titresim, final String isik, final String komut, Bitmap large_icon, Bitmap large_icon_splash) {
        try {

            // kanal_id stays "0" below Android 8.0, where the builder's channel id has no effect.
            String kanal_id = "0";
            String sesli_channel_id = "555";
            String sessiz_channel_id = "556";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                // silinen kanal gösterilen bildirimlerini de kaldırır; her ayar seçimi kendi kanalını alır
                sesli_channel_id += "-" + titresim + "-" + isik;
                // For example, titresim "1" and isik "RED" give channel 555-1-RED when sound is on
                // and 556-1-RED when it is off.
                sessiz_channel_id += "-" + titresim + "-" + isik;

                // The system fixes a channel's sound, lights and vibration once the channel is
                // created. Calling create again with the same id does not change them, so each
                // setting combination needs a separate id.
                if(ses.equals("1")) {
                    kanal_id = sesli_channel_id;
                    NotificationChannel serviceChannel = new NotificationChannel(
                            kanal_id,
                            "Bildirimler",
                            android.app.NotificationManager.IMPORTANCE_MAX
                    );
                    serviceChannel.setShowBadge(true);
                    // Only these seven names set a light colour; any other non-empty value still
                    // turns lights on with the system default colour.
                    if (isik.equals("WHITE")) {
                        serviceChannel.setLightColor(Color.WHITE);
                    }
                    if (isik.equals("RED")) {
                        serviceChannel.setLightColor(Color.RED);
                    }
                    if (isik.equals("GREEN")) {
                        serviceChannel.setLightColor(Color.GREEN);
                    }
                    if (isik.equals("BLUE")) {
                        serviceChannel.setLightColor(Color.BLUE);
                    }
                    if (isik.equals("YELLOW")) {
                        serviceChannel.setLightColor(Color.YELLOW);
                    }
                    if (isik.equals("CYAN")) {
                        serviceChannel.setLightColor(Color.CYAN);
                    }
                    if (isik.equals("MAGENTA")) {
                        serviceChannel.setLightColor(Color.MAGENTA);
                    }
                    if (!isik.equals("")) {
                        serviceChannel.enableLights(true);
                    }
                    AudioAttributes att = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // This inner check is always true, because the outer branch already required
                    // ses to be "1".
                    if(ses.equals("1")) {
                        serviceChannel.setSound(alarmSound, att);
                    }
                    else{
                        serviceChannel.setSound(null, att);
                    }
                    if (titresim.equals("1")) {
                        serviceChannel.enableVibration(true);
                        serviceChannel.setVibrationPattern(new long[]{500});
                    }
                    else {
                        serviceChannel.enableVibration(false);
                    }
                    notificationManager.createNotificationChannel(serviceChannel);
                }
                else{
                    // Silent variant: the same as the sound branch, except that the channel sound
                    // is always null.
                    kanal_id = sessiz_channel_id;
                    NotificationChannel serviceChannel = new NotificationChannel(
                            kanal_id,
                            "Bildirimler",
                            android.app.NotificationManager.IMPORTANCE_MAX
                    );
                    serviceChannel.setShowBadge(true);
                    if (isik.equals("WHITE")) {
                        serviceChannel.setLightColor(Color.WHITE);
                    }
                    if (isik.equals("RED")) {
                        serviceChannel.setLightColor(Color.RED);
                    }
                    if (isik.equals("GREEN")) {
                        serviceChannel.setLightColor(Color.GREEN);
                    }
                    if (isik.equals("BLUE")) {
                        serviceChannel.setLightColor(Color.BLUE);
                    }
                    if (isik.equals("YELLOW")) {
                        serviceChannel.setLightColor(Color.YELLOW);
                    }
                    if (isik.equals("CYAN")) {
                        serviceChannel.setLightColor(Color.CYAN);
                    }
                    if (isik.equals("MAGENTA")) {
                        serviceChannel.setLightColor(Color.MAGENTA);
                    }
                    if (!isik.equals("")) {
                        serviceChannel.enableLights(true);
                    }
                    AudioAttributes att = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();

                    serviceChannel.setSound(null, att);
                    if (titresim.equals("1")) {
                        serviceChannel.enableVibration(true);
                        serviceChannel.setVibrationPattern(new long[]{500});
                    }
                    else {
                        serviceChannel.enableVibration(false);
                    }
                    notificationManager.createNotificationChannel(serviceChannel);
                }

            }

            // nextInt(61) returns 0 to 60, so ids fall between 20 and 80. The same number serves
            // as the notification id and as the tap intent's request code.
            int randomid = new Random().nextInt(61) + 20;
            notificationBuilder = new NotificationCompat.Builder(CFireBaseServis.this, kanal_id);

            // hex_color is expected without the leading #, so "FF0000" becomes red. A value that
            // cannot be parsed throws, and the catch below means no notification is shown.
            final int color = Color.parseColor("#" + hex_color);

            Notification notification;
                notificationBuilder
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setOnlyAlertOnce(true)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(baslik)
                        .setContentText(icerik)
                        .setSmallIcon(R.drawable.bildirim)
                        .setColor(color)
                        .setLargeIcon(large_icon)
                        .setTicker("")
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setNumber(1)
                        .setContentIntent(createCommandIntent(getApplicationContext(), komut, randomid))
                        .setDeleteIntent(createDismissIntent(getApplicationContext()));
                // Builder lights only matter before Android 8.0; on later versions the channel's
                // light settings are used.
                if(isik.equals("WHITE")){
                    notificationBuilder.setLights(Color.WHITE, 1000, 1000);
                }
                if(isik.equals("RED")){
                    notificationBuilder.setLights(Color.RED, 1000, 1000);
                }
                if(isik.equals("GREEN")){
                    notificationBuilder.setLights(Color.GREEN, 1000, 1000);
                }
                if(isik.equals("BLUE")){
                    notificationBuilder.setLights(Color.BLUE, 1000, 1000);
                }
                if(isik.equals("YELLOW")){
                    notificationBuilder.setLights(Color.YELLOW, 1000, 1000);
                }
                if(isik.equals("CYAN")){
                    notificationBuilder.setLights(Color.CYAN, 1000, 1000);
                }
                if(isik.equals("MAGENTA")){
                    notificationBuilder.setLights(Color.MAGENTA, 1000, 1000);
                }

                // A splash image switches to the big picture style, which also shows the large
                // icon in the expanded view. Without one, long text gets the big text style.
                if(large_icon_splash!=null) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(large_icon_splash);
                    bigPictureStyle.bigLargeIcon(large_icon);
                    notificationBuilder.setStyle(bigPictureStyle);
                }
                else{
                    // At 35 characters or more, the collapsed text is cleared and the full content
                    // appears only when expanded; a 20-character text stays as plain content text.
                    if(icerik.length()>=35) {
                        notificationBuilder.setContentText("");
                        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                        bigText.bigText(icerik);
                        notificationBuilder.setStyle(bigText);
                    }
                }

            // Both branches set high priority and differ only in sound. Builder priority and sound
            // apply on versions without channels.
            if(ses.equals("1")) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setSound(alarmSound);
            }
            else{
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                notificationBuilder.setSound(null);
            }
            // setVibrate covers versions without channels. The explicit vibrate call after notify
            // buzzes for 500 ms whatever the channel settings are.
            if(titresim.equals("1")) {
                notificationBuilder.setVibrate(new long[]{500});
            }

            notification = notificationBuilder.build();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(randomid, notification);

            if(titresim.equals("1")) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
            }

            // The badge count is set to 1 for each notification rather than incremented.
            AppUtils.setBadgeCount(getApplicationContext(), 1);

        } catch (Exception bb) {
        }
    }

    public final PendingIntent createCommandIntent(Context context, String komut, int requestCode) {
        // Both PendingIntents send a broadcast to BildirimDismiss, carrying a value under the same
        // extra key.
        Intent intent = new Intent(context, BildirimDismiss.class);
        intent.putExtra("com.quavaria.ayi.bildirim_genel", komut);
        // FLAG_CANCEL_CURRENT together with the per-notification request code gives each
        // notification its own intent carrying its own komut.
        return PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public final PendingIntent createDismissIntent(Context context) {
        Intent intent = new Intent(context, BildirimDismiss.class);
        intent.putExtra("com.quavaria.ayi.bildirim_genel", "");
        // A fixed request code of 1 with FLAG_UPDATE_CURRENT means all notifications share one
        // dismiss intent, whose extra is always empty.
        return PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
