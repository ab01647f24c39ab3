/*
 * Runs the app's main screen: a toolbar with a navigation drawer, a tab strip bound to a
 * ViewPager, a notification shortcut, and an update banner. State is shared through static
 * AppUtils fields (user id and token, download status and percent) and small text files such as
 * yeni_bildirim.txt, first_load.txt and asset_ok.txt. At startup onCreate wires the views, loads
 * the stored user through userLoadListener and runs a silent checkForUpdate. The update button
 * starts the self-update: checkPermissionsAndUpdate hands downloadUpdate to
 * AppUtils.clearDownloadedApks, downloadUpdate starts DownloadService and startProgressPolling,
 * and once the button reads "Kur" another press makes downloadUpdate install the newest matching
 * APK.
 */
package com.quavaria.ayi;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.ads.UnityAds;

import app.listing.AppUtils;
import app.listing.DialogHelper;
import app.listing.NotificationHelper;
import app.listing.NotificationsFragment;
import app.listing.ReviewsPagerAdapter;
import app.db.user.ArgumentTask;
import app.db.user.UserEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own drawer item listener, and onCreate stores this instance in
 * AppUtils.mainActivity, so the fields below are read and changed both here and through that
 * static reference.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ViewPager viewPager;
    /**
     * updateFrame is the update banner that checkForUpdate shows only when the server version is
     * newer; notificationButton is the unread-notification shortcut, hidden whenever the unread
     * flag file holds "0".
     */
    public FrameLayout updateFrame, notificationButton;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    public Button updateButton;
    public TextView changelogText, percentText;
    /**
     * Both start empty and are filled by checkForUpdate; downloadUpdate reads them for the service
     * URL and the setup file name, so they only hold real values after a check has returned.
     */
    public String downloadUrl = "";
    public String serverVersion = "";
    public LinearLayout downloadingLayout;
    /**
     * Holds the polling Runnable built by the latest startProgressPolling call; each call replaces
     * it.
     */
    public Runnable progressPoller;
    /**
     * Set to true by downloadUpdate's download step when the service is started.
     */
    public boolean isDownloading;
    /**
     * Static accessors that let anonymous listeners reach the pager and drawer through
     * MainActivity.this.
     */
    public static ViewPager getViewPager(MainActivity activity){
        return activity.viewPager;
    }
    public static DrawerLayout getDrawerLayout(MainActivity activity){
        return activity.drawerLayout;
    }
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Unity Ads are initialized only when at least one of the three AppUtils ad modes equals
        // "unity".
        if (AppUtils.bannerAdMode.equals("unity") || AppUtils.adMode.equals("unity") || AppUtils.transitionAdMode.equals("unity")) {
            UnityAds.initialize((Context) this, "UNITY_GAME_ID", false);
        }
        AppUtils.setBadgeCount(getApplicationContext(),0);
        // KeepAlive is started as a plain service on every onCreate.
        Intent intent_ka = new Intent(getApplicationContext(), KeepAlive.class);
        startService(intent_ka);
        FirebaseAnalytics.getInstance(this);
        AppUtils.fetchFirebaseToken(getBaseContext());
        // first_load.txt marks that the app has run before; it is written before the welcome
        // notification, so the notification is shown only while readFile yields an empty string,
        // which here means the first launch.
        if (AppUtils.readFile(getBaseContext(),"first_load.txt").equals("")) {
            AppUtils.writeFile(getBaseContext(), "first_load.txt", "1");
            NotificationHelper.show(
                    getBaseContext(),
                    "Merhaba, Oyun Deposu Uygulamasına Hoş Geldin!",
                    "Binlerce birbirinden farklı modlu oyun ve uygulamaları ücretsiz indirebilirsiniz!",
                            "00b80c",
                            "1",
                            "0",
                            "BLUE",
                            "",
                            null,
                            null);
        }
        updateFrame = findViewById(R.id.ana_frame);
        progressBar = findViewById(R.id.progressBar_ilerleme);
        updateButton = findViewById(R.id.btn_guncelle);
        changelogText = findViewById(R.id.text_yenilikler);
        downloadingLayout = findViewById(R.id.layout_indiriliyor);
        percentText = findViewById(R.id.text_ilerleme_yuzdesi);
        notificationButton = findViewById(R.id.bildirim_btn);
        // Jumps to page 4, the page whose selection also clears the unread flag and reloads
        // notificationsFragment, then writes "0" to the flag file and hides this button.
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getViewPager(MainActivity.this).setCurrentItem(4);
                AppUtils.writeFile(getBaseContext(),"yeni_bildirim.txt", "0");
                hideNotificationButton();
            }
        });
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Set before the user query and the update check start, so AppUtils code can reach this
        // activity from then on.
        AppUtils.mainActivity = this;
        // Changes the process-wide default locale, so locale-dependent formatting done after this
        // line uses Turkish rules.
        Locale locale = new Locale("tr");
        Locale.setDefault(locale);
        // The database must be initialized before queryUsers; the rows come back through
        // userLoadListener, which moves its work onto the UI thread.
        AppUtils.UserDbHelper.initDatabase(this);
        AppUtils.UserDbHelper.queryUsers(userLoadListener);
        // false keeps the startup check silent: no dialog when the app is current or when the
        // request fails.
        checkForUpdate(false);
        updateButton.setOnClickListener(updateClickListener);
        FirebaseMessaging.getInstance().subscribeToTopic("genel").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
        // The members-only topic is subscribed only when AppUtils.userId is not "0", the value the
        // code uses for no signed-in user.
        if (!AppUtils.userId.equals("0")){
            FirebaseMessaging.getInstance().subscribeToTopic("genel-uyeler").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
        }
        AppUtils.applyTransparentStatusBar(this);
        AppUtils.appContext = getBaseContext();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Context.getColor(int) exists from API 23; older devices use the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toggle.getDrawerArrowDrawable().setColor(getColor(R.color.colorBlack));
        } else {
            toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorBlack));
        }
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        View indirilenler = findViewById(R.id.indirilenler_btn);
        indirilenler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Indirilenler.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        final TextView arama = findViewById(R.id.arama_kutusu);
        arama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Arama.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        final TabLayout ana_tablo = findViewById(R.id.ana_tablo);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        final ReviewsPagerAdapter pagerAdapter = new ReviewsPagerAdapter(
                getSupportFragmentManager(),
                androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT,
                ana_tablo.getTabCount(),
                viewPager);
        // Keeping count-1 pages offscreen keeps every page alive once created; with 5 pages the
        // limit is 4, and with 0 or 1 pages it falls back to 1.
        int toplam_sayfa_sayisi = 1;
        if (pagerAdapter.getCount()>1) {
            toplam_sayfa_sayisi = pagerAdapter.getCount()-1;
        }
        viewPager.setOffscreenPageLimit(toplam_sayfa_sayisi);
        viewPager.setAdapter(pagerAdapter);
        ana_tablo.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 and page 3 need no refresh; pages 1 and 2 rebuild their fragment views,
                // and page 4 clears the unread flag and reloads notifications. Any exception from
                // these refreshes is swallowed, so a page change never fails because of them.
                if (position == 0) {
                    return;
                }
                try {
                    if (position == 1) {
                        pagerAdapter.gamesFragment.setupViews();
                    }
                    if (position == 2) {
                        pagerAdapter.appsFragment.setupViews();
                    }
                    if (position == 3) {
                        return;
                    }
                    if (position == 4) {
                        AppUtils.writeFile(getBaseContext(),"yeni_bildirim.txt", "0");
                        hideNotificationButton();
                        pagerAdapter.notificationsFragment.initViews();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // When the drawer has no header, onCreate returns here and skips the unread-flag setup,
        // the app_id extra and the delayed first-run asset check.
        View headerView = navigationView.getHeaderView(0);
        if (headerView==null){
            return;
        } else {
            TextView version = (TextView) headerView.findViewById(R.id.version);
            version.setText("v" + AppUtils.appVersion);
        }
        String yeni_bildirim = AppUtils.readFile(getBaseContext(),"yeni_bildirim.txt");
        // A missing or "0" flag is normalized to "0" and the button hidden; any other stored value
        // leaves the button visible.
        if (yeni_bildirim.equals("0") || yeni_bildirim.equals("")) {
            AppUtils.writeFile(getBaseContext(),"yeni_bildirim.txt","0");
            hideNotificationButton();
        }
        try {
            // getStringExtra returns null when the launching intent has no app_id, so equals
            // throws and the catch leaves the activity as is; a non-empty id opens that app's
            // page.
            String app_id = getIntent().getStringExtra("app_id");
            if (!app_id.equals("")){
                Intent intent = new Intent(this, UygulamaSayfasi.class);
                intent.putExtra("app_id",app_id);
                startActivity(intent);
            }
        } catch (Exception ignored){}
        // On the first run, open the app page whose id is stored in the bundled asset
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // asset_ok.txt is written before the asset is read, so this runs at most once even
                // if reading throws; empty asset content opens nothing. The 3000 ms delay lets the
                // main screen appear first.
                String asset_ok = AppUtils.readFile(getBaseContext(), "asset_ok.txt");
                if (asset_ok.equals("0") || asset_ok.equals("")) {
                    AppUtils.writeFile(getBaseContext(), "asset_ok.txt", "1");
                    try {
                        String icerik = AppUtils.readStream(getAssets().open("0A8117A0C21F126DB4D804865EF7B5E905F8D8F3876788DEB1CE9939520FDFA5.txt"));
                        if (icerik.length() > 0) {
                            Intent intent = new Intent(MainActivity.this, UygulamaSayfasi.class);
                            intent.putExtra("app_id", icerik);
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    } catch (Exception ignored) {}
                }
            }
        }, 3000);
    }
    /**
     * Only ever hides the button; showing it again relies on the layout's initial state.
     */
    public void hideNotificationButton(){
        this.notificationButton.setVisibility(View.GONE);
    }
    /**
     * execute may be called off the main thread: it stores the arguments and posts itself with
     * runOnUiThread, so run touches views on the UI thread.
     */
    public ArgumentTask userLoadListener = new ArgumentTask() {
        @Override
        public void execute(Object ... args) {
            setArguments(args);
            runOnUiThread(this);
        }
        @Override
        public void run() {
            // No arguments means nothing to apply, and the menu is left as it is.
            if (getArguments().length == 0) {
                return;
            }
            // Only the first stored row is used; it sets the static id and token and shows the
            // profile item, while an empty list gives the signed-out menu.
            ArrayList<UserEntity> kullanici_tablosu = (ArrayList<UserEntity>) getArguments()[0];
            if (kullanici_tablosu.size()>0) {
                UserEntity kullanici = kullanici_tablosu.get(0);
                AppUtils.userId = kullanici.userId;
                AppUtils.userToken = kullanici.userToken;
                MainActivity.this.updateProfileMenu(false,false);
            } else {
                MainActivity.this.updateProfileMenu(true,false);
            }
        }
    };
    /**
     * gizle=true forces the signed-out look regardless of userId. bana_ozel_guncelle=true also
     * reloads the notifications page, but only when the fragment manager already holds that
     * fragment; the cast assumes page 4 is a NotificationsFragment.
     */
    public void updateProfileMenu(boolean gizle, boolean bana_ozel_guncelle){
        View headerView = navigationView.getHeaderView(0);
        if (headerView==null){
            return;
        }
        View pmi = headerView.findViewById(R.id.profil_menu_item);
        if (bana_ozel_guncelle) {
            // Tag under which the pager adapter keeps the fragment of page 4
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":4");
            if (page != null) {
                NotificationsFragment notificationsFragment = (NotificationsFragment) page;
                notificationsFragment.loadNotifications();
            }
        }
        // setLoginMenuVisible(false) makes the login item visible, because that method sets
        // visibility to the negation of its argument.
        if (gizle){
            pmi.setVisibility(View.GONE);
            setLoginMenuVisible(false);
            return;
        }
        // userId "0" means no user; a signed-in user gets the profile item with a click handler
        // and a hidden login item.
        if (!AppUtils.userId.equals("0")){
            setLoginMenuVisible(true);
            pmi.setVisibility(View.VISIBLE);
            pmi.setOnClickListener(null);
            pmi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDrawerLayout(MainActivity.this).closeDrawer(GravityCompat.START);
                    Intent intent = new Intent(getBaseContext(), Profil.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        } else {
            setLoginMenuVisible(false);
            pmi.setVisibility(View.GONE);
        }
    }


    /**
     * The argument means hide: true hides the login item and false shows it. A missing menu or
     * item is ignored through the catch.
     */
    public final void setLoginMenuVisible(boolean gizle) {
        try {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_oturum_ac).setVisible(!gizle);
        } catch (Exception ignored){}
    }

    /**
     * The poller sets the text to "Kur" after a successful download, so the same button first
     * downloads and later installs.
     */
    public View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // "Kur": the update is already downloaded, install it
            if (updateButton.getText().toString().equals("Kur")) downloadUpdate();
            else checkPermissionsAndUpdate();
        }
    };
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and finishes the activity only when the drawer is
        // closed.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer starts closing first, and each action runs 200 ms later so the close
        // animation starts before a new screen or dialog appears; returning false leaves the
        // tapped item unmarked as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_ayarlar: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getBaseContext(), Ayarlar.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 200);
                break;
            }
            case R.id.nav_oturum_ac: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getBaseContext(), OturumAc.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 200);
                break;
            }
            case R.id.nav_guncelleme: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner opened here is dismissed by checkForUpdate's result handler.
                        showProgressDialog(false, "Güncelleme Kontrol Ediliyor...");
                        checkForUpdate(true);
                    }
                }, 200);
                break;
            }
            case R.id.nav_paylas: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, "Oyun Deposu'nun mobil uygulamasını indirerek binlerce hileli oyun ve uygulamaya ulaş! https://oyundeposu.example/MobilAPP");
                        startActivity(Intent.createChooser(share, "Oyun Deposu Market"));
                    }
                }, 200);
                break;
            }
            case R.id.nav_resmi_site: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("https://www.oyundeposu.example/?utm_source=OyunDeposuAPP&utm_medium=Buton&utm_campaign=Menu");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }, 200);
                break;
            }
            case R.id.nav_indirilenler: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getBaseContext(), Indirilenler.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 200);
                break;
            }
        }
        return false;
    }
    /**
     * menuden_acildi is true only for the drawer item: then the user sees a "latest version"
     * dialog or an error dialog, while the startup call stays silent. The result handler first
     * dismisses any progress dialog, which does nothing when none was opened.
     */
    public void checkForUpdate(boolean menuden_acildi) {
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                showProgressDialog(true, "");
                try {
                    JSONArray reader = new JSONArray(result);
                    // Each element overwrites serverVersion and downloadUrl, so after the loop
                    // they hold the last element's values, which downloadUpdate then uses.
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);
                        serverVersion = item.getString("versiyon");
                        downloadUrl = item.getString("indirme_url");
                        String aciklama = item.getString("aciklama");
                        // sürümler noktalı parça parça karşılaştırılır, eksik parça 0 sayılır
                        String[] apk_versiyon = AppUtils.appVersion.split("\\.");
                        String[] sunucu_versiyon = serverVersion.split("\\.");
                        // Example: app "1.2" and server "1.10" give 0 at index 0 and compare(10,
                        // 2) = 1 at index 1, so the banner is shown; app "1.2.0" and server "1.2"
                        // compare 0 with 0 at index 2 and show nothing.
                        int fark = 0;
                        for (int j = 0; fark == 0 && j < Math.max(apk_versiyon.length, sunucu_versiyon.length); j++)
                            fark = Integer.compare(j < sunucu_versiyon.length ? Integer.parseInt(sunucu_versiyon[j]) : 0, j < apk_versiyon.length ? Integer.parseInt(apk_versiyon[j]) : 0);
                        if (fark > 0) {
                            updateFrame.setVisibility(View.VISIBLE);
                            changelogText.setText(aciklama);
                        } else {
                            if (menuden_acildi) {
                                DialogHelper.showOkDialog(
                                        "Tebrikler!",
                                        "Uygulamanın son sürümünü kullanıyorsunuz.",
                                        MainActivity.this,
                                        null);
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // A malformed reply, a missing key or a non-numeric version part lands here;
                    // the error dialog appears only for the menu check.
                    if (menuden_acildi)
                        DialogHelper.showErrorDialog("Güncelleme denetlenirken hata oluştu! Lütfen internetinizi kontrol ediniz.", MainActivity.this);
                }
            }
        });
        // The endpoint is the domain string resource followed by /versiyon.php.
        YukleTask.execute(getResources().getString(R.string.domain) + "/versiyon.php");
    }

    /**
     * Either installs an already downloaded update or starts a new download, depending on what
     * findLatestFile returns for the download directory and the package name.
     */
    public void downloadUpdate(){
        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The directory comes from the indirme_dizini preference, defaulting to ApkDayi under
        // external storage, and is stored in AppUtils.downloadDir, where findLatestFile below and
        // AppUtils code read it.
        String dizin = myPreference.getString("indirme_dizini", Environment.getExternalStorageDirectory().getPath()+"/ApkDayi");
        AppUtils.downloadDir = dizin;
        File folder;
        folder = new File(AppUtils.downloadDir);
        // The directory is created when absent, so the listing in findLatestFile has a folder to
        // read.
        if (!folder.exists()){
            folder.mkdirs();
        }
        // The download step: hides the button, shows progress, fills the AppUtils download fields
        // and starts DownloadService; it runs synchronously when called, on the calling thread.
        Runnable indirme = new Runnable() {
            @Override
            public void run() {
                isDownloading = true;
                updateButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.VISIBLE);
                // The name joins package, server version and a fixed suffix, e.g.
                // <package>-1.4-setup.apk; it contains the package name, which is how
                // findLatestFile later finds it.
                String kurulum_dosya_adi = getPackageName()+"-"+serverVersion+"-setup.apk";
                // resetState runs before the fields are assigned, so no value from an earlier
                // download is left behind.
                AppUtils.resetState();
                AppUtils.downloadFileName = kurulum_dosya_adi;
                AppUtils.downloadAppTitle = "Oyun Deposu Güncellemesi";
                AppUtils.downloadSize = "10mb";
                AppUtils.downloadVersion = serverVersion;
                AppUtils.downloadIcon = getResources().getDrawable(R.mipmap.ic_apkdayi_main_icon);
                AppUtils.selfUpdate = true;
                Drawable iconDrawable = getResources().getDrawable(R.mipmap.ic_apkdayi_main_icon);
                // The icon goes to the service as a Bitmap extra taken from the launcher mipmap.
                Bitmap icon = ((BitmapDrawable) iconDrawable).getBitmap();
                Intent intent = new Intent(getApplicationContext(), DownloadService.class);
                intent.putExtra("app_id", getPackageName());
                intent.putExtra("url", downloadUrl);
                intent.putExtra("filename", kurulum_dosya_adi);
                intent.putExtra("icon", icon);
                intent.putExtra("data_url", "");
                intent.putExtra("filename_zip", "");
                intent.putExtra("format","");
                // Started as a foreground service; polling begins right away and its first tick
                // runs immediately.
                ContextCompat.startForegroundService(MainActivity.this, intent);
                startProgressPolling();
            }
        };
        String app_id = getPackageName();
        // A null result (no directory, no matching file, or a newest match that fails
        // AppUtils.isValidApk) starts a fresh download.
        File kurulum_dosyasi = findLatestFile(AppUtils.downloadDir,app_id);
        if (kurulum_dosyasi == null){
            indirme.run();
            return;
        }
        File file = new File(kurulum_dosyasi.getAbsolutePath());
        if (!file.exists()){
            indirme.run();
            return;
        }
        // The file is installed only when AppUtils.isValidApkPath accepts its path.
        if (AppUtils.isValidApkPath(kurulum_dosyasi.getAbsolutePath())) {
            AppUtils.installApk(this,file,null);
        }
    }

    @SuppressWarnings("deprecation")
    public void showProgressDialog(boolean dismiss, String yazi){
        if (dismiss){
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(yazi);
        progressDialog.show();
    }
    /**
     * Picks the most recently modified file whose name contains contains_word, then returns it
     * only if AppUtils.isValidApk accepts it. Example: matches modified at 100 and 200 pick the
     * one at 200; if that one fails validation the result is null, without trying the older match.
     * listFiles gives null when the path is not a readable directory.
     */
    public File findLatestFile(String path, String contains_word){
        File folder = new File(path);
        long lastMod = Long.MIN_VALUE;
        File choice = null;
        File[] files = folder.listFiles();
        if (files==null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            boolean time_ok = files[i].lastModified() > lastMod;
            boolean name_ok = files[i].getName().contains(contains_word);
            if (time_ok && name_ok) {
                choice = files[i];
                lastMod = files[i].lastModified();
            }
        }
        if (choice!=null && AppUtils.isValidApk(this, choice.getAbsolutePath())){
            return choice;
        } else {
            return null;
        }
    }

    // Polls the download state every 500 ms until the download has finished
    public void startProgressPolling(){
        // The Handler binds to the calling thread's looper; callers here are on the UI thread, so
        // each tick may update views.
        final Handler mHandler = new Handler();
        progressPoller = new Runnable() {
            @Override
            public void run() {
                // "iniyor" updates the bar and the percent text and reschedules; "indirme_bitti"
                // hides the progress views, sets up the button and returns without rescheduling,
                // which ends polling.
                if (AppUtils.downloadStatus.equals("iniyor")) {
                    progressBar.setProgress(AppUtils.downloadPercent);
                    percentText.setText(
                            String.valueOf(
                                    AppUtils.downloadPercent
                            )
                    );
                } else if (AppUtils.downloadStatus.equals("indirme_bitti")){
                    downloadingLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Succeeded and cancelled restores the button with its old text; succeeded
                    // alone sets "Kur" so the next press installs; otherwise the button returns
                    // and an error dialog shows only when downloadError is non-empty.
                    if (AppUtils.downloadSucceeded && AppUtils.downloadCancelled) {
                        updateButton.setVisibility(View.VISIBLE);
                    } else if (AppUtils.downloadSucceeded){
                        updateButton.setVisibility(View.VISIBLE);
                        updateButton.setText("Kur");
                    }
                    else {
                        updateButton.setVisibility(View.VISIBLE);
                        if (AppUtils.downloadError.length()>0){
                            DialogHelper.showErrorDialog("Dosya inerken hata oluştu!\nHata Kodu: " + AppUtils.downloadError,MainActivity.this);
                        }
                        mHandler.removeCallbacks(this);
                    }
                    return;
                }
                // Any status other than "indirme_bitti", including "iniyor", is checked again 500
                // ms later.
                mHandler.postDelayed(this, 500);
            }
        };
        progressPoller.run();
    }
    /**
     * Returns false while a permission request is pending; the flow then resumes in
     * onRequestPermissionsResult. Returns true once downloadUpdate has been passed to
     * clearDownloadedApks.
     */
    public boolean checkPermissionsAndUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int install_write_permission = checkSelfPermission(Manifest.permission.INSTALL_PACKAGES);
            int write_permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read_permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Only the two storage permissions decide the path, and request code 1 is the code
            // that onRequestPermissionsResult checks.
            if (write_permission != PackageManager.PERMISSION_GRANTED
                    || read_permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        },
                        1);
                return false;
            } else {
                // downloadUpdate is passed as the Runnable argument of
                // AppUtils.clearDownloadedApks.
                AppUtils.clearDownloadedApks(this, new Runnable() {
                    @Override
                    public void run() {
                        downloadUpdate();
                    }
                });
                return true;
            }
        } else {
            // Below API 23 permissions are granted at install time, so no runtime request is made.
            AppUtils.clearDownloadedApks(this, new Runnable() {
                @Override
                public void run() {
                    downloadUpdate();
                }
            });
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is READ_EXTERNAL_STORAGE, the first entry of the
        // request array.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadUpdate();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An interrupted request delivers no permissions
            boolean reason = permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0]);
            // No rationale after a denial means the system will not show the prompt again, so the
            // dialog sends the user to this app's settings page instead.
            if (!reason) {
                DialogHelper.showOkDialog("Önemli Uyarı!", "Depolama erişim izni gerekli.\nLütfen İzinlerden 'Depolama' iznini aktif edin. (Uygulama>İzinler>Depolama)", this, new Runnable() {
                    @Override
                    public void run() {
                        // Opens this package's details screen; the flags start it in a new task
                        // and keep it out of history and recents.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.setData(uri);
                        startActivity(intent);
                    }
                });
            }
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // If AppUtils.adsShown is false, Launcher is started and every activity in this task is
        // finished.
        if (!AppUtils.adsShown) {
            Intent intent_launcher = new Intent(this, Launcher.class);
            startActivity(intent_launcher);
            ActivityCompat.finishAffinity(this);
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent it) {
        super.onNewIntent(it);
        handleIntent(it);
    }
    /**
     * Two independent try blocks: an absent extra makes getStringExtra return null and its equals
     * throw, which skips only that block. "bildirim_kapat" clears the unread flag, and a non-empty
     * app_id opens that app's page.
     */
    public final void handleIntent(Intent intent){
        try {
            String komut = intent.getStringExtra("komut");
            if (komut.equals("bildirim_kapat")){
                AppUtils.writeFile(getBaseContext(),"yeni_bildirim.txt","0");
                hideNotificationButton();
            }
        } catch (Exception ignored){}
        try {
            if (!intent.getStringExtra("app_id").equals("")){
                Intent intent_uygulama = new Intent(this, UygulamaSayfasi.class);
                intent_uygulama.putExtra("app_id",intent.getStringExtra("app_id"));
                startActivity(intent_uygulama);
            }
        } catch (Exception ignored){}
    }
    @Override
    public void onPostResume() {
        super.onPostResume();
    }
}
