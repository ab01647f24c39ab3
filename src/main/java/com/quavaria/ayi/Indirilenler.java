/*
 * Lists the APK files found in a download folder, newest first, and shows a progress panel for a
 * download that AppUtils reports as running. onCreate builds the views and starts polling if
 * AppUtils.downloading is set. It then calls prepareFileScan, which stores the scan in fileScanner
 * and hands off to checkStoragePermissionAndScan; that method runs the scan at once, or leaves it
 * to the permission reply in onRequestPermissionsResult. The screen shares state with other code
 * only through AppUtils static fields: download status and percent, the cancel flag,
 * apkDeletedAction and the apk* fields that loadApkInfo fills for each file. fileScanner has to be
 * assigned before checkStoragePermissionAndScan is called, because that method runs it without a
 * null check.
 */
package com.quavaria.ayi;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.preference.PreferenceManager;

import app.listing.AppUtils;
import app.listing.ApkItem;
import app.listing.DialogHelper;
import app.listing.RowAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

// yüklenen dosyaları göster
public class Indirilenler extends AppCompatActivity {

    // öğeler
    public RecyclerView recyclerView;
    /**
     * Holds the ApkItem rows for RowAdapter. prepareFileScan replaces the list, and each scan
     * clears and refills the current one, so the adapter is rebuilt after every scan instead of
     * being notified of changes.
     */
    public ArrayList<Object> items;
    public RowAdapter adapter;
    /**
     * Shown when a scan finds no usable APK, when the folder can't be listed, when storage
     * permission is permanently refused, or after a cancel or delete leaves the list empty.
     */
    public LinearLayout emptyView;

    // indirme
    public View downloadingView;
    public TextView downloadingText;
    public TextView percentText;
    public ProgressBar progressBar;
    public FrameLayout downloadFrame;
    /**
     * Created in showDownloadProgress and null until then, which is why onDestroy checks it before
     * removing the poller.
     */
    public Handler handler;
    public Runnable progressUpdater;

