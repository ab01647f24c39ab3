/*
 * Static helpers and shared state for an app that lists, downloads and installs APK files. Public
 * static fields act as process-wide state: download progress cleared by resetState, ad settings
 * filled by fetchAdConfig and read by createBannerAd, the logged-in user used by the Firebase
 * token requests, and APK details written by loadApkInfo. Network calls go through HttpTask, which
 * fetches on a worker thread and hands the body to a listener on the main thread. Nested helpers
 * open Room databases for hidden notifications, the stored user and search history; their
 * initDatabase calls, or appContext for HistoryTask, must come first. Other methods inspect and
 * install APK archives, extract zip files and recolour the status bar.
 */
package app.listing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.notification.HiddenNotificationDaoImpl;
import app.db.user.ArgumentTask;
import app.db.user.UserDaoImpl;
import app.db.user.UserEntity;

import com.quavaria.ayi.KullaniciOturumsuzBildirim.AppDatabase;
import com.quavaria.ayi.MainActivity;
import com.quavaria.ayi.OturumAc;
import com.quavaria.ayi.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

    public static String appVersion = "1.0.0";
    /**
     * Starts null; isValidApkPath, findLatestApk (through it) and the HistoryTask constructor read
     * it, so it has to be assigned before any of them runs.
     */
    public static Context appContext = null;
    public static MainActivity mainActivity;
    public static boolean adsShown = false;
    /**
     * "0" is the logged-out value: fetchFirebaseToken only forwards the token when userId differs
     * from it, and both token requests send userId and userToken as query parameters.
     */
    public static String userId = "0";
    public static String userToken = "";
    public static String searchText = "";
    /**
     * clearDownloadedApks overwrites this with the "indirme_dizini" preference, or its default
     * folder, each time it runs.
     */
    public static String downloadDir = "";
    /**
     * Both paths are computed once when the class loads, from the external storage root at that
     * moment.
     */
    public static String externalDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data";
    public static String externalObbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb";
    public static Runnable apkDeletedAction = null;
    public static String unzipStatus = "";
    public static String downloadFileName = "";
    public static String downloadSize = "";
    public static String downloadVersion = "";
    public static String downloadAppTitle = "";
    public static boolean autoInstall = true;
    public static Drawable downloadIcon = null;
    public static boolean selfUpdate = false;
    public static String downloadAppId = "";
    public static String downloadType = "APK";
    public static String downloadStatus = "";
    public static boolean downloading = false;
    public static String downloadError = "";
    public static boolean downloadSucceeded = false;
    public static int downloadPercent = 0;
    public static boolean downloadCancelled = false;
    /**
     * These ad settings keep their empty or -1 starting values until fetchAdConfig parses a server
     * response, so -1 means a count, wait time or banner height has not been received yet, and
     * createBannerAd with an empty bannerAdMode returns null.
     */
    public static String adMode = "";
    public static String transitionAdMode = "";
    public static String bannerAdMode = "";
    public static String splashUrl = "";
    public static String bannerUrl = "";
    public static String browserAdResult = "";
    public static int splashWaitSeconds = -1;
    public static int adShowCount = -1;
    public static int transitionAdShowCount = -1;
    public static int browserBannerHeight = -1;
    public static String popularAdMode = "";
    public static String popularIconUrl = "";
    public static String popularTitle = "";
    public static String popularDescription = "";
    public static String popularAppId = "";
    public static String popularUrl = "";
    /**
     * loadApkInfo fills these four; it resets apkIcon and apkLabel to null at the start of each
     * call, but when the archive can't be parsed apkPackage and apkVersion keep whatever the
     * previous call stored.
     */
    public static Drawable apkIcon = null;
    public static String apkLabel = null;
    public static String apkVersion = null;
    public static String apkPackage = null;
    public static ArrayList<Bitmap> bitmapList;
    /**
     * Lazily built cache: getLikeIcon creates the Drawable on first use and then keeps returning
     * that same instance; dislikeIcon works the same way.
     */
    public static Drawable likeIcon;
    public static AppCompatActivity compatActivity;
    public static boolean unzipSucceeded;
    public static Drawable dislikeIcon;

    static {
        // kayitli kullaniciyi okuyan gorev (yalnizca olusturulur, calistirilmaz)
        new ArgumentTask() {
            @Override
            public void run() {
                if (getArguments().length == 0) {
                    return;
                }
                ArrayList kullanici_tablosu = (ArrayList) getArguments()[0];
                if (kullanici_tablosu.size() > 0) {
                    UserEntity kullanici = (UserEntity) kullanici_tablosu.get(0);
                    AppUtils.userId = kullanici.userId;
                    AppUtils.userToken = kullanici.userToken;
                }
            }
        };
    }

    /**
     * Sends a GET to the domain resource plus "/reklam.php" through HttpTask, so onResult runs on
     * the main thread. The body must be a JSON array; each element overwrites the same static
     * fields, so with several elements the last one wins, and an empty array changes nothing yet
     * still counts as success. A network failure arrives as HttpTask's fixed non-JSON message and
     * lands in the failure branch.
     */
    public static void fetchAdConfig(Context context,Runnable runnable_success, final Runnable runnable_failed) {
        // Reklam ve yönergeleri al
        HttpTask YukleTask = new HttpTask(new HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {

                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);

                        // Fields are assigned in order as they parse, so if a later key is missing
                        // or a count is not numeric, the ones already set from this element stay
                        // updated while runnable_failed runs and runnable_success does not.
                        adMode = item.getString("reklam_modu");
                        bannerAdMode = item.getString("reklam_modu_banner");
                        // Counts arrive as JSON strings and go through Integer.parseInt: "3" gives
                        // 3, while "" or "3.0" throws NumberFormatException and takes the failure
                        // path.
                        adShowCount = Integer.parseInt(item.getString("gosterim_sayisi"));
                        splashUrl = item.getString("splash_url");
                        bannerUrl = item.getString("banner_url");
                        splashWaitSeconds = Integer.parseInt(item.getString("splash_bekleme_saniyesi"));
                        browserBannerHeight = Integer.parseInt(item.getString("browser_banner_yukseklik"));

                        popularAdMode = item.getString("reklam_populer_modu");
                        popularIconUrl = item.getString("populer_icon_url");
                        popularTitle = item.getString("populer_baslik");
                        popularDescription = item.getString("populer_aciklama");
                        popularAppId = item.getString("populer_appid");
                        popularUrl = item.getString("populer_url");

                        transitionAdShowCount = Integer.parseInt(item.getString("gosterim_sayisi_gecis"));
                        transitionAdMode = item.getString("reklam_modu_gecis");
                    }
                } catch (Exception e) {
                    // json parse hatası
                    runnable_failed.run();
                    return;
                }

                // Reached only when every element parsed without an exception.
                runnable_success.run();
            }
        });

        YukleTask.execute(context.getResources().getString(R.string.domain) + "/reklam.php");
    }

    /**
     * The intent has no FLAG_ACTIVITY_NEW_TASK, so context needs to be an Activity; starting it
     * from an application context makes startActivity throw.
     */
    public static void openLoginActivity(Context context) {
        Intent intent = new Intent(context, OturumAc.class);
        context.startActivity(intent);
    }

    /**
     * Deletes matching APKs from the user's download folder, then runs run. run is called only if
     * nothing throws while listing or deleting; an exception is swallowed and run is skipped.
     */
    public static void clearDownloadedApks(Context context, Runnable run) {

        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(context);
        String dizin = myPreference.getString("indirme_dizini", Environment.getExternalStorageDirectory().getPath() + "/ApkDayi");
        // The folder chosen here becomes the shared downloadDir, so other code reading it sees the
        // current preference after this call.
        AppUtils.downloadDir = dizin;

        try {
            File directory = new File(dizin);
            File[] files = directory.listFiles();
            // If the folder is missing, listFiles returns null and there is nothing to delete.
            // Only ".apk" files whose names contain this app's
            // package name are deleted.
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].getName().endsWith(".apk")) continue;
                if (!files[i].getName().contains(context.getPackageName())) continue;
                File file = new File(files[i].getPath());
                // The result of delete() is ignored, so a file that can't be removed stays without
                // notice.
                file.delete();
            }

            // Still reached when the folder is missing, because the loop condition treats a null
            // listing as zero files.
            run.run();
        }
        catch (Exception e) {

        }
    }

    /**
     * Any failure while opening or writing is swallowed, so callers get no signal that the write
     * did not happen; the stream is closed in finally either way.
     */
    public static void writeFile(Context context, String FILE_NAME, String CONTENT) {
        // Bu metot bir dosyanin içerigini silip yeniden icerigini degistiren fonksiyondur

        FileOutputStream fos = null;

        try {
            fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            // getBytes() encodes with the platform default charset, UTF-8 on Android, which
            // matches the UTF-8 decoding readFile does through readStream.
            fos.write(CONTENT.getBytes());

        }
        catch (Exception e) {

        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

    }

    public static String readFile(Context context, String FILE_NAME) {
        // Bu metot yazilmis oldugu dosyanin icerigini okuyup donduren fonksiyondur

        FileInputStream fis = null;

        try {
            fis = context.openFileInput(FILE_NAME);
            // readStream does not close its stream; the finally block below does, and it still
            // runs after this return.
            return readStream(fis);
        }
        catch (Exception e) {

         // A missing file and any read error both give "", so an empty result can't be told apart
         // from an empty file.
         return "";
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Resets the per-download fields. autoInstall, selfUpdate and downloadType keep their values.
     */
    public static void resetState() {
        downloadError = "";
        downloadFileName = "";
        downloadSize = "";
        downloadVersion = "";
        downloadAppTitle = "";
        downloadIcon = null;
        downloadAppId = "";
        downloadStatus = "";
        downloading = false;
        downloadSucceeded = false;
        downloadPercent = 0;
        downloadCancelled = false;
    }

    /**
     * Acts only on API 21 and above; older versions keep the window unchanged. Clearing the
     * translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
     * setStatusBarColor take effect.
     */
    public static void applyTransparentStatusBar(Activity context) {
        Window window = context.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

// finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.uyg_bilgi_yazi));
            // Unlike applyStatusBarColor, the window background gets the same colour, and the
            // translucent navigation flag is cleared rather than FLAG_LAYOUT_NO_LIMITS.
            window.setBackgroundDrawableResource(R.color.uyg_bilgi_yazi);
        }
    }

    /**
     * Same steps as applyTransparentStatusBar except that FLAG_LAYOUT_NO_LIMITS is cleared instead
     * of the translucent navigation flag, and only the status bar is recoloured.
     */
    public static void applyStatusBarColor(Activity context) {
        Window window = context.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

// finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.uyg_bilgi_yazi));
        }
    }

    /**
     * Identical to applyStatusBarColor apart from using the black colour resource.
     */
    public static void applyBlackStatusBar(Activity context) {
        Window window = context.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

// finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.colorBlack));
        }
    }

    /**
     * The prefix test is case-sensitive. With manufacturer "acme" and model "acme x1" the result
     * is capitalizeWords("acme x1") = "Acme X1"; with model "z9" it is "Acme z9", since the model
     * part is not capitalized.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Encodes as application/x-www-form-urlencoded, so "a b&c" becomes "a+b%26c". A null argument
     * throws inside URLEncoder, is caught and yields "", the same as an empty input.
     */
    public static String urlEncode(String metin) {
        String sonuc = "";
        try {
            sonuc = URLEncoder.encode(metin, "utf-8");
        }
        catch (Exception e) {
            
        }
        
        return sonuc;
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves the rest as is.
     * Non-letters do not clear the pending flag, so "hello 2nd-world" becomes "Hello 2Nd-world";
     * the hyphen is not whitespace, so "world" stays lower case. Null or empty input is returned
     * unchanged.
     */
    public static String capitalizeWords(String str){
        if(TextUtils.isEmpty(str)) return str;
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Thin wrapper with the same arguments and exceptions as httpRequest; HttpTask calls it from
     * its background thread.
     */
    public static String fetchUrl(boolean Post, String PostData, String myurl) throws IOException {

        return httpRequest(Post,PostData,myurl);
    }

    /**
     * Makes a blocking request and returns the whole body as UTF-8 text, so it must run off the
     * main thread, where Android throws NetworkOnMainThreadException. When Post is true PostData
     * must be non-null, since its length is read for the header. Connection, timeout and read
     * failures propagate as IOException.
     */
    public static String httpRequest(boolean Post, String PostData, String myurl) throws IOException {
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Timeouts: 10 s between reads of the body, 15 s to establish the connection;
            // exceeding either throws SocketTimeoutException, which is an IOException.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);

            if (Post) {
                conn.setRequestMethod("POST"); // parametreler o an post edilir (url de gözükmez)
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", Integer.toString(PostData.length()));
            } else {
                conn.setRequestMethod("GET"); // parametreler o an get edilir (url de gözükür)
            }

            conn.setDoInput(true);
            // Output is enabled only for POST, so a GET request never carries a body.
            conn.setDoOutput(Post);
            conn.setUseCaches(true);
            // Starts the query
            conn.connect();

            // The body is written and closed before the response code is read, because asking for
            // the response completes sending the request.
            if (Post) {
                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out,"UTF-8"));
                writer.write(PostData);
                writer.flush();
                writer.close();
            }

            // The status code is read but not checked; for HTTP 4xx or 5xx getInputStream throws
            // IOException, so error responses reach callers as exceptions, not as text.
            int response = conn.getResponseCode();
            is = conn.getInputStream();

            // Convert the InputStream into a string
            String contentAsString = readStream(is);
            return contentAsString;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Collects all bytes in 1 KB chunks and decodes only at the end, so a multi-byte UTF-8
     * character split across two reads still decodes correctly. The stream is read to its end but
     * not closed, and the whole content is held in memory.
     */
    public static String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = stream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }

        return result.toString("UTF-8");
    }

    /**
     * Converts dp to pixels with the display density and truncates: 50 dp at density 2.0 gives 100
     * px, and 3 dp at density 1.5 gives 4.5, cut to 4.
     */
    public static int dpToPx(int boyut, Context context) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                boyut, context.getResources().getDisplayMetrics());
        return width;
    }

    /**
     * The first call's context builds the icon; later calls ignore their context and return the
     * cached instance, so colour and drawable are resolved only once while the class stays loaded.
     */
    public static Drawable getLikeIcon(Context context) {
        if(likeIcon == null) {
            IconBuilder builder = IconBuilder.from(context);
            builder.setColor(R.color.colorLike);
            builder.setIcon(R.drawable.ic_like);
            builder.prepare();
            likeIcon = builder.build();
        }

        return likeIcon;
    }

    /**
     * Same lazy caching as getLikeIcon, kept in its own field.
     */
    public static Drawable getDislikeIcon(Context context) {
        if(dislikeIcon == null) {
            IconBuilder builder = IconBuilder.from(context);
            builder.setColor(R.color.colorLike);
            builder.setIcon(R.drawable.ic_dislike);
            builder.prepare();
            dislikeIcon = builder.build();
        }

        return dislikeIcon;
    }

    /**
     * getPackageArchiveInfo returns null when the file is not a parsable APK; that null and any
     * exception both give false.
     */
    public static boolean isValidApk(AppCompatActivity appCompatActivity, String path){
        PackageInfo packageInfo;
        try {
            packageInfo = appCompatActivity.getPackageManager().getPackageArchiveInfo(path, 0);
        }
        catch (Exception e) {
            return false;
        }

        return packageInfo != null;
    }

    /**
     * Same check as isValidApk but through the shared appContext, so it works without an activity
     * once appContext is set.
     */
    public static boolean isValidApkPath(String path){

        PackageInfo packageInfo;
        try {
            packageInfo = appContext.getPackageManager().getPackageArchiveInfo(path, 0);
        }
        catch (Exception e) {
            return false;
        }

        return packageInfo != null;
    }

    /**
     * Parses the archive once for the null check, then getApkIcon and getApkLabel each parse it
     * again. Results go to the static apk fields instead of a return value.
     */
    public static void loadApkInfo(AppCompatActivity appCompatActivity, String path) {
        PackageInfo packageInfo;
        PackageManager pm;
        apkIcon = null;
        apkLabel = null;
        try {
            pm = appCompatActivity.getPackageManager();
            packageInfo = pm.getPackageArchiveInfo(path, 0);
        }
        catch (Exception e) {
            return;
        }
        if (packageInfo == null) return;

        // These two calls rely on the null check above, since they read
        // packageInfo.applicationInfo without checking it themselves.
        apkIcon = getApkIcon(pm, path);
        apkLabel = getApkLabel(pm, path);
        apkPackage = packageInfo.packageName;
        apkVersion = packageInfo.versionName;

        // An archive of this app's own package is never reported: all four fields become null and
        // the file is deleted from disk.
        if (apkPackage.equals(appCompatActivity.getPackageName())) {
            apkIcon = null;
            apkLabel = null;
            apkPackage = null;
            apkVersion = null;
            File file = new File(path);
            file.delete();
        }

    }

    /**
     * PackageManager resolves the label from the file named by sourceDir and publicSourceDir, so
     * both are pointed at the archive to read resources of an app that is not installed. The
     * archive must parse, as loadApkInfo checks first, or packageInfo is null.
     */
    public static String getApkLabel(PackageManager pm, String pathToApk) {
        PackageInfo packageInfo = pm.getPackageArchiveInfo(pathToApk, 0);
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        applicationInfo.sourceDir = pathToApk;
        applicationInfo.publicSourceDir = pathToApk;
        CharSequence label = pm.getApplicationLabel(applicationInfo);
        return label.toString();
    }

    /**
     * Returns "" when the archive can't be read; for a readable one it returns versionName, which
     * is null if the manifest declares none.
     */
    public static String getApkVersion(AppCompatActivity appCompatActivity, String path){
        PackageInfo packageInfo;
        try {
            packageInfo = appCompatActivity.getPackageManager().getPackageArchiveInfo(path, 0);
        }
        catch (Exception e) {
            return "";
        }
        if (packageInfo == null) return "";

        return packageInfo.versionName;
    }

    /**
     * Same source-path setup as getApkLabel, here used to load the app icon from the archive.
     */
    public static Drawable getApkIcon(PackageManager pm, String pathToApk) {


        PackageInfo packageInfo = pm.getPackageArchiveInfo(pathToApk, 0);
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        applicationInfo.sourceDir = pathToApk;
        applicationInfo.publicSourceDir = pathToApk;
        Drawable drawable = pm.getApplicationIcon(applicationInfo);
        return drawable;
    }

    /**
     * Linear, case-sensitive scan of the installed applications this app can see. GET_META_DATA
     * also loads each app's meta-data, which the comparison does not use.
     */
    public static boolean isPackageInstalled(String paketAdi, Context context) {

        List<ApplicationInfo> packages;
        PackageManager pm;
            pm = context.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
               if (paketAdi.equals(packageInfo.packageName))
                    return true;
            }
            return false;
    }

    /**
     * Returns the most recently modified ".apk" in path whose name contains contains_word, or null
     * if the folder can't be listed, nothing matches, or that newest match does not parse as an
     * APK.
     */
    public static File findLatestApk(String path, String contains_word) {

        File chosenFile = null;

        File directory = new File(path);
        long lastModifiedTime = Long.MIN_VALUE;
        File[] files = directory.listFiles();
        if (files == null) return null;

        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                if (!files[i].getName().endsWith(".apk")) continue;

                // The name filter is only checked for files newer than the current pick. E.g.
                // a.apk (time 5, no match) then b.apk (time 3, match): a.apk is skipped without
                // raising lastModifiedTime, so b.apk is chosen. With equal times the strict
                // comparison keeps the earlier file in listing order.
                if (files[i].lastModified() > lastModifiedTime) {
                    if(!files[i].getName().contains(contains_word)) continue;
                    chosenFile = files[i];
                    lastModifiedTime = files[i].lastModified();
                }
            }
        }

        // Only the single newest match is validated; if it fails to parse, null is returned and
        // older matches are not tried.
        if (chosenFile != null)
            if(isValidApkPath(chosenFile.getAbsolutePath()))
                return chosenFile;

        return null;
    }

    /**
     * Opens the system installer for file. The FileProvider authority is the package name plus
     * ".provider" and must match the manifest's provider; getUriForFile runs before the version
     * check and outside the try, so a file outside the provider's configured paths throws
     * IllegalArgumentException to the caller on every API level.
     */
    public static void installApk(Context context, File file, Looper looper) {

        Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent izleyici = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets it
        // open the content URI.
        izleyici.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        izleyici.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        izleyici.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            izleyici.setDataAndType(path, "application/vnd.android.package-archive");
        } else {
            izleyici.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }


        try {
            ContextCompat.startActivity(context,izleyici, null);
        } catch (Exception e) {
            // A non-null looper only selects the looper-based dialog helper; that dialog is then
            // posted to the main looper, not to the looper passed in.
            if (looper!=null)
                DialogHelper.showDialogOnLooper("Hata", "KURULURKEN HATA OLU\u015eTU!\n" + e.getMessage(),context, Looper.getMainLooper());
            else
                DialogHelper.showErrorDialog("KURULURKEN HATA OLU\u015eTU!\n" + e.getMessage(),context);
        }
    }

    /**
     * Turns off item animations and keeps up to 9999 off-screen item views cached, so scrolling
     * back reuses them without rebinding, at the cost of memory.
     */
    public static void setupRecyclerView(RecyclerView mRecyclerView ) {
      mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setItemViewCacheSize(9999);
    }

    /**
     * v must contain an AdView with id adView. ad_loaded runs only when an ad loads; a failed load
     * calls nothing, so the caller is not told.
     */
    public static void loadAdMobBanner(View v, Runnable ad_loaded) {
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad_loaded.run();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * JavaScript runs in the banner page but popup windows are disabled. onPageFinished fires for
     * each page the WebView finishes, so ad_loaded can run more than once if the page navigates or
     * redirects.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void loadWebBanner(View v,String url, Runnable ad_loaded) {
        WebView web_browser = (WebView) v.findViewById(R.id.web_browser);
        web_browser.getSettings().setJavaScriptEnabled(true);
        web_browser.getSettings().setSupportMultipleWindows(false);
        web_browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        web_browser.loadUrl(url);
        web_browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ad_loaded.run();
            }
        });
    }

    /**
     * Always posts, even when already on the main thread, so r runs later rather than before this
     * method returns.
     */
    public static void runOnMainThread(final Runnable r)
    {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Extracts every entry below destination and returns true only if all of them were written.
     * Each target's canonical path is checked first; an entry such as "../x" resolves outside
     * destination and stops extraction with false. Files written before a failure are left in
     * place.
     */
    public static boolean unzipFile(String filePath, String destination){
        try (FileInputStream fis = new FileInputStream(filePath);
             ZipInputStream zis = new ZipInputStream(fis)) {
            ZipEntry zEntry = null;
            while ((zEntry = zis.getNextEntry()) != null) {
                File target = new File(destination + "/" + zEntry.getName());
                if (!isInsideDirectory(destination, target)) {
                    throw new IOException("Invalid zip entry: " + zEntry.getName());
                }
                if (zEntry.isDirectory()) {
                    makeDirectory(destination, zEntry.getName());
                } else {
                    // A zip may list a file before its folder entry, or omit folder entries
                    // entirely, so the parent folders are created here.
                    target.getParentFile().mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(target);
                         BufferedOutputStream bufout = new BufferedOutputStream(fout)) {
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = zis.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                        }
                    }
                    // Directory entries carry no data, and getNextEntry closes any entry still
                    // open, so only file entries are closed explicitly.
                    zis.closeEntry();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. The separator is
     * appended before the prefix test, so with base "/data/out" the path "/data/outside/f" is
     * rejected while "/data/out/f" is accepted; a target equal to the base itself is allowed.
     */
    private static boolean isInsideDirectory(String destination, File target) throws IOException {
        String base = new File(destination + "/").getCanonicalPath();
        String path = target.getCanonicalPath();
        if (path.equals(base)) return true;
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * mkdirs also creates missing parent folders; its result is ignored, so a folder that can't be
     * made only shows up when a later write into it fails.
     */
    public static void makeDirectory(String destination, String dir) {
        File f = new File(destination + "/" + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Success means the zip's central directory could be read, not that every entry's data is
     * intact. ZipException is an IOException, so a corrupt archive gives false; the file is closed
     * in finally either way.
     */
    public static boolean isValidZip(File file) {

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(file);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                    zipfile = null;
                }
            } catch (IOException e) {
            }
        }

    }

    /**
     * Sends the broadcast that some launchers read to show a count on the app icon; where no
     * receiver listens nothing changes. Returns early when this package has no launcher activity,
     * since the broadcast needs its class name.
     */
    public static void setBadgeCount(Context context, int count) {

        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Holds one shared Room handle for notification state; initDatabase must run before isHidden
     * or hideIfNew, which dereference database.
     */
    public static class NotificationDbHelper {

        public static AppDatabase database;

        public static void initDatabase(Context context) {


            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context,AppDatabase.class, "room-genel-bildirim");
            // Without a migration for a schema version change, Room drops and recreates the
            // tables, so stored ids are lost instead of the open failing.
            builder.fallbackToDestructiveMigration();

            database = builder.build();
        }

        /**
         * Runs on the caller's thread. Room refuses queries on the main thread unless
         * allowMainThreadQueries is set, which the builder above does not do, so a main-thread
         * call throws inside the try and returns false. True only when exactly one row matches id.
         */
        public static boolean isHidden(final String id) {

                try {
                    int sayi = ((HiddenNotificationDaoImpl) database.notificationDao()).countHidden(id);
                    if (sayi == 1) {
                        database.close();
                        return true;
                    }
                }
                catch (Exception e) {

                }

                database.close();

            return false;

        }

        /**
         * Queries and inserts on a new thread and returns at once, so an isHidden call right after
         * may not see the row yet. Inserts only when no row matches id, keeping one row per id.
         */
        public static void hideIfNew(final String id) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        int sayi = ((HiddenNotificationDaoImpl) database.notificationDao()).countHidden(id);
                        if (sayi == 0)
                            ((HiddenNotificationDaoImpl) database.notificationDao()).hide(id);
                    }
                    catch (Exception e) {

                        return;
                    }

                    try {
                        database.close();
                    }
                    catch (Exception e) {

                    }
                }
            }).start();

        }

    }

    /**
     * Same pattern as NotificationDbHelper for the stored user; initDatabase must run first.
     */
    public static class UserDbHelper {

        public static com.quavaria.ayi.KullaniciOturum.AppDatabase database;

        public static void initDatabase(Context context) {


            RoomDatabase.Builder<com.quavaria.ayi.KullaniciOturum.AppDatabase> builder = Room.databaseBuilder(context,com.quavaria.ayi.KullaniciOturum.AppDatabase.class, "room-kullanici");
            builder.fallbackToDestructiveMigration();

            database = builder.build();
        }

        /**
         * The list from getUsers is handed to runnable.execute as its only argument, called from
         * the worker thread.
         */
        public static void queryUsers(ArgumentTask runnable) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Object[] args = new Object[1];
                        args[0] = ((UserDaoImpl) database.kullaniciDao()).getUsers();
                        runnable.execute(args);
                    }
                    catch (Exception e) {

                        return;
                    }

                    try {
                        database.close();
                    }
                    catch (Exception e) {

                    }
                }
            }).start();

        }

        /**
         * Inserts the user only when the table is empty, so an existing row is never replaced;
         * clearUsers has to finish first to store another user, and the two run on separate
         * threads with no ordering between them.
         */
        public static void saveUserIfEmpty(final String kullanici_id, final String kullanici_adi, final String kullanici_token) {

            final UserEntity roomKullanici = new UserEntity();
            roomKullanici.userId = kullanici_id;
            roomKullanici.userName = kullanici_adi;
            roomKullanici.userToken = kullanici_token;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        List<UserEntity> kullanici = ((UserDaoImpl) database.kullaniciDao()).getUsers();
                       if(kullanici.size() != 0) return;
                        ((UserDaoImpl) database.kullaniciDao()).insert(roomKullanici);

                    } catch (Exception e) {

                        return;
                    }

                    try {
                        database.close();
                    } catch (Exception e) {

                    }
                }
            }).start();

        }

        /**
         * deleteUser runs on its own thread, so this returns before the rows are removed.
         */
        public static void clearUsers() {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ((UserDaoImpl) database.kullaniciDao()).deleteUser();

                    } catch (Exception e) {

                        return;
                    }

                    try {
                        database.close();
                    } catch (Exception e) {

                    }
                }
            }).start();

        }

    }

    /**
     * Resolves launcher activities and returns the class name of the first one from this package,
     * comparing package names case-insensitively; null when none is found.
     */
    public static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    /**
     * Fire-and-forget GET asking the server to count one download; the response is compared but
     * nothing follows from it, and failures are ignored.
     */
    public static void increaseDownloadCount(Context context, final String uygulama_id) {
        HttpTask YukleTask = new HttpTask(new HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {

                try {
                    if(result.equals("ok")) {
                        // indirme artirma islemi basarili
                    }
                }
                catch (Exception e) {

                }

            }
        });
        YukleTask.execute(context.getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=indirme_arttir&uygulama_id=" + uygulama_id);
    }

    /**
     * The token arrives asynchronously; on failure nothing happens, and while userId is "0" the
     * token is fetched but not sent.
     */
    public static void fetchFirebaseToken(final Context context) {
        // kullanicinin cihaz numarası alınıyor
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // firebase token degerini al
                        String firebasetoken = task.getResult().getToken();

                        // oturum acmis mi?
                        if(!AppUtils.userId.equals("0"))
                            sendFirebaseToken(context,firebasetoken);

                    }
                });
    }


    /**
     * Sends userId, userToken and the Firebase token as URL-encoded query parameters. The response
     * is parsed but its "sonuc" values are not used, and any error is swallowed.
     */
    public static void sendFirebaseToken(final Context context, final String firebasetoken) {
        HttpTask YukleTask = new HttpTask(new HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {

                try {

                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);
                        String sonuc = item.getString("sonuc");
                    }
                } catch (Exception e) {

                }

            }
        });
        YukleTask.execute(context.getResources().getString(R.string.domain) + "/firebasetoken.php?komut=gonder" +  "&kullanici_id=" + urlEncode(AppUtils.userId) + "&token=" + urlEncode(AppUtils.userToken) + "&firebasetoken=" + urlEncode(firebasetoken));
    }



    /**
     * Asks the server to remove the stored token for the current user, reporting back through
     * runnable or failed on the main thread.
     */
    public static void deleteFirebaseToken(final Activity context, final Runnable runnable, final Runnable failed) {

        HttpTask YukleTask = new HttpTask(new HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {

                try {

                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);
                        String sonuc = item.getString("sonuc");

                        // runnable runs once per array element: "[]" runs neither callback, and
                        // two elements run it twice.
                        runnable.run();
                    }
                } catch (Exception e) {
                    // Reached for non-JSON bodies (including HttpTask's network-failure message),
                    // a missing "sonuc" key, or an exception thrown by runnable itself, so a
                    // throwing success callback also shows the dialog and runs failed.
                    DialogHelper.showErrorDialog( "\u00c7\u0131k\u0131\u015f yapmak i\u00e7in internet gereklidir. Kontrol edin ve tekrar deneyin." , context);
                    failed.run();
                    return;
                }

            }
        });
        YukleTask.execute(context.getResources().getString(R.string.domain) + "/firebasetoken.php?komut=sil&kullanici_id=" + urlEncode(AppUtils.userId) + "&token=" + urlEncode(AppUtils.userToken));
    }

    /**
     * Builds a banner by bannerAdMode: "admob", "unity" or "browser"; any other value, including
     * the empty string before fetchAdConfig succeeds, returns null. ad_loaded runs only after a
     * successful load.
     */
    public static View createBannerAd(final Context context, ViewGroup container, final Runnable ad_loaded) {
        View v = null;
        if (bannerAdMode.equals("admob")) {
            // admob reklam banner olustur
            v = LayoutInflater.from(context).inflate(R.layout.satir_banner_reklam_admob, container, false);
            loadAdMobBanner(v, ad_loaded);
        }
        // An "admob" value matches neither this test nor the else-if below, so v keeps the AdMob
        // view. Unity mode casts context to Activity, so it needs an Activity, and sizes the
        // banner with UnityBannerSize.getDynamicSize.
        if (bannerAdMode.equals("unity")) {
            // unity banner olustur
            final BannerView bv =   new BannerView((Activity) context, "banner", new UnityBannerSize(UnityBannerSize.getDynamicSize(context).getWidth(),UnityBannerSize.getDynamicSize(context).getHeight()));
            v = bv;
            bv.setListener(new BannerView.Listener() {
                @Override
                public void onBannerLoaded(BannerView bannerAdView) {
                    Log.i("sky", "banner reklam y\u00fcklendi");
                    super.onBannerLoaded(bannerAdView);
                    ad_loaded.run();
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                    // On failure the banner is destroyed and ad_loaded is not called, but the view
                    // is still returned to the caller.
                    bv.destroy();
                    Log.i("sky", "banner reklam y\u00fckleme hatas\u0131 !!! " + errorInfo.errorMessage + "\nKod:" + errorInfo.errorCode);
                    super.onBannerFailedToLoad(bannerAdView, errorInfo);
                }
            });
            bv.load();
            Log.i("sky", "unity reklam olu\u015fturuldu");

        }
        else if (bannerAdMode.equals("browser")) {
            // tarayıcı reklam banner olustur
            v = LayoutInflater.from(context).inflate(R.layout.satir_banner_reklam_webview, container, false);
            // yüksekligi ayardan gelen degere gore belirle
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Inflating with a container and attachToRoot false gives the root layout params from
            // that container, so container must be non-null here. The height in dp comes from
            // browserBannerHeight, set by fetchAdConfig.
            lp.height = dpToPx(browserBannerHeight,v.getContext());
            loadWebBanner(v, bannerUrl, ad_loaded);
        }

        return v;
    }

    /**
     * Raw AsyncTask for search history. Each instance opens its own Room handle from
     * AppUtils.appContext, so that must be set before construction. Call setTask before execute;
     * with the default type 0 doInBackground does nothing and delivers null.
     */
    public static class HistoryTask extends AsyncTask {
        public static int TYPE_SEARCH = 1;
        public static int TYPE_HISTORY = 2;
        public static int TYPE_DELETE = 3;
        public com.quavaria.ayi.AppDatabase historyDb;
        public int taskType;
        public String searchText;
        public List<SearchHistory> results;
        public final HistoryListener listener;


        public HistoryTask(HistoryListener listener) {
            RoomDatabase.Builder<com.quavaria.ayi.AppDatabase> builder = Room.databaseBuilder(AppUtils.appContext,com.quavaria.ayi.AppDatabase.class, "room-gecmis");
            builder.fallbackToDestructiveMigration();
            historyDb = builder.build();

            this.taskType = 0;
            this.searchText = "";
            this.results = null;
            this.listener = listener;
        }

        public void setTask(int secilen_tip, String aranan) {
            this.taskType = secilen_tip;
            this.searchText = aranan;
        }

        /**
         * Performs the one operation chosen by taskType on the worker thread. results is filled
         * only for TYPE_HISTORY, so search and delete tasks deliver null to the listener.
         */
        @Override
        public Object doInBackground(Object[] params) {


            if (this.taskType == TYPE_SEARCH) insertSearch(searchText);
            if (this.taskType == TYPE_HISTORY) this.results = getHistory();
            if (this.taskType == TYPE_DELETE) clearHistory();

            return this.results;
        }

        /**
         * Runs on the main thread. The handle is closed here only when a listener is set.
         */
        @Override
        public void onPostExecute(Object result) {
            if (listener != null) {
                listener.onResult(result);
                // database'i kapat
                historyDb.close();
            }
        }

        public interface HistoryListener {
            void onResult(Object results);
        }

        /**
         * Deletes rows with the same text, inserts the term, and if the count is then exactly 11
         * removes the oldest row. E.g. 10 stored terms plus a new one gives 11, trimmed to 10;
         * repeating a stored term gives 9 then 10, with no trim. Any failing step ends the method
         * silently.
         */
        public void insertSearch(String aranan) {
            SearchHistory gecmis = new SearchHistory();
            gecmis.searchText = aranan;


            // once bulunan tum aramaları sil
            HistoryBaseDao dao;
            try {
                dao = historyDb.getGecmisDao();
            }
            catch (Exception e) {

                return ;
            }

            try {
                dao.deleteByTerm(aranan);

                // şimdi yeniden bu aramayı at
                dao = historyDb.getGecmisDao();
            } catch (Exception e) {

                return;
            }

            try {
                dao.insert(gecmis);

                // sayiyi kontrol et, 11 ise silme işlemi yap
                dao = historyDb.getGecmisDao();
            }
            catch (Exception e) {

                return;
            }
            int sayi;
            try {
                sayi = dao.count();
            }
            catch (Exception e) {

                return;
            }

            if (sayi == 11) {
                try {
                    dao = historyDb.getGecmisDao();
                } catch (Exception e) {

                    return ;
                }

                try {
                    dao.deleteOldest();
                } catch (Exception e) {

                }
            }
        }

        /**
         * Never returns null: either failure gives an empty list.
         */
        public List<SearchHistory> getHistory() {


            HistoryBaseDao dao;
            try {
                dao = historyDb.getGecmisDao();
            }
            catch (Exception e) {

                return new ArrayList<>();
            }

            try {
                return dao.getAll();
            }
            catch (Exception e) {

                return new ArrayList<>();
            }
        }

        /**
         * Removes every stored term; a failure is ignored.
         */
        public void clearHistory(){

            HistoryBaseDao dao;
            try {
                 dao = historyDb.getGecmisDao();
            }
            catch (Exception e) {

                return;
            }

            try {
                dao.deleteAll();
            }
            catch (Exception e) {

            }

        }
    }

    /**
     * Runs one request per instance: isPost and postData must be set before execute, since
     * doInBackground reads them on the worker thread, and only urls[0] is used.
     */
    public static class HttpTask extends AsyncTask<String, Void, String> {

        public boolean isPost = false;
        public String postData = "";
        public final ResultListener listener;

        public HttpTask(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(final String... urls) {
            try {
                return fetchUrl(isPost, postData, urls[0]);
            } catch (IOException e) {
                // The failure text is delivered to the listener as if it were a response body, so
                // listeners that parse JSON fall into their own error path.
                return "Unable to retrieve data. URL may be invalid.";
            }
        }


        /**
         * Runs on the main thread, so listeners may touch views; an exception thrown by the
         * listener is caught and logged, not rethrown.
         */
        @Override
        public void onPostExecute(String result) {

            if (listener != null ) {
                try {
                    listener.onResult(result);
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
            }



        }

        public interface ResultListener {
            void onResult(String result);
        }
    }
}
