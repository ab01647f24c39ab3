/*
 * Builds and posts one notification. On Android O and later it first creates a channel whose id
 * encodes the sound, vibration and light choices, then builds a NotificationCompat notification on
 * that channel with color, icons, lights, style, sound and vibration, and posts it under a random
 * id from 20 to 80. A tap broadcasts the given command to BildirimDismiss, and dismissing it
 * broadcasts an empty command. An exception in the channel, builder or intent stage returns before
 * anything is posted; one in the last stage is swallowed.
 */
package app.listing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.quavaria.ayi.BildirimDismiss;
import com.quavaria.ayi.R;

import java.util.Random;

public class NotificationHelper {

    /**
     * Flags are compared as strings: sound and vibration are on only for "1", and isik_acilsin is
     * one of seven color names or empty for no lights. renk_hex is hex digits without the "#". A
     * null flag makes an equals call throw, which ends the method without posting.
     */
    public static void show(
            Context context,
            String baslik,
            String icerik,
            String renk_hex,
            String sesli_acilsin,
            String titresim_acilsin,
            String isik_acilsin,
            String bildirim_komut,
            Bitmap large_icon,
            Bitmap large_icon_splash
    ){
        // Stays "0" below O, where NotificationCompat does not use the channel id.
        String channelId = "0";
        String sesli_channel_id = "555";
        String sessiz_channel_id = "556";
        //Notification channel oluştur
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // A channel's sound, vibration and lights cannot be changed once it is created, and
                // deleting it would remove the notifications shown in it. So each choice of flags
                // gets its own channel id.
                sesli_channel_id += "-" + titresim_acilsin + "-" + isik_acilsin;
                sessiz_channel_id += "-" + titresim_acilsin + "-" + isik_acilsin;
                NotificationChannel serviceChannel;
                
                if(sesli_acilsin.equals("1")){
                    // E.g. sound "1", vibration "1" and lights "RED" give channel "555-1-RED"; the
                    // same flags with sound off give "556-1-RED".
                    channelId = sesli_channel_id;
                    serviceChannel =  new NotificationChannel(
                            channelId,
                            "Bildirimler",
                            NotificationManager.IMPORTANCE_MAX
                    );  
                }else{
                    channelId = sessiz_channel_id;
                    serviceChannel =  new NotificationChannel(
                            channelId,
                            "Bildirimler",
                            NotificationManager.IMPORTANCE_MAX
                    );           
                }
                
                serviceChannel.setShowBadge(true);
                // Only these seven exact, upper-case names set a channel light color; any other
                // value leaves the color unset.
                if(isik_acilsin.equals("WHITE")){serviceChannel.setLightColor(Color.WHITE);}
                if(isik_acilsin.equals("RED")){serviceChannel.setLightColor(Color.RED);}
                if(isik_acilsin.equals("GREEN")){serviceChannel.setLightColor(Color.GREEN);}
                if(isik_acilsin.equals("BLUE")){serviceChannel.setLightColor(Color.BLUE);}
                if(isik_acilsin.equals("YELLOW")){serviceChannel.setLightColor(Color.YELLOW);}
                if(isik_acilsin.equals("CYAN")){serviceChannel.setLightColor(Color.CYAN);}
                if(isik_acilsin.equals("MAGENTA")){serviceChannel.setLightColor(Color.MAGENTA);}
                // Any non-empty value turns lights on, even one that matched no color above; only
                // the empty string leaves them off.
                if(!isik_acilsin.equals("")){serviceChannel.enableLights(true);}
                
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The silent channel is given a null sound explicitly, because a new channel
                // otherwise plays the default notification sound.
                if(sesli_acilsin.equals("1")){serviceChannel.setSound(soundUri, audioAttributes);}
                else{serviceChannel.setSound(null, audioAttributes);}
                
                //channel oluştur
                if (titresim_acilsin.equals("1")) {
                    // Both branches create the channel only after every setting above is applied;
                    // only the vibration settings differ between them.
                    serviceChannel.setVibrationPattern(new long[]{250, 500});
                    serviceChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(serviceChannel);                        
                } else {
                    serviceChannel.enableVibration(false); // vibration özelliğini devre dışı bırak
                    notificationManager.createNotificationChannel(serviceChannel);
                }   
                                           
                
            }            
        }catch(Exception e1){return;};
    
            
        //NotificationBuilder builder
        androidx.core.app.NotificationCompat.Builder notificationBuilder = null;
        try{
            // Color.parseColor needs a value like "#RRGGBB" or "#AARRGGBB"; e.g. renk_hex "FF5722"
            // becomes "#FF5722". An invalid value throws IllegalArgumentException and the method
            // returns before posting.
            notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
            // Hex color
            int color = Color.parseColor("#"+renk_hex);
           
            // Başlık, içerik, ikon ve renk ayarları
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setOnlyAlertOnce(true); 
            notificationBuilder.setWhen(System.currentTimeMillis()); 
            notificationBuilder.setContentTitle(baslik);
            notificationBuilder.setContentText(icerik);   
            notificationBuilder.setSmallIcon(R.drawable.bildirim);
            notificationBuilder.setColor(color);
            notificationBuilder.setLargeIcon(large_icon);
            notificationBuilder.setTicker("");   
            
            
        }catch(Exception e){return;}

        Random rnd = new Random();
        // Gives an id from 20 to 80 inclusive. A repeated id replaces the notification already
        // shown under it. The tap intent takes the same number as its request code.
        int randomNumber = rnd.nextInt(61) + 20;

        try{
            notificationBuilder.setBadgeIconType(androidx.core.app.NotificationCompat.BADGE_ICON_SMALL);
            notificationBuilder.setNumber(1);
            notificationBuilder.setContentIntent(createCommandIntent(context, bildirim_komut, randomNumber));
            
             // Buradaki intent bildirim kapatmak için defaultIntentBildirimeTiklanmaz anlamında kullanılıyor!
            notificationBuilder.setDeleteIntent(createDismissIntent(context));
            
            // Işık Efekti
            if (isik_acilsin.equals("WHITE")){notificationBuilder.setLights(Color.WHITE, 1000, 1000);}
            // These builder lights, like the builder priority, sound and vibration below, take
            // effect below O; from O the channel's settings apply.
            if (isik_acilsin.equals("RED")){notificationBuilder.setLights(Color.RED, 1000, 1000);}
            if (isik_acilsin.equals("GREEN")){notificationBuilder.setLights(Color.GREEN, 1000, 1000);}
            if (isik_acilsin.equals("BLUE")){notificationBuilder.setLights(Color.BLUE, 1000, 1000);}
            if (isik_acilsin.equals("YELLOW")){notificationBuilder.setLights(Color.YELLOW, 1000, 1000);}
            if (isik_acilsin.equals("CYAN")){notificationBuilder.setLights(Color.CYAN, 1000, 1000);}
            if (isik_acilsin.equals("MAGENTA")){notificationBuilder.setLights(Color.MAGENTA, 1000, 1000);}
           
        }catch(Exception e){return;}
        
        
        try{ 
            // Büyük resim varsa resimli stil kullanılır
            if(large_icon_splash != null){
                // A big picture takes precedence: when large_icon_splash is set, the big-text
                // style below is never used, whatever the content length.
                androidx.core.app.NotificationCompat.BigPictureStyle bigPictureStyle = new androidx.core.app.NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(large_icon_splash);
                bigPictureStyle.bigLargeIcon(large_icon);
                notificationBuilder.setStyle(bigPictureStyle);
            }else{
                // Content of 35 characters or more moves into BigTextStyle and the collapsed text
                // is cleared; e.g. a 40-character text shows only in the expanded view, while a
                // 34-character one stays as plain content text.
                if(icerik.length() >= 35 ){     
                   // Yukarıdaki içeriğin yaziyor olması isteniyor
                   notificationBuilder.setContentText("");
                   androidx.core.app.NotificationCompat.BigTextStyle bigtextstyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                   bigtextstyle.bigText(icerik);
                   notificationBuilder.setStyle(bigtextstyle);
                 }
            }            

            // Both branches set the same high priority; only the sound differs.
            if(sesli_acilsin.equals("1")){
                notificationBuilder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH);
                Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
                notificationBuilder.setSound(defaultSoundUri);
            }else{
                notificationBuilder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH);
                // The silent branch sets no sound.
                notificationBuilder.setSound(null);
            }

            // Vibration is set on the builder only for "1"; any other value sets no pattern.
            if (titresim_acilsin.equals("1")){
                notificationBuilder.setVibrate(new long[]{250, 500});
            }
            
            Notification notification;
            notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(randomNumber, notification);
            
            // Apk Badge derecesi
            AppUtils.setBadgeCount(context, 1);
            
        }catch(Exception e){}        
    }

    /**
     * The request code is the notification's id (20 to 80), apart from the dismiss intent's code 1,
     * so each shown notification delivers its own command.
     */
    public static PendingIntent createCommandIntent(Context context, String bildirim_komut, int requestCode){
        // The tap and dismiss intents target the same receiver and extra key; they differ only in
        // the extra's value and the request code.
        Intent notificationIntent = new Intent(context, BildirimDismiss.class);
        notificationIntent.putExtra("com.quavaria.ayi.bildirim_genel", bildirim_komut);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so two notifications that draw the same random id both deliver the newer
        // command.
        PendingIntent pendingint = PendingIntent.getBroadcast(
                context.getApplicationContext(),
                requestCode,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        return pendingint;
    }

    public static PendingIntent createDismissIntent(Context context){
        Intent notificationIntent = new Intent(context, BildirimDismiss.class);
        notificationIntent.putExtra("com.quavaria.ayi.bildirim_genel", "");

        // The fixed request code 1 makes every dismiss intent the same PendingIntent, and since
        // its extra is always empty, updating it changes nothing.
        PendingIntent pendingint = PendingIntent.getBroadcast(
                context.getApplicationContext(),
                1,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        return pendingint;
    }
    
}