    // dosya tarama çalıştırıcısı
    public Runnable fileScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indirilenler);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AppUtils.setupRecyclerView(recyclerView);
        // Starts empty so the delete and cancel checks below can read items.size() before the
        // first scan replaces the list.
        items = new ArrayList<>();

        AppUtils.applyStatusBarColor(this);

        // toolbar ayarla
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("İndirme Yöneticisi");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_toolbar_geri));
        // toolbar navigasyon callback
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // indirme view
        downloadingText = findViewById(R.id.tv_indiriliyor);
        downloadingView = findViewById(R.id.view_indiriliyor);
        downloadFrame = findViewById(R.id.indirme);

        // sonuç yok view
        emptyView = findViewById(R.id.sonuc_bulunamadi);

        progressBar = downloadFrame.findViewById(R.id.progressBar_ilerleme);
        percentText = downloadFrame.findViewById(R.id.tv_indirme_yuzdesi);

        // The download panel layout also holds install and delete buttons. Only the cancel button
        // is used on this screen, so the other two are hidden.
        FrameLayout kur_section = downloadFrame.findViewById(R.id.kur_section);
        FrameLayout sil_section = downloadFrame.findViewById(R.id.sil_section);
        FrameLayout iptal_section = downloadFrame.findViewById(R.id.iptal_section);
        kur_section.setVisibility(View.GONE);
        sil_section.setVisibility(View.GONE);

        // A static hook that is replaced on every onCreate. When other code runs it after an APK
        // is deleted, the empty view is shown once the list is empty and no download is running.
        AppUtils.apkDeletedAction = new Runnable() {
            @Override
            public void run() {
                // sonuç bulunamadı text göster
                if (items.size() == 0 && !AppUtils.downloading) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };

        // indirme iptal seçeneği
        iptal_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before the check below, so the empty view appears whenever the list
                // is empty, even while downloading is still true.
                AppUtils.downloadCancelled = true;
                try {
                    // Stops the 500 ms poll first, so no further ticks update the panel that is
                    // being hidden.
                    handler.removeCallbacks(progressUpdater);
                    downloadFrame.setVisibility(View.GONE);
                    downloadingText.setVisibility(View.GONE);
                    downloadingView.setVisibility(View.GONE);
                    // sonuç bulunamadı text göster
                    if (items.size() == 0 && (!AppUtils.downloading || AppUtils.downloadCancelled)) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // varsayılan olarak ayarla
        downloadFrame.setVisibility(View.GONE);
        downloadingText.setVisibility(View.GONE);
        downloadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // indirme devam ediyorsa indirme görünümünü göster
        if (AppUtils.downloading) {
            // downloading is true while a download runs, so the panel is filled from the AppUtils
            // info fields. Body B and subtitle S show as "B  Boyut: S".
            TextView baslik = downloadFrame.findViewById(R.id.baslik);
            TextView version = downloadFrame.findViewById(R.id.version);
            TextView dosya_adi = downloadFrame.findViewById(R.id.dosya_adi);
            ImageView iconView = downloadFrame.findViewById(R.id.iconView);

            baslik.setText(AppUtils.downloadAppTitle);
            version.setText(String.format("%s  Boyut: %s", AppUtils.downloadVersion, AppUtils.downloadSize));
            dosya_adi.setText(AppUtils.downloadFileName);
            iconView.setImageDrawable(AppUtils.downloadIcon);

            // sonuçbulunamadı view'ı gizle
            emptyView.setVisibility(View.GONE);
            showDownloadProgress();
        }

        // The callback runs synchronously at the end of prepareFileScan, after fileScanner is
        // assigned, so on this path the permission check finds a scan ready.
        prepareFileScan(new Runnable() {
            @Override
            public void run() {
                checkStoragePermissionAndScan();
            }
        });
    }

    /**
     * Polls AppUtils every 500 ms. "iniyor" copies downloadPercent into the bar and the label, so 42
     * gives "42%". "indirme_bitti" hides the panel, rescans when downloadSucceeded is set and stops
     * polling. Any other value keeps polling without changing the views.
     */
    public void showDownloadProgress() {
        // indirme view
        downloadFrame.setVisibility(View.VISIBLE);
        downloadingText.setVisibility(View.VISIBLE);
        downloadingView.setVisibility(View.VISIBLE);

        // indirme bitene kadar her 500 ms'de ilerlemeyi güncelle
        handler = new Handler();
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (AppUtils.downloadStatus.equals("iniyor")) {
                    // güncelle
                    progressBar.setProgress(AppUtils.downloadPercent);
                    percentText.setText(AppUtils.downloadPercent + "%");
                } else if (AppUtils.downloadStatus.equals("indirme_bitti")) {
                    // indirme tamam, dosya tara
                    downloadFrame.setVisibility(View.GONE);
                    downloadingText.setVisibility(View.GONE);
                    downloadingView.setVisibility(View.GONE);
                    if (AppUtils.downloadSucceeded)
                        checkStoragePermissionAndScan();
                    // Nothing is reposted after the return, so removeCallbacks here only clears a
                    // tick that is already queued.
                    handler.removeCallbacks(this);
                    return;
                }
                handler.postDelayed(this, 500);
            }
        };

        // The first tick runs synchronously, so the bar shows the current percent before the first
        // 500 ms delay.
        progressUpdater.run();
    }

    // ekran kapanınca ilerleme yoklaması durur
    @Override
    public void onDestroy() {
        // Removing pending ticks keeps the poller from touching the views of a destroyed activity.
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(progressUpdater);
    }

    // Adapter referansını yenile
    public void refreshAdapter() {
        // Each call creates a fresh RowAdapter over the current list contents, and RecyclerView
        // drops the previous adapter.
        adapter = new RowAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    // Dosya tarama
    public void prepareFileScan(final Runnable callback) {
        // öğeleri başlat
        items = new ArrayList<>();
        // The folder comes from the "indirme_dizini" preference, or falls back to an "ApkDayi"
        // folder at the external storage root, and is copied into AppUtils.downloadDir. It is read
        // only here, so a changed preference takes effect the next time prepareFileScan runs.
        final SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String dizin = myPreference.getString("indirme_dizini",
                Environment.getExternalStorageDirectory().getPath() + "/ApkDayi");
        AppUtils.downloadDir = dizin;
        // en son indirilen dosyayı üstte göster
        fileScanner = new Runnable() {
            public void run() {
                try {
                    // listFiles returns null when the path is missing, is not a folder or can't be
                    // read. The later files.length then throws, and the catch shows the empty
                    // view.
                    File directory = new File(dizin);
                    File[] files = directory.listFiles();

                    // liste başında temizle
                    items.clear();

                    // en son işlenmiş öğeyi göster
                    if (files.length > 0)
                        Arrays.sort(files, new Comparator() {
                            public int compare(Object o1, Object o2) {

                                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                                    return -1;
                                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                                    return +1;
                                } else {
                                    return 0;
                                }
                            }
                        });


                    for (int i = 0; i < files.length; i++) {
                        // dosya adı apk biten dosyalar alınmalı
                        if (files[i].getName().endsWith(".apk")) {
                            // setup.zip dosyasının varlığını kontrol et -setup-data.apk veya -setup-obb.apk adındaki dosyalar için
                            String kurulum_dosya_adi_zip = files[i].getName().substring(0, files[i].getName().length() - 3) + "zip";
                            // Only data and obb setup APKs need a companion zip. They are skipped
                            // when the zip is absent, while ordinary APKs go straight on to the
                            // validity check.
                            if ((files[i].getName().endsWith("-setup-data.apk") || files[i].getName().endsWith("-setup-obb.apk")) && !(new File(files[i].getParent() + "/" + kurulum_dosya_adi_zip).exists()))
                                continue;
                            // yarım kalan indirmelerde zip bozuk olabilir
                            if ((files[i].getName().endsWith("-setup-data.apk") || files[i].getName().endsWith("-setup-obb.apk")) && !AppUtils.isValidZip(new File(files[i].getParent() + "/" + kurulum_dosya_adi_zip)))
                                continue;
                            // dosya bozuk olabilir
                            if (!AppUtils.isValidApk(Indirilenler.this, files[i].getAbsolutePath()))
                                continue;
                            // apk bilgilerini disk üzerindeki dosyadan çek
                            AppUtils.loadApkInfo(Indirilenler.this, files[i].getAbsolutePath());

                            // The subtitle is the version, three spaces, "Boyut: " and the
                            // formatted size, for example "1.2   Boyut: 5.00 MB". Each row keeps
                            // both the file name and the absolute path.
                            if (AppUtils.apkIcon != null && AppUtils.apkLabel != null && AppUtils.apkVersion != null && AppUtils.apkPackage != null)
                                items.add(new ApkItem(AppUtils.apkIcon, AppUtils.apkLabel, AppUtils.apkVersion + "   Boyut: " + formatFileSize(files[i].length()), files[i].getName(), files[i].getAbsolutePath(), AppUtils.apkPackage));
                        }
                    }

                    // sonuç bulunamadı text göster, bir şey listelendiyse gizle
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // The adapter is rebound after every scan, including an empty one, so rows
                    // from an earlier scan disappear.
                    refreshAdapter();
                } catch (Exception mex) {
                    // dizin yoksa veya okunamazsa sonuç bulunamadı text göster
                    emptyView.setVisibility(View.VISIBLE);
                    // The adapter is rebound in the failure case too, holding whatever rows were
                    // gathered before the exception.
                    refreshAdapter();
                }
            }
        };

        if (callback != null)
            callback.run();
    }

    /**
     * Returns true only when the scan ran. Below Android 6 there is no runtime check and the scan
     * runs directly. From Android 6 on, write and then read permission are checked. If either is
     * missing, both are requested with code 1 and false is returned, which leaves the scan to
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermissionAndScan() {
        // Android M depolama izni işlemesi (Marshmallow 6)
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                result = checkSelfPermission(READ_EXTERNAL_STORAGE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }

        fileScanner.run();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. READ_EXTERNAL_STORAGE is first in the requested array,
        // so granting it is enough to run the scan.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // İzin verildi.
            fileScanner.run();
        } else {
            // İzin verilmedi, kalıcı olarak reddedildiyse ayarlara yönlendiren uyarı göster
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
                // After a denial, a false rationale means the system will no longer show the
                // prompt, so the user is sent to the app settings instead. A plain denial, or an
                // interrupted request with empty arrays, shows nothing.
                boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRationale) {
                    // Without permission the list stays empty, so the empty view is shown before
                    // the dialog.
                    emptyView.setVisibility(View.VISIBLE);
                    DialogHelper.showOkDialog("Önemli Uyarı!", "Depolama erişim izni gerekli.\nLütfen İzinlerden 'Depolama' iznini aktif edin. (Uygulama>İzinler>Depolama)", Indirilenler.this,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Opens this app's system details page through a "package:"
                                    // URI built from getPackageName. NEW_TASK, NO_HISTORY and
                                    // EXCLUDE_FROM_RECENTS keep that settings screen out of this
                                    // app's back stack and out of the recents list.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", Indirilenler.this.getPackageName(), null);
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
    }

    // format dosya boyutunu doğru şekilde göster
    public static String formatFileSize(long size) {
        String hrSize = null;

        double b = size;
        double k = size / 1024.0;
        double m = size / 1024.0 / 1024.0;
        double g = size / 1024.0 / 1024.0 / 1024.0;
        double t = size / 1024.0 / 1024.0 / 1024.0 / 1024.0;

        DecimalFormat dec = new DecimalFormat("0.00");

        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat(" MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat(" KB");
        } else {
            hrSize = dec.format(b).concat(" Bytes");
        }

        return hrSize;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-back animation on every close, including the toolbar back arrow, which
        // also goes through finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
