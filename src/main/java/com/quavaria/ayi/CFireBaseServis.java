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

import b.i.e.g_2;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.listing.AppUtils;
import d.b.a.b_2;
import d.b.a.i;
import d.b.a.n.o.j;
import d.b.a.r.i.c_2;
import d.c.c.p.s;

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
    public g_2.e_2 notificationBuilder;
    public int loadCount = 0;
    public Bitmap largeIcon = null;
    public Bitmap splashIcon = null;

    @Override
    public void p(s remoteMessage) {

        try {
            if (remoteMessage.c().size() > 0) {

                try {

                    notificationId = remoteMessage.c().get("bildirim_id");
                    notificationType = remoteMessage.c().get("bildirim_tur");

                    AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                        @Override
                        public void onResult(String result) {
                        }
                    });
                    YukleTask.execute(getResources().getString(R.string.domain) + "/bildirimler.php?komut=kaydet&bildirim_id=" + notificationId + "&bildirim_tur=" + notificationType);


                }
                catch(Exception ign){
                }

                title = remoteMessage.c().get("baslik");
                content = remoteMessage.c().get("icerik");
                String icon_url = remoteMessage.c().get("icon_url");
                String splash_url = remoteMessage.c().get("splash_url");
                colorHex = remoteMessage.c().get("renk");
                sound = remoteMessage.c().get("ses");
                vibration = remoteMessage.c().get("titresim");
                light = remoteMessage.c().get("isik");
                command = remoteMessage.c().get("komut");

                if(!icon_url.equals("")) {
                    d.b.a.i requestBuilder = b_2.u(CFireBaseServis.this).j();
                    requestBuilder.t0(icon_url);
                    ((i) ((i) requestBuilder.f(j.a)).X(false)).l0(new c_2() {
                        @Override
                        public void b( Object resource, d.b.a.r.j.b_2 transition) {
                            onBitmapLoaded((Bitmap) resource);
                        }

                        public void onBitmapLoaded(Bitmap resource) {
                            largeIcon = (Bitmap) resource;
                            loadCount++;
                            onImageLoaded();
                        }

                        @Override
                        public void f( Drawable placeholder) {

                        }
                    });
                }
                else{
                    largeIcon = null;
                    loadCount++;
                    onImageLoaded();
                }

                if(!splash_url.equals("")) {
                    d.b.a.i requestBuilder = b_2.u(CFireBaseServis.this).j();
                    requestBuilder.t0(splash_url);
                    ((i) ((i) requestBuilder.f(j.a)).X(false)).l0(new c_2() {
                        @Override
                        public void b( Object resource, d.b.a.r.j.b_2 transition) {
                            onBitmapLoaded((Bitmap) resource);
                        }

                        public void onBitmapLoaded(Bitmap resource) {
                            splashIcon = (Bitmap) resource;
                            loadCount++;
                            onImageLoaded();
                        }

                        @Override
                        public void f( Drawable placeholder) {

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
        if(loadCount==2){
            loadCount = 0;
            AppUtils.writeFile(getBaseContext(), "yeni_bildirim.txt", "1");
            showNotification(title, content, colorHex, sound, vibration, light, command, largeIcon, splashIcon);
        }
    }

    @Override
    public void r(String token) {
        AppUtils.fetchFirebaseToken(getBaseContext());
    }


    public final void showNotification(final String baslik, final String icerik, final String hex_color, final String ses, final String titresim, final String isik, final String komut, Bitmap large_icon, Bitmap large_icon_splash) {
        try {

            String kanal_id = "0";
            String sesli_channel_id = "555";
            String sessiz_channel_id = "556";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                notificationManager.deleteNotificationChannel(sesli_channel_id);
                notificationManager.deleteNotificationChannel(sessiz_channel_id);

                if(ses.equals("1")) {
                    kanal_id = sesli_channel_id;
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
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build();

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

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
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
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

            notificationBuilder = new g_2.e_2(CFireBaseServis.this, kanal_id);

            final int color = Color.parseColor("#" + hex_color);

            Notification notification;
                notificationBuilder
                        .f(true)
                        .t(false)
                        .u(true)
                        .E(System.currentTimeMillis())
                        .l(baslik)
                        .k(icerik)
                        .y(R.drawable.bildirim)
                        .i(color)
                        .p(large_icon)
                        .B("")
                        .g(1)
                        .s(1)
                        .j(createCommandIntent(getApplicationContext(), komut))
                        .n(createDismissIntent(getApplicationContext()));
                if(isik.equals("WHITE")){
                    notificationBuilder.q(Color.WHITE, 1000, 1000);
                }
                if(isik.equals("RED")){
                    notificationBuilder.q(Color.RED, 1000, 1000);
                }
                if(isik.equals("GREEN")){
                    notificationBuilder.q(Color.GREEN, 1000, 1000);
                }
                if(isik.equals("BLUE")){
                    notificationBuilder.q(Color.BLUE, 1000, 1000);
                }
                if(isik.equals("YELLOW")){
                    notificationBuilder.q(Color.YELLOW, 1000, 1000);
                }
                if(isik.equals("CYAN")){
                    notificationBuilder.q(Color.CYAN, 1000, 1000);
                }
                if(isik.equals("MAGENTA")){
                    notificationBuilder.q(Color.MAGENTA, 1000, 1000);
                }

                if(large_icon_splash!=null) {
                    g_2.b_2 bigPictureStyle = new g_2.b_2();
                    bigPictureStyle.h(large_icon_splash);
                    bigPictureStyle.g(large_icon);
                    notificationBuilder.A(bigPictureStyle);
                }
                else{
                    if(icerik.length()>=35) {
                        notificationBuilder.k("");
                        g_2.c_2 bigText = new g_2.c_2();
                        bigText.g(icerik);
                        notificationBuilder.A(bigText);
                    }
                }

            if(ses.equals("1")) {
                notificationBuilder.v(1);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.z(alarmSound);
            }
            else{
                notificationBuilder.v(1);
                notificationBuilder.z(Uri.parse("file:///android_asset/silent.mp3"));
            }
            if(titresim.equals("1")) {
                notificationBuilder.C(new long[]{500});
            }

            notification = notificationBuilder.b();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int randomid = new Random().nextInt(61) + 20;
            notificationManager.notify(randomid, notification);

            if(titresim.equals("1")) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
            }

            AppUtils.setBadgeCount(getApplicationContext(), 1);

        } catch (Exception bb) {
        }
    }

    public final PendingIntent createCommandIntent(Context context, String komut) {
        Intent intent = new Intent(context, BildirimDismiss.class);
        intent.putExtra("com.quavaria.ayi.bildirim_genel", komut);
        return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public final PendingIntent createDismissIntent(Context context) {
        Intent intent = new Intent(context, BildirimDismiss.class);
        intent.putExtra("com.quavaria.ayi.bildirim_genel", "");
        return PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
