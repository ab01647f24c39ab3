/*
 * Holds a section row's title, a clickable flag and the listener for that row. The constructor
 * sets all three, and only the flag can be changed later, through setClickable().
 */
package app.listing;

import android.view.View;

public class SectionItem {
    public String title = "";
    public boolean clickable = true;
    public View.OnClickListener listener;

    public SectionItem(String bolum_adi, boolean tiklanabilir, View.OnClickListener listener) {
        this.title = bolum_adi;
        this.listener = listener;
        this.clickable = tiklanabilir;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean tiklanabilir) {
        this.clickable = tiklanabilir;
    }

    public View.OnClickListener getClickListener() {
        return listener;
    }
}
