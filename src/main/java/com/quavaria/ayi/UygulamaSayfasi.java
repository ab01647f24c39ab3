/*
 * Shows one app's detail page and drives its download and install. onCreate reads intent extras
 * and preferences, binds views and requests app info. ApkInfoCallback fills the server id, title
 * and developer and loads the icon, and IconLoadTarget then runs main_devam, which fetches version
 * details, picks the download or install button and wires the remaining buttons, tabs and
 * transition ad. A download passes through an ad gate, the cellular warning and the
 * storage-permission check before StartDownloadRunnable runs from pendingPermissionAction.
 * Progress is read by polling shared AppUtils fields every 500 ms, and counters in the default
 * preferences decide when ads appear.
 */
package com.quavaria.ayi;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import app.listing.AppUtils;
import app.listing.DetailPagerAdapter;
import app.listing.DialogHelper;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UygulamaSayfasi extends AppCompatActivity
{
    public LoadingImageView startingIndicator;
    /**
     * Set true only by the AdMob reward event; the ad's close handler reads it to decide whether
     * the download continues.
     */
    public boolean adRewarded = false;
    /**
     * Filled by IconLoadTarget before main_devam runs; main_devam draws it and hands it to the
     * pager adapter.
     */
    public Bitmap icon;
    /**
     * Created by startProgressPolling and null until then, which onDestroy checks before removing
     * callbacks.
     */
    public Handler handler;
    public Runnable progressRunnable;
    public ProgressBar downloadProgress;
    public ProgressBar likePercentBar;
    /**
     * Package name from the intent; used in file names, local file lookup and the first info
     * request.
     */
    public String appId;
    /**
     * Server-side id; it starts from the intent and is replaced by ApkInfoCallback, and later
     * detail, like and follow requests use it.
     */
    public String remoteAppId;
    public String appTitle;
    public String developer;
    /**
     * Version, size and format come from the detail response in main_devam.
     */
    public String version;
    public String size;
    public String format;
    /**
     * These start empty so StartDownloadRunnable refuses to start until main_devam has filled them
     * from the server.
     */
    public String apkFileName = "";
    public String zipFileName = "";
    public String apkUrl = "";
    public String dataUrl = "";
    public TextView followText;
    public TextView likeCountText;
    public TextView dislikeCountText;
    public ImageView iconView;
    public SharedPreferences prefs;
    /**
     * Copied from preferences in onCreate; mobileWarning turns on the prompt in
     * runAfterCellularWarning.
     */
    public boolean autoInstall = false;
    public boolean mobileWarning = false;
    public Button cancelButton;
    public Button downloadButton;
    public Button installButton;
    public Button updateButton;
    public FrameLayout downloadPanel;
    public FrameLayout likeLayout;
    public FrameLayout dislikeLayout;
    public TextView downloadPercentText;
    public TextView downloadInfoText;
    /**
     * Created anew on each show request and dismissed by setProgressDialogVisible(true, ...).
     */
    public ProgressDialog progressDialog;
    /**
     * Set by the download button before any ad flow; run once storage permission is present.
     */
    public Runnable pendingPermissionAction;
    public CollapsingToolbarLayout collapsingToolbar;
    public LinearLayout followLayout;
    /**
     * Set by applyExpandedLayout and read by the toolbar offset listener to pick the title
     * threshold.
     */
    public boolean toolbarExpanded = false;
    /**
     * Replaced on every loadRewardedAd call; InterstitialAdLoadCallback shows whichever instance
     * is current.
     */
    public RewardedAd rewardedAd;

    /**
     * The static getters and setters below give the helper classes access to these fields; each
     * setter stores and returns the given value.
     */
    public static Runnable getProgressRunnable(UygulamaSayfasi page) {
        return page.progressRunnable;
    }

    public static Handler getHandler(UygulamaSayfasi page) {
        return page.handler;
    }

    public static String getApkUrl(UygulamaSayfasi page) {
        return page.apkUrl;
    }

    public static String setApkUrl(UygulamaSayfasi page, String value) {
        page.apkUrl = value;
        return value;
    }

    public static String getSize(UygulamaSayfasi page) {
        return page.size;
    }

    public static String setSize(UygulamaSayfasi page, String value) {
        page.size = value;
        return value;
    }

    public static String getVersion(UygulamaSayfasi page) {
        return page.version;
    }

    public static String setVersion(UygulamaSayfasi page, String value) {
        page.version = value;
        return value;
    }

    public static String getDataUrl(UygulamaSayfasi page) {
        return page.dataUrl;
    }

    public static String setDataUrl(UygulamaSayfasi page, String value) {
        page.dataUrl = value;
        return value;
    }

    public static String getFormat(UygulamaSayfasi page) {
        return page.format;
    }

    public static String setFormat(UygulamaSayfasi page, String value) {
        page.format = value;
        return value;
    }

    /**
     * Only delegates to launchBrowserAndWait on the given page.
     */
    public static void startBrowserFlow(final UygulamaSayfasi page, final Runnable baslat) {
        page.launchBrowserAndWait(baslat);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must precede applyCompactLayout and every findViewById below.
        setContentView(R.layout.activity_uygulama_sayfasi);
        // intenttede gelen değerler alınıyor
        appId = getIntent().getStringExtra("app_id"); // package_name
        remoteAppId = getIntent().getStringExtra("uygulama_id");//server appId;
        appTitle = getIntent().getStringExtra("baslik"); //title
        developer = getIntent().getStringExtra("gelistirici"); // gelistirici
        // Publishes this activity through a static AppUtils field.
        AppUtils.compatActivity = this;
        /// preferences başlatılıyor
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults: cellular warning off, auto install on; the download folder defaults to a
        // folder under external storage.
        mobileWarning = prefs.getBoolean("mobil_sebeke_uyarisi", false);
        autoInstall = prefs.getBoolean("otomatik_olarak_yukle", true);
        AppUtils.autoInstall = autoInstall;
        boolean showNotification = prefs.getBoolean("yukleme_bildirimi", false);
        String downloadDir = prefs.getString("indirme_dizini", Environment.getExternalStorageDirectory().getPath() + "/" + "ApkDayi");
        AppUtils.downloadDir = downloadDir;
        // The page starts with the compact header; main_devam switches to the expanded one only
        // when the server sends a non-empty ust_bilgi.
        applyCompactLayout();
        likeLayout = (FrameLayout) findViewById(R.id.begen);
        dislikeLayout = (FrameLayout) findViewById(R.id.begenme);
        likeCountText = (TextView) findViewById(R.id.tv_begen);
        dislikeCountText = (TextView) findViewById(R.id.tv_begenme);
        likePercentBar = (ProgressBar) findViewById(R.id.progressBar);
        downloadButton = findViewById(R.id.yukle);
        iconView = findViewById(R.id.iconView);
        installButton = (Button) findViewById(R.id.kur);
        updateButton = (Button) findViewById(R.id.guncelle);
        downloadPanel = findViewById(R.id.indirme_paneli);
        downloadProgress = findViewById(R.id.progressBar_ilerleme);
        startingIndicator = (LoadingImageView) findViewById(R.id.progressBar_baslatma);
        downloadPercentText = (TextView) findViewById(R.id.tv_indirme_yuzdesi);
        downloadInfoText = (TextView) findViewById(R.id.indiriliyor_bilgi);
        // daha önce indirme işlemi başlatılmış ise eger
        if (AppUtils.downloading && AppUtils.downloadAppId.equals(appId)) {
            startProgressPolling();
        }

        // indirilmiş kurulum dosyasını bulup kurma işini yapacak yer
        File kurulum_dosyasi = AppUtils.findLatestApk(AppUtils.downloadDir,appId);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final File kurulum_dosyasi = AppUtils.findLatestApk(AppUtils.downloadDir,appId);
                // With no file left, the dialog's action restarts the activity with the same
                // intent so the buttons are worked out again.
                if(kurulum_dosyasi==null)
                {
                    DialogHelper.showOkDialog("Uyarı", "İndirilen dosya bulunamadı ! Silinmiş olabilir.", UygulamaSayfasi.this, new Runnable() {
                        @Override
                        public void run(){
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    return;
                }//kurulum dosyası yoksa uyarı verip sayfayı yeniden açıyoruz.
                boolean kuruluMu = AppUtils.isPackageInstalled(appId, view.getContext());
                if(kuruluMu)
                { // Android 8 öncesinde kurulu uygulamanın önce kaldırılması isteniyor
                    // Below API 26 an installed app must be removed first, so the dialog opens the
                    // uninstall screen and stops here; on newer versions the flow goes on to the
                    // overwrite confirmation below.
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
                    {
                        DialogHelper.showOkDialog("Uyarı", "Uygulama daha önce kurulmuş. Önce kaldırın.", UygulamaSayfasi.this, new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:"+appId));
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                }
                File file=new File(kurulum_dosyasi.getAbsolutePath());
                // Rechecks existence on the absolute path before the installer starts.
                if (!file.exists()) {
                    DialogHelper.showErrorDialog("DOSYA BULUNAMADI !", UygulamaSayfasi.this);
                    return;
                }
                //kurulum dosyası bulunduysa eger aşağıdaki kodu çalıştırıyoruz.
                final Runnable runnable_apk_kur = new Runnable() {
                    @Override
                    public void run() {
                        // The installer activity receives only the package name.
                        Intent intent = new Intent(UygulamaSayfasi.this, ApkYukleme.class);
                        intent.putExtra("app_id", appId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                };
                // An app that is already installed needs one confirmation before the update
                // install; otherwise installing starts at once.
                if (kuruluMu) {
                    DialogHelper.showOkDialog("Uyarı", "Uygulama daha önce kurulmuş. Üzerine kurulup güncellenecektir.", UygulamaSayfasi.this, new Runnable() {
                        @Override
                        public void run() {
                            runnable_apk_kur.run();
                        }
                    });
                }
                else
                {
                    runnable_apk_kur.run();
                }
            }
        });
        cancelButton = (Button) findViewById(R.id.indirmeyi_iptalet);
        // eger indirmeyi iptal et butonuna basılırsa geçerli olacak metin
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared cancel flag, stops this page's polling loop and restores the
                // buttons to the not-downloading state.
                AppUtils.downloadCancelled = true;
                getHandler(UygulamaSayfasi.this).removeCallbacks(getProgressRunnable(UygulamaSayfasi.this));
                downloadPanel.setVisibility(View.GONE);
                installButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
        });
        // indirme butonu
        downloadButton.setOnClickListener(new DownloadButtonClickListener(this, this));
        followLayout = (LinearLayout) findViewById(R.id.llTakipListeneEkle);
        FrameLayout flAra=(FrameLayout) findViewById(R.id.ara);
        FrameLayout flPaylas = (FrameLayout) findViewById(R.id.paylas);
        FrameLayout flIndirilenler = (FrameLayout) findViewById(R.id.indir);
        TextView mBaslik = (TextView) findViewById(R.id.baslik);
        mBaslik.setSelected(true);
        TextView mGelistirici = (TextView) findViewById(R.id.gelistirici);
        followText = (TextView) findViewById(R.id.takip_et);
        // default değerler
        TextView mod_kisa_aciklama = (TextView) findViewById(R.id.mod_kisa_aciklama);
        mod_kisa_aciklama.setText("");
        TextView surum = (TextView) findViewById(R.id.surum);
        surum.setText("");
        TextView boyut = (TextView) findViewById(R.id.boyut);
        boyut.setText("");
        TextView indirilme_sayisi = (TextView) findViewById(R.id.indirilme_sayisi);
        indirilme_sayisi.setText("");
        final TextView ust_bilgi = (TextView) findViewById(R.id.ust_bilgi);
        ust_bilgi.setText("");
        // toolbar yerleşimi yapılıyor/////
        AppUtils.applyStatusBarColor(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_toolbar_geri));
        // geri tuşuna basınca
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        //toolbar diğer sekmelerden alınan başlık ile ayarlanıyor
        collapsingToolbar.setTitle(appTitle);
        AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // 220 dp for the compact header; main_devam raises it to 260 dp when the expanded header
        // is shown.
        p.height = AppUtils.dpToPx(220, getBaseContext());
        collapsingToolbar.setLayoutParams(p);
        mBaslik.setText(appTitle);
        mGelistirici.setText(developer);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Per-listener state: whether the title is shown, and the scroll range cached on the
            // first callback (-1 until then).
            boolean titleShown = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read lazily because it is only known after layout.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset goes from 0 when expanded to minus the scroll range when
                // collapsed. Example: range 400 and offset -380 give 20, which is within the
                // compact threshold of 30, so the title shows; with the expanded header the title
                // shows only at full collapse.
                int threshold = toolbarExpanded ? 0 : 30; // üst bilgi gösteriliyorsa eşik 0
                if (scrollRange + verticalOffset <= threshold) {
                    collapsingToolbar.setTitle(appTitle);
                    titleShown = true;
                } else if (titleShown) {
                    // A single space hides the title, and titleShown keeps it from being set again
                    // on every callback.
                    collapsingToolbar.setTitle(" ");
                    titleShown = false;
                }
            }
        });
        // içeride uygulamanın versiyonları logolar gibi bilgileri kısmı
        final Runnable main_devam = new Runnable() {
            @Override
            public void run() {
                AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONArray reader = new JSONArray(result);
                            // Each element overwrites the same fields, so the last element's
                            // values stay.
                            for (int i = 0; i < reader.length(); i++) {
                                JSONObject item = reader.getJSONObject(i);
                                // verilerin başlıklara göre alınması
                                size = item.getString("boyut"); // size
                                String mod_kisa_aciklama = item.getString("mod_kisa_aciklama");
                                version = item.getString("versiyon");
                                format = item.getString("format"); // obb veya apk veya data
                                String dosya_uzantisi = "";
                                // Example: app id com.x, version 1.2 and format obb give
                                // com.x-1.2-setup-obb.apk and com.x-1.2-setup-obb.zip; any format
                                // other than obb or data adds no suffix.
                                if (format.equals("obb")) dosya_uzantisi = "-obb";
                                if (format.equals("data")) dosya_uzantisi = "-data";
                                apkFileName = appId + "-" + version + "-setup" + dosya_uzantisi + ".apk";
                                zipFileName = appId + "-" + version + "-setup" + dosya_uzantisi + ".zip";
                                String yerel_apk_surumu ="";
                                if(kurulum_dosyasi!=null)
                                {
                                    // Reads the version of the saved setup file; it stays empty
                                    // when there is none.
                                    yerel_apk_surumu = AppUtils.getApkVersion(UygulamaSayfasi.this, kurulum_dosyasi.getAbsolutePath());
                                }
                                // While this app is the active download, both buttons stay hidden
                                // and the polling loop decides what appears.
                                if(AppUtils.downloadAppId.equals(appId))
                                {
                                    downloadButton.setVisibility(View.GONE);
                                    installButton.setVisibility(View.GONE);
                                }
                                else
                                {
                                    // indirilen dosya eski sürümse
                                    if(kurulum_dosyasi!=null && !yerel_apk_surumu.equals(version))
                                    {
                                        downloadButton.setVisibility(View.VISIBLE);
                                        installButton.setVisibility(View.GONE);
                                    }
                                    else if(                       // obb/data zip dosyası eksikse
                                            kurulum_dosyasi!=null &&
                                                    yerel_apk_surumu.equals(version) &&
                                                    (kurulum_dosyasi.getName().endsWith("-setup-data.apk") ||
                                                            kurulum_dosyasi.getName().endsWith("-setup-obb.apk")) &&
                                                    !new File(kurulum_dosyasi.getParent() + "/" + zipFileName).exists())
                                    {
                                        downloadButton.setVisibility(View.VISIBLE);
                                        installButton.setVisibility(View.GONE);
                                    }
                                    else
                                    if(kurulum_dosyasi!=null &&
                                            yerel_apk_surumu.equals(version) &&
                                            (kurulum_dosyasi.getName().endsWith("-setup-data.apk") ||
                                                    kurulum_dosyasi.getName().endsWith("-setup-obb.apk")) &&
                                            new File(kurulum_dosyasi.getParent() + "/" + zipFileName).exists() &&
                                            AppUtils.isValidZip(new File(kurulum_dosyasi.getParent() + "/" + zipFileName))
                                    )// obb veya data dosyası tam ve yerel sürüm sunucudaki sürümle aynıysa
                                    {
                                        downloadButton.setVisibility(View.GONE);
                                        installButton.setVisibility(View.VISIBLE);
                                    }
                                    else if(kurulum_dosyasi!=null && yerel_apk_surumu.equals(version))
                                    {
                                        downloadButton.setVisibility(View.GONE);
                                        installButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Each key is optional: a missing apk_url leaves apkUrl empty,
                                // which StartDownloadRunnable rejects, and a missing data_url
                                // after a present apk_url leaves dataUrl at its earlier value.
                                try {                       // veri çekliyoruz
                                    apkUrl = item.getString("apk_url");
                                    dataUrl = item.getString("data_url");
                                }catch(Exception e){}

                                String puan = item.getString("puan");
                                String ust_bilgi = item.getString("ust_bilgi");
                                String indirilme_sayisi = item.getString("indirilme_sayisi");
                                // yukarda alınan bilgileri arayüze yazdırıyoruz
                                TextView mod_kisa_aciklama_tv = (TextView) findViewById(R.id.mod_kisa_aciklama);
                                mod_kisa_aciklama_tv.setText(mod_kisa_aciklama);
                                TextView surum_tv = (TextView) findViewById(R.id.surum);
                                surum_tv.setText(version);
                                TextView boyut_tv = (TextView) findViewById(R.id.boyut);
                                boyut_tv.setText(size);
                                TextView baslik_tv = (TextView) findViewById(R.id.baslik);
                                baslik_tv.setText(appTitle);
                                TextView gelistirici_tv = (TextView) findViewById(R.id.gelistirici);
                                gelistirici_tv.setText(developer);
                                // indirme sayisi sayıları yer ayarlaması yaptık nokta ile göstermek için
                                NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("de"));
                                formatter.setMaximumFractionDigits(3);
                                String output = formatter.format(Integer.valueOf(indirilme_sayisi));
                                TextView indirilme_sayisi_tv = (TextView) findViewById(R.id.indirilme_sayisi);
                                indirilme_sayisi_tv.setText(output + "+");
                                //ust_bilgi
                                if (!ust_bilgi.equals("")) {
                                    TextView ust_bilgi_tv = (TextView) findViewById(R.id.ust_bilgi);
                                    ust_bilgi_tv.setText(ust_bilgi);
                                    applyExpandedLayout();
                                    AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                                    p.height = AppUtils.dpToPx(260, getBaseContext());
                                    collapsingToolbar.setLayoutParams(p);
                                }

                            }
                        } catch (Exception e) {
                            // Any missing key or parse failure skips the rest of the UI updates
                            // for this response.
                            DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (hakkinda)");
                        }
                    }

                });
                // mod bilgileri isteniyor
                try {
                    // Sent only for a non-empty app id and keyed by the server id; errors while
                    // starting the request are ignored.
                    if (appId.length() >= 1) {
                        YukleTask.execute(getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=mod_ust_bilgi&uygulama_id=" + remoteAppId); // uygulama id göre ayarladık
                    }
                } catch (Exception e) {
                }
                // IconLoadTarget stored the icon before this continuation was run.
                iconView.setImageBitmap(icon);
                loadLikeState();
                // "1" asks only for the current follow state, so no toast appears on page load.
                updateFollowState("1");
                // takip ekle işlemini gerçekleştiriyor bu kod
                followLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user id of "0" means no session, so the user is offered the login
                        // screen instead.
                        if (AppUtils.userId.equals("0")) {
                            DialogHelper.showChoiceDialog("Uyarı", "Takip etmek için lütfen oturum açın!",
                                    "Giriş Yap", "İptal", followLayout.getContext(), new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.openLoginActivity(followLayout.getContext());
                                            return;
                                        }
                                    }
                            );
                            return;
                        }
                        // After 300 ms, sends the follow request with "0", which shows a toast for
                        // the resulting state.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowState("0");
                            }
                        }, 300);
                    }
                });
                // like gönderme işlemi yapıyor
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same login check as for following.
                        if (AppUtils.userId.equals("0")) {
                            DialogHelper.showChoiceDialog("Uyarı", "Beğeni göndermek için lütfen oturum açın!",
                                    "Giriş Yap",
                                    "İptal",
                                    likeLayout.getContext(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.openLoginActivity(likeLayout.getContext());
                                        }
                                    }
                            );
                            return;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // "1" sends a like; the dislike handler below sends "0".
                                sendLikeVote("1");
                            }
                        }, 300);
                    }
                });
                // dislike gönderme işlemi yapıyor
                dislikeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.userId.equals("0")) {
                            DialogHelper.showChoiceDialog(
                                    "Uyarı", "Beğeni göndermek için lütfen oturum açın!",
                                    "Giriş Yap",
                                    "İptal",
                                    dislikeLayout.getContext(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.openLoginActivity(dislikeLayout.getContext());
                                        }
                                    }
                            );
                            return;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendLikeVote("0");
                            }
                        }, 300);
                    }
                });
                //paylaş sekmesi
                flPaylas.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, appTitle + "'ı hileli olarak indirmek için Örnek Mağaza mobil uygulamasını yükle! https://magaza.example/MobilAPP");
                                startActivity(Intent.createChooser(share, "Örnek Mağaza"));
                            }
                        }
                );
                //ara tuşu
                flAra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(view.getContext(),Arama.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                //indir tuşu
                flIndirilenler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(view.getContext(),Indirilenler.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                TabLayout ana_tablo = (TabLayout) findViewById(R.id.ana_tablo);
                final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
                // Tabs come from the layout's TabLayout; the offscreen limit keeps every other tab
                // alive, e.g. 3 tabs give a limit of 2, and one tab still gives 1.
                DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, ana_tablo.getTabCount());
                pagerAdapter.appId = appId;
                pagerAdapter.uygulamaId = remoteAppId;
                // The tabs receive the icon and both ids.
                pagerAdapter.extras = icon;
                viewPager.setOffscreenPageLimit(pagerAdapter.getCount() > 1 ? pagerAdapter.getCount() - 1 : 1);
                viewPager.setAdapter(pagerAdapter);
                ana_tablo.setupWithViewPager(viewPager);
                // geçiş reklamı
                int gecis_sayisi = getInterstitialCount();
                if (gecis_sayisi == 0) {
                    if (AppUtils.transitionAdMode.equals("admob")) {
                        final InterstitialAd mInterstitialAd = new InterstitialAd(UygulamaSayfasi.this);
                        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                mInterstitialAd.show();
                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Code to be executed when an ad request fails.
                            }
                        });
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    } else if (AppUtils.transitionAdMode.equals("unity")) {
                        // The "video" placement with sadece_video true opens no wait dialog and
                        // runs no continuation.
                        showUnityAd("video", true, null);
                    }
                }
                decrementInterstitialCount();
            }
        };

        // uygulama bilgileri isteniyor, ikon yüklenince main_devam çalışır
        AppUtils.HttpTask YukleTask_Main = new AppUtils.HttpTask(new ApkInfoCallback(this, main_devam));
        YukleTask_Main.execute(getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=app_bilgi&app_id=" + appId);
    }


    /**
     * Runs baslat at once unless the warning preference is on and only cellular data is connected;
     * then it runs only if the user accepts, and cancel drops the chain.
     */
    public void runAfterCellularWarning(final Runnable baslat)
    {
        if (mobileWarning && isMobileDataOnly()) {
            DialogHelper.showChoiceDialog("Hücresel Ağ Uyarısı",
                    "Hücresel ağınız açık, yine de indirilsin mi?",
                    "Tamam",
                    "İptal",
                    UygulamaSayfasi.this, new Runnable() {
                        @Override
                        public void run() {
                            baslat.run();
                        }
                    }
            );
        } else {
            baslat.run();
        }
    }



    /**
     * Sends a like ("1") or dislike ("0") with the user id and token; "ok" reloads counts and
     * icons, "hata" shows a toast, and a parse failure shows a network toast.
     */
    public void sendLikeVote(final String like) {
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);
                        String sonuc = item.getString("sonuc");
                        if (sonuc.equals("ok"))
                            loadLikeState();
                        if (sonuc.equals("hata"))
                            DialogHelper.showToast("İşlem yapılırken hata oluştu. Hesabınızı kontrol edin.");
                    }

                } catch (Exception e) {
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (begeni_gonderme)");
                }
            }

        });
        try {
            YukleTask.execute(getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=begeni_gonder&uygulama_id=" + remoteAppId + "&kullanici_id=" + AppUtils.userId + "&begen=" + like + "&token=" + AppUtils.userToken); // uygulama id göre ayarladık
        } catch (Exception e) {
        }
    }
    /**download and installer*/
    public void startProgressPolling() { // indirme durumunu 500 ms aralıkla kontrol ediyoruz
        // The download button hides at once, and the start indicator shows until the status
        // becomes "iniyor".
        downloadButton.setVisibility(View.GONE);
        startingIndicator.setVisibility(View.VISIBLE);

        // Each call makes a new handler and loop and stores them in the fields, so cancel and
        // onDestroy remove the latest loop.
        handler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop reads only shared AppUtils fields.
                if (AppUtils.downloadStatus.equals("iniyor")) {
                    downloadPanel.setVisibility(View.VISIBLE);
                    startingIndicator.setVisibility(View.GONE);
                    downloadProgress.setProgress(AppUtils.downloadPercent);
                    downloadPercentText.setText(AppUtils.downloadPercent + "%");
                    downloadInfoText.setText(AppUtils.downloadType + " İndiriliyor : ");

                } else if (AppUtils.downloadStatus.equals("indirme_bitti")) {
                    downloadPanel.setVisibility(View.GONE);
                    startingIndicator.setVisibility(View.GONE);
                    // A finished download that was cancelled brings the download button back;
                    // returning here ends the loop because nothing is posted again.
                    if (AppUtils.downloadSucceeded && AppUtils.downloadCancelled) {
                        downloadButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    else if (AppUtils.downloadSucceeded) {
                        // A successful download shows the install button and ends the loop.
                        installButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    else {
                        // On failure the download button returns, and an error dialog shows only
                        // when an error code was recorded.
                        downloadButton.setVisibility(View.VISIBLE);
                        if (AppUtils.downloadError.length() > 0)
                            DialogHelper.showErrorDialog("Dosya inerken hata oluştu!\nHata Kodu: " + AppUtils.downloadError, UygulamaSayfasi.this);
                    }

                    getHandler(UygulamaSayfasi.this).removeCallbacks(this);
                    return;
                }
                // Any other status, such as a download that has not begun yet, is checked again
                // after 500 ms.
                getHandler(UygulamaSayfasi.this).postDelayed(this, 500);
            }
        };
        // The first check runs right away on the calling thread.
        progressRunnable.run();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling so the loop no longer touches this activity's views after destroy.
        if (handler != null)
            handler.removeCallbacks(progressRunnable); // sayfa kapanınca indirme durumu yoklaması durur
    }
    /**
     * sadece_durum "1" asks only for the current state and stays silent; any other value shows a
     * toast for the resulting state. Either way the label, icon and color follow abonemi, where
     * "1" means followed.
     */
    public void updateFollowState(final String sadece_durum) {
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        final JSONObject item = reader.getJSONObject(i);
                        String sonuc = item.getString("sonuc");

                        // A "hata" result stops processing the remaining elements.
                        if (sonuc.equals("hata")) {
                            DialogHelper.showToast("İşlem yapılırken hata oluştu. Hesabınızı kontrol edin.");
                            return;
                        }

                        String abonemi = item.getString("abonemi");
                        if (abonemi.equals("1")) {
                            followText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_takip_ediliyor), null, null, null);
                            followText.setText("Takip Ediliyor");
                            followText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            if (!sadece_durum.equals("1"))
                                DialogHelper.showToast(appTitle + " ile ilgili güncellemelerden haberdar olacaksın.");
                        } else {
                            followText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_takip_listene_ekle), null, null, null);
                            followText.setText("Takip Listene Ekle");
                            followText.setTextColor(getResources().getColor(R.color.uyg_liste_turuncu));
                            if (!sadece_durum.equals("1"))
                                DialogHelper.showToast(appTitle + " takip listenden çıkarıldı");
                        }
                    }
                } catch (Exception e) {
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (takip_liste)");
                }
            }
        });
        try {
            YukleTask.execute(getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=abone_ol&uygulama_id=" + remoteAppId + "&kullanici_id=" + AppUtils.userId + "&sadece_durum=" + sadece_durum + "&token=" + AppUtils.userToken); // uygulama id göre ayarladık
        } catch (Exception e) {
        }
    }

    /**
     * Fetches counts, percentage and the user's own vote; the request is sent only for a non-empty
     * app id.
     */
    public void loadLikeState() {
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);

                        String like_sayisi = item.getString("like_sayisi");
                        String dislike_sayisi = item.getString("dislike_sayisi");
                        String yuzde = item.getString("yuzde");
                        String puan = item.getString("puan");
                        String kullanici_like_dislike_sayisi = item.getString("kullanici_like_dislike_sayisi");

                        likeCountText.setText(like_sayisi);
                        dislikeCountText.setText(dislike_sayisi);
                        // The percentage must be an integer string; otherwise parseInt throws and
                        // the catch shows a toast.
                        likePercentBar.setProgress(Integer.parseInt(yuzde)); // beğen ve beğenme durumu arayüz
                        // Both icons are reset first, then the user's own vote is highlighted, "1"
                        // for like or "0" for dislike; any other value leaves both plain.
                        likeCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_like), null, null, null);
                        dislikeCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_dislike), null, null, null);
                        if (kullanici_like_dislike_sayisi.equals("1")) {
                            likeCountText.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getLikeIcon(UygulamaSayfasi.this), null, null, null);
                        }
                        else if(kullanici_like_dislike_sayisi.equals("0"))
                        {
                            dislikeCountText.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDislikeIcon(UygulamaSayfasi.this), null, null, null);
                        }
                    }
                } catch (Exception e) {
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (likebar)");
                }
            }
        });
        try {
            if (appId.length() >= 1) {
                YukleTask.execute(getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=begeni_yuzde_getir&uygulama_id=" + remoteAppId + "&kullanici_id=" + AppUtils.userId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compact header: hides the top info frame and sets both top margins to 70 dp; it needs
     * setContentView to have run.
     */
    public void applyCompactLayout()
    {
        FrameLayout ustbilgi_frame = (FrameLayout) findViewById(R.id.ustbilgi_frame);
        ustbilgi_frame.setVisibility(View.GONE);
        ImageView iconView = (ImageView) findViewById(R.id.iconView);
        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        iconParams.topMargin = AppUtils.dpToPx( 70, iconView.getContext());
        iconView.setLayoutParams(iconParams);
        LinearLayout oyun_bilgi_linear = (LinearLayout) findViewById(R.id.oyun_bilgi_linear);
        ViewGroup.MarginLayoutParams bilgiParams = (ViewGroup.MarginLayoutParams) oyun_bilgi_linear.getLayoutParams();
        bilgiParams.topMargin = AppUtils.dpToPx( 70, oyun_bilgi_linear.getContext());
        oyun_bilgi_linear.setLayoutParams(bilgiParams);
    }


    /**
     * Expanded header used for a non-empty ust_bilgi: shows the frame, sets toolbarExpanded and
     * uses 110 dp margins.
     */
    public void applyExpandedLayout()
    {
        FrameLayout ustbilgi_frame = (FrameLayout) findViewById(R.id.ustbilgi_frame);
        ustbilgi_frame.setVisibility(View.VISIBLE);
        toolbarExpanded = true;
        ImageView iconView = (ImageView) findViewById(R.id.iconView);
        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        iconParams.topMargin = AppUtils.dpToPx( 110, iconView.getContext());
        iconView.setLayoutParams(iconParams);

        LinearLayout oyun_bilgi_linear = (LinearLayout) findViewById(R.id.oyun_bilgi_linear);
        ViewGroup.MarginLayoutParams bilgiParams = (ViewGroup.MarginLayoutParams) oyun_bilgi_linear.getLayoutParams();
        bilgiParams.topMargin = AppUtils.dpToPx( 110, oyun_bilgi_linear.getContext());
        oyun_bilgi_linear.setLayoutParams(bilgiParams);
    }
    public boolean checkStoragePermission() {
        // From API 23 storage access is checked at runtime: if read or write is missing, both are
        // requested with code 1 and false is returned, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.INSTALL_PACKAGES);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                pendingPermissionAction.run();
                return true;
            }
        } else {
            // Below API 23 the permissions come with installation, so the action runs at once.
            pendingPermissionAction.run();
            return true;
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the read permission because it is first in
        // the request.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingPermissionAction.run();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
                // After a denial with "don't ask again" the rationale flag is false, so the user
                // is sent to the app settings; a plain denial shows nothing and the next tap asks
                // again.
                boolean gerekceGoster = shouldShowRequestPermissionRationale(permissions[0]);
                if (!gerekceGoster) {
                    DialogHelper.showOkDialog("Önemli Uyarı!",
                            "Depolama erişim izni gerekli.\nLütfen İzinlerden 'Depolama' iznini aktif edin. (Uygulama>İzinler>Depolama)",
                            this,
                            new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null)
                                    );
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Opens the wait dialog, which the load and show callbacks dismiss, and loads a new rewarded
     * ad; basarili runs once the ad is rewarded and closed, or when loading or showing fails.
     */
    public void loadRewardedAd(final Runnable basarili) {
        setProgressDialogVisible(false,"Lütfen bekleyin...");
        rewardedAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
        RewardedAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback(this, basarili);
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    public void showUnityAd(final String placement_id, final boolean sadece_video, final Runnable basarili) {
        // sadece_video true is the transition ad: no dialog, and the listener returns before any
        // reward logic.
        if(!sadece_video) {
            setProgressDialogVisible(false, "Lütfen bekleyin...");
        }
        IUnityAdsListener myAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String placement_id, UnityAds.FinishState finishState) {
                // Removing the listener keeps it from reacting to later ads.
                UnityAds.removeListener(this);
                if(sadece_video)
                    return;
                setProgressDialogVisible(true,"");
                // A completed ad uses one counter step and continues; a skipped ad only shows a
                // toast, so the user must tap again; an error continues without a counter step.
                if(finishState.equals(UnityAds.FinishState.COMPLETED))
                { // reklam tamamını izlediyse
                    decrementInstallCount();
                    adRewarded = false;
                    basarili.run();
                }

                else if(finishState.equals(UnityAds.FinishState.SKIPPED)) {
                    adRewarded=false;
                    if(!sadece_video)
                        DialogHelper.showToast("Lütfen uygulamayı yüklemek için reklamın tamamını izleyiniz.");
                }
                else if(finishState.equals(UnityAds.FinishState.ERROR))
                {
                    adRewarded=false;
                    basarili.run();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.i("sky","unity reklam yükleme hatası : " + unityAdsError.toString() + "\n"+s);
                if(sadece_video)
                    return;
                adRewarded=false;
            }
        };
        UnityAds.addListener(myAdsListener);
        // When the placement is not ready nothing is shown and basarili is not run from here.
        if (UnityAds.isReady(placement_id)) {
            UnityAds.show(this, placement_id);
        }
        // The wait dialog is dismissed right after the show call, whether or not an ad appeared.
        if(!sadece_video) {
            setProgressDialogVisible(true, "");
        }
    }

    /**
     * Opens the Browser activity with AppUtils.splashUrl, then waits on a background thread for
     * AppUtils.browserAdResult to become non-empty.
     */
    public final void launchBrowserAndWait(final Runnable baslat) {
        final Intent i=new Intent(this.getApplicationContext(), Browser.class);
        i.putExtra("url", AppUtils.splashUrl);
        startActivity(i);
        new Thread( new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Checked every 50 ms.
                    while(AppUtils.browserAdResult.equals(""))
                    {
                        Thread.sleep(50);
                    }
                    // Only "ok" clears the result, uses one counter step and runs baslat on the UI
                    // thread; any other value ends the thread without continuing.
                    if(AppUtils.browserAdResult.equals("ok"))
                    {
                        AppUtils.browserAdResult="";
                        decrementInstallCount();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                baslat.run();
                            }
                        });
                    }
                }
                catch(Exception ex){}
            }
        }).start();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * True only when cellular is connected or connecting and Wi-Fi is not; false when neither
     * network is available or no ConnectivityManager exists. Example: Wi-Fi and cellular both
     * connected give false.
     */
    public boolean isMobileDataOnly() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            boolean isMobileDataOnly = false;

            NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            //получаем мобильную сеть
            NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //получаем WiFi

            boolean mobileNetwork = false, wifiNetwork = false;
            if (mobileInfo != null) {
                mobileNetwork = mobileInfo.isAvailable();
            }
            if (wifiInfo != null) {
                wifiNetwork = wifiInfo.isAvailable();
            }
