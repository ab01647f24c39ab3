/*
 * Plain holder for one admin reply row. The four strings come from the constructor and are read
 * through getters by AdminReplyBinder. The public avatar field is written by the binder's Glide
 * listener, and its null value is what tells the binder to load.
 */
package app.listing;

import android.graphics.drawable.Drawable;

/**
 * The constructor sets only the four string fields; avatar stays null until assigned.
 */
public class AdminReplyItem {

    public String title;
    public String date;
    public String content;
    public Drawable avatar;
    public String profileImageUrl;

    public AdminReplyItem(String baslik, String tarih, String icerik, String profil_resim_url) {
        title = baslik;
        date = tarih;
        content = icerik;
        profileImageUrl = profil_resim_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

}
