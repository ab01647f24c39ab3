/*
 * Holds one APK entry for the list: its icon, title, version, file name, path on disk and app id.
 * The constructor sets all six and the getters read them back. The fields are public, so other
 * code can also change them directly.
 */
package app.listing;

import android.graphics.drawable.Drawable;

public class ApkItem {
    public Drawable icon;
    public String title;
    public String version;
    public String fileName;
    public String path;
    public String appId;

    public ApkItem(Drawable icon, String baslik, String surum, String dosya_adi, String path, String app_id) {
        this.icon = icon;
        this.title = baslik;
        this.version = surum;
        this.fileName = dosya_adi;
        this.path = path;
        this.appId = app_id;
    }

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public Drawable getIcon() {
        return icon;
    }
}