//проверка наличия сетей

            boolean mobileNetworkConnecetd = false, wifiNetworkConnecetd = false;

            if (wifiNetwork || mobileNetwork) {
                if (mobileInfo != null) {
                    mobileNetworkConnecetd = mobileInfo.isConnectedOrConnecting();
                }
                if (wifiInfo != null) {
                    wifiNetworkConnecetd = wifiInfo.isConnectedOrConnecting();
                }
//проверка подключения уже к какой то из сетей

                if (mobileNetworkConnecetd && !wifiNetworkConnecetd) {
                    isMobileDataOnly = true;
                } else {
                    isMobileDataOnly = false;
                }
            }
            return isMobileDataOnly;
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }

    /**
     * -1 marks a missing key, for which the default AppUtils.adShowCount is stored and returned;
     * any negative value, such as the -1 left by a decrement at 0, is reset the same way. Example
     * with default 3: clicks read 3, 2 and 1 with no ad, then 0 asks for an ad whose reward stores
     * -1, and the next read resets to 3.
     */
    public int getInstallCount() {
        int sonuc = 0;
        String keyfield = "yukleme_sayisi";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sonuc = pref.getInt(keyfield, -1);
        if (sonuc > -1)
            return sonuc;
        else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(keyfield, AppUtils.adShowCount);
            editor.apply();
            return AppUtils.adShowCount;
        }
    }

    /**
     * Same pattern for the transition-ad counter, with AppUtils.transitionAdShowCount as the
     * default.
     */
    public int getInterstitialCount() {
        int sonuc = 0;
        String keyfield = "gecis_sayisi";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sonuc = pref.getInt(keyfield, -1);
        if (sonuc > -1)
            return sonuc;
        else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(keyfield, AppUtils.transitionAdShowCount);
            editor.apply();
            return AppUtils.transitionAdShowCount;
        }
    }

    public void decrementInterstitialCount() {
        String keyfield = "gecis_sayisi";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int sonuc = pref.getInt(keyfield, -1);
        SharedPreferences.Editor editor = pref.edit();
        // Writes one less than the stored value; a missing key stores -2, which the getter then
        // resets.
        editor.putInt(keyfield, sonuc - 1);
        editor.apply();
    }


    public void decrementInstallCount() {
        String keyfield = "yukleme_sayisi";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int sonuc = pref.getInt(keyfield, -1);
        SharedPreferences.Editor editor = pref.edit();
        // Same decrement for the install counter, used by the download button and by all three ad
        // flows.
        editor.putInt(keyfield, sonuc - 1);
        editor.apply();
    }

    /**
     * true dismisses the dialog built by an earlier false call, so a false call must come first;
     * false always builds a new non-cancelable spinner with the given text.
     */
    public void setProgressDialogVisible(boolean yokol, String yazi) {
        if (yokol) {
            progressDialog.dismiss();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(yazi);
            progressDialog.show();
        }
    }

    /**
     * Removes every file in the download folder whose name contains app_id, together with the file
     * of the same name with its last three characters replaced by zip; e.g.
     * com.x-1.2-setup-obb.apk also removes com.x-1.2-setup-obb.zip. A missing folder or any error
     * is ignored.
     */
    public void deleteDownloadedFiles(String app_id) // dosyaları kaldırma işli
    {
        try {
            File downloadDir = new File(AppUtils.downloadDir);
            File dosyalar[] = downloadDir.listFiles();
            for (int i = 0; i < dosyalar.length; i++) {
                if (dosyalar[i].getName().contains(app_id)) { // apk ile aynı adlı zip dosyası da silinir
                    String kurulum_dosya_adi_zip = dosyalar[i].getName().substring(0, dosyalar[i].getName().length() - 3) + "zip";
                    new File(dosyalar[i].getParent() + "/" + kurulum_dosya_adi_zip).delete();
                    new File(dosyalar[i].getAbsolutePath()).delete();
                }
            }
        } catch (Exception e) {
        }
    }



    @Override
    public void finish() {
        super.finish();
        // Every close of this page uses the reverse slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); // sayfadan çıkmak için intentlere çeviri efekti olsun
    }

    @Override
    public void onResume() {
        super.onResume();
        // When AppUtils.adsShown is not set, the page restarts the app at Launcher and finishes
        // every activity in this task.
        if(!AppUtils.adsShown) // eger splash ekran gecilmemiş ise eger!
        {
            Intent intent_launcher = new Intent(this,Launcher.class);
            startActivity(intent_launcher);
            ActivityCompat.finishAffinity(this);
            finish();
        }
    }
}
