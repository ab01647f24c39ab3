/*
 * Holds a row title, a noLink flag and the click listener that LinkItemBinder forwards taps to
 * when the row is linked.
 */
package app.listing;

import android.view.View;

public class LinkItem {
    public String title;
    public boolean noLink = false;
    public View.OnClickListener clickListener;
    
    public LinkItem(String title,boolean noLink,View.OnClickListener listener) {
        this.title = title;
        this.noLink = noLink;
        this.clickListener = listener;        
    }
    
    public String getTitle(){ return title; }
    public boolean isNoLink(){ return noLink; }
    public View.OnClickListener getClickListener(){ return clickListener; }
}
