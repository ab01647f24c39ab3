package app.listing;

/**
 * Plain holder of an app id and comment text; both fields are public and mutable.
 */
public class AppComment {
    public String appId;
    public String comment;

    public AppComment(String uygulama_id, String app_id, String yorum) {
        this.appId = uygulama_id;

        comment = yorum;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String yorum) {
        comment = yorum;
    }

    public String getAppId() {
        return appId;
    }
}
