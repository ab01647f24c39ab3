/*
 * A start screen that prepares app-wide state, loads the ad configuration through
 * AppUtils.fetchAdConfig and then opens MainActivity, passing on an app id taken from a deep link
 * path or an "app_id" extra. onCreate runs initialize first. initialize sets AppUtils.appContext,
 * configures the crash screen, reads the version name, counts launches for Glide cache clearing on
 * a background thread, registers BildirimDismiss and creates two notification channels.
 * AppUtils.adsShown decides the flow: when it is true the screen forwards quickly, and when it is
 * false it shows the loading layout and waits for the config before setting the flag. On failure
 * both flows show a retry dialog that clears the flag.
 */
package com.quavaria.ayi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import androidx.preference.PreferenceManager;

import app.listing.AppUtils;
import app.listing.DialogHelper;

public class Launcher extends AppCompatActivity {

    /**
     * An empty value means there is no target app. A non-empty value makes both flows open
     * MainActivity with it as "app_id".
     */
    public String appId = "";
    public LinearLayout loadingLayout;
    /**
     * Registered in initialize and unregistered in onDestroy, so there is one registration per
     * Launcher instance.
     */
    public BildirimDismiss reciver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // modülleri başlat
        initialize();
        // bir derin bağlantı kontrol et
        final Intent intent = getIntent();
        Uri appLinkData = intent.getData();
        if (appLinkData != null) {
            // The last path piece is the app id. ".../app/123" and ".../app/123/" both give "123",
            // because split drops trailing empty strings. A query or fragment is not part of the path.
            String[] data_dizi = appLinkData.getPath().split("\\/");
            appId = data_dizi[data_dizi.length - 1];
        } else {
            try {
                // getStringExtra returns null when the extra is absent. Calling equals on null
                // then throws, the catch swallows the exception, and appId stays empty.
                if (!intent.getStringExtra("app_id").equals("")) {
                    appId = intent.getStringExtra("app_id");
                }
            } catch (Exception ignored) {
            }
        }


        setContentView(R.layout.activity_launcher);
        final ImageView logo = findViewById(R.id.logo);
        this.loadingLayout = findViewById(R.id.layout_yukleniyor);

