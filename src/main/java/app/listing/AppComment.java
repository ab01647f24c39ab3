package app.listing;

/**
 * Plain holder of an uygulama id and comment text; both fields are public and mutable.
 */
public class AppComment {
    public String uygulamaId;
    public String comment;

    public AppComment(String uygulama_id, String app_id, String yorum) {
        this.uygulamaId = uygulama_id;

        comment = yorum;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String yorum) {
        comment = yorum;
    }

    public String getUygulamaId() {
        return uygulamaId;
    }
}
