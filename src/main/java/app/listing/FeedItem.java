/*
 * Holds one feed entry's strings exactly as passed to the constructor and exposes each through a
 * getter, with icon as the one field filled in later by another class.
 */
package app.listing;

import android.graphics.drawable.Drawable;

public class FeedItem {
    public String id;
    public String photoUrl;
    public String title;
    public String content;
    public String command;
    public String time;
    /**
     * Null until FeedViewBinder.bind stores the drawable Glide loaded from photoUrl; once set,
     * later binds show it directly and skip the load.
     */
    public Drawable icon;
    
    public FeedItem(String id_str, String img, String title_str, String desc, String command_str, String time_str) {
        id = id_str;
        photoUrl = img;
        title = title_str;
        content = desc;
        command = command_str;
        time = time_str;
    }
    
    public String getId(){
        return id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }


    public String getContent() {
        return content;
    }

    public String getCommand() {
        return command;
    }

    public String getTime() {
        return time;
    }
}
