/*
 * Holds one comment's data in public mutable fields, all filled once by the constructor. Only the
 * like count, the liked flag and the cached avatar have setters; CommentBinder changes them during
 * like requests and after the avatar loads, so these values can differ from the ones the item was
 * built with.
 */
package app.listing;

import android.graphics.drawable.Drawable;

public class CommentItem {
    public String uygulamaId;
    public String commentId;
    public String profileImageUrl;
    public String userName;
    public String userId;
    public String postTime;
    public String commentText;
    public String phone;
    /**
     * Kept as a string and displayed as is, so no parsing or range check applies to it.
     */
    public String likeCount;
    public boolean liked;

    /**
     * Null until Glide first delivers the avatar; bindComment then reuses this drawable instead of
     * loading the URL again.
     */
    public Drawable cachedIcon = null;

    public CommentItem(String uygulama_id, String yorum_id, String profil_resmi, String kullanici_adi, String kullanici_id, String post_zamani, String yorum, String telefon, String begeni_sayisi, boolean begenilmis) {
        uygulamaId = uygulama_id;
        commentId = yorum_id;
        profileImageUrl = profil_resmi;
        userName = kullanici_adi;
        userId = kullanici_id;
        postTime = post_zamani;

        commentText = yorum;
        phone = telefon;

        likeCount = begeni_sayisi;

        liked = begenilmis;
    }

    public void setCachedIcon(Drawable dw_profil_resmi) {
        cachedIcon = dw_profil_resmi;
    }

    public Drawable getCachedIcon() {
        return cachedIcon;
    }

    public String getUygulamaId() {
        return uygulamaId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getPhone() {
        return phone;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLikeCount(String begeni_sayisi) {
        likeCount = begeni_sayisi;
    }

    public void setLiked(boolean begenilmis) {
        liked = begenilmis;
    }
}