        // adsShown is set true only by the success callback below and cleared by the retry and
        // exit buttons. When it is set, an app id goes straight to MainActivity with CLEAR_TOP and
        // SINGLE_TOP, so a MainActivity already in the task is brought forward and receives the
        // intent instead of a second copy being created.
        if (AppUtils.adsShown) {
            if (appId.length() > 0) {
                Intent intent_instant = new Intent(Launcher.this, MainActivity.class);
                intent_instant.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent_instant.putExtra("app_id", appId);
                startActivity(intent_instant);
                finish();
            } else {
                // appId is empty in this branch, so the delay before the config is fetched again
                // is always 300 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.fetchAdConfig(Launcher.this, new Runnable() {
                            @Override
                            public void run() {
                                Intent main_intent = new Intent(Launcher.this, MainActivity.class);
                                main_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                main_intent.putExtra("app_id", appId);
                                startActivity(main_intent);

                                // finish is delayed by 200 ms, so Launcher stays beneath
                                // MainActivity while MainActivity starts.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 200);
                            }

                        }, new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showChoiceDialogWithCallbacks("", "İnternetiniz kapalı veya sunucuya ulaşılamıyor. Lütfen açıp tekrar deneyin.", "Tekrar Dene", "Çıkış", Launcher.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Retry clears adsShown and restarts Launcher with its
                                        // original intent, so a deep link survives. The new
                                        // instance then takes the full loading path.
                                        AppUtils.adsShown = false;
                                        finish();
                                        startActivity(getIntent());
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.adsShown = false;
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }, appId.equals("") ? 300 : 0);
            }
        } else {
            // The logo stays hidden while the config loads and comes back on success, just before
            // the intro animation starts.
            logo.setVisibility(View.GONE);

            AppUtils.fetchAdConfig(Launcher.this, new Runnable() {
                @Override
                public void run() {
                    getLoadingLayout(Launcher.this).setVisibility(View.GONE);
                    // The flag is set before navigating so that screens which check adsShown, as
                    // KategoriAc.onResume does, don't send the user back to Launcher.
                    AppUtils.adsShown = true;
                    logo.setVisibility(View.VISIBLE);
                    if (!Launcher.this.appId.equals("")) {
                        Intent intent_instant = new Intent(Launcher.this, MainActivity.class);
                        intent_instant.putExtra("app_id", appId);
                        startActivity(intent_instant);
                        finish();
                    } else {
                        // Launcher başlangıç sunumu ve ana ekranına git
                        startIntroAnimation();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showChoiceDialogWithCallbacks("", "İnternetiniz kapalı veya sunucuya ulaşılamıyor. Lütfen açıp tekrar deneyin.", "Tekrar Dene", "Çıkış", Launcher.this, new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.adsShown = false;
                            finish();
                            startActivity(getIntent());
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.adsShown = false;
                            finish();

                        }
                    });
                }
            });
        }
    }

    /**
     * Static accessor used from the success callback to reach the loading layout that onCreate
     * stored.
     */
    public static LinearLayout getLoadingLayout(Launcher activity) {
        return activity.loadingLayout;
    }

    /**
     * Starts the alpha animation on the frame and the translate animation on the logo. The logo's
     * listener opens MainActivity when its animation ends, so the length of the animation decides
     * when navigation happens.
     */
    public void startIntroAnimation() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.alpha);
        a.reset();
        FrameLayout frmLayout = findViewById(R.id.frm_layout);
        frmLayout.clearAnimation();
        frmLayout.startAnimation(a);

        Animation a2 = AnimationUtils.loadAnimation(this, R.anim.translate);
        a2.reset();
        ImageView logo = findViewById(R.id.logo);
        logo.clearAnimation();
        a2.setAnimationListener(new LogoAnimationListener());
        logo.startAnimation(a2);
    }

    public class LogoAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // This intent carries no app id, because this path is reached only when appId is
            // empty.
            Intent intent = new Intent(Launcher.this, MainActivity.class);
            startActivity(intent);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reciver);
    }

    /**
     * On Android 8 and above, creates the "download-bildirim" channel at default importance.
     * Creating a channel whose id already exists does not add a second channel, so this can run on
     * every launch.
     */
    public final void createDownloadNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "download-bildirim";
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Download-Bildirim", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Works like the download channel, but uses the id "genel-bildirim" and turns on launcher
     * badges.
     */
    public final void createGeneralNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "genel-bildirim";
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, "Genel-Bildirim", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = getSystemService(NotificationManager.class);
            serviceChannel.setShowBadge(true);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Reads the launch counter. A missing value, read as -1, is replaced by 10, which is stored
     * and returned. After a launch that reads 0, the decrement stores -1, so the next read starts
     * the cycle again at 10.
     */
    public int getCacheCount() {
        String PREF_NAME = "cache_sayisi";
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int sonuc = prf.getInt(PREF_NAME, -1);
        if (sonuc == -1) {
            SharedPreferences.Editor editor = prf.edit();
            editor.putInt(PREF_NAME, 10);
            editor.apply();
            sonuc = 10;
        }
        return sonuc;
    }

    /**
     * Writes the current value minus one, with no lower bound. apply updates the in-memory
     * preferences at once and the disk later, so a read right after sees the new value.
     */
    public void decrementCacheCount() {
        String PREF_NAME = "cache_sayisi";
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int sonuc = prf.getInt(PREF_NAME, -1);
        SharedPreferences.Editor editor = prf.edit();
        editor.putInt(PREF_NAME, sonuc - 1);
        editor.apply();
    }

    public void initialize() {
        AppUtils.appContext = getApplicationContext();

        // kütüphane ayarlarını başlat
        cat.ereza.customactivityoncrash.config.CaocConfig.Builder options = cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create();
        // The crash screen is shown even when the app crashed in the background, and it includes
        // error details and a restart button.
        options.backgroundMode(cat.ereza.customactivityoncrash.config.CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM);
        options.enabled(true);
        options.showErrorDetails(true);
        options.showRestartButton(true);
        options.logErrorOnRestart(true);

        options.trackActivities(true);
        options.minTimeBetweenCrashesMs(2000);

        options.errorDrawable(R.drawable.notfound);

        options.restartActivity(null);
        options.errorActivity(null);
        options.eventListener(null);
        options.apply();


        // versiyon kodunu uygulama ayarlarından çek
        try {
            // The version name goes into AppUtils.appVersion. If the package lookup throws, a
            // toast is shown and the process ends with System.exit(0).
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppUtils.appVersion = pInfo.versionName;
        } catch (Exception ignored) {
            DialogHelper.showToastWithContext("Versiyon kodu yüklenirken hata oluştu!", Launcher.this);
            System.exit(0);
        }


        // önbellek sayacını arka planda işle
        new Thread(new Runnable() {
            @Override
            public void run() {
                // sayaç sıfıra inince önbelleği temizle
                int cache_sayisi = Launcher.this.getCacheCount();
                if (cache_sayisi == 0) {
                    com.bumptech.glide.Glide loader = com.bumptech.glide.Glide.get(getApplicationContext());
                    loader.clearDiskCache();
                }

                Launcher.this.decrementCacheCount();
            }
        }).start();

        // Broadcasts with this action go to BildirimDismiss. A new registration is made each time
        // Launcher is created, and removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavaria.ayi.bildirim_genel");
        reciver = new BildirimDismiss();
        registerReceiver(reciver, intentFilter);

        createDownloadNotificationChannel();
        createGeneralNotificationChannel();

    }

}
