/*
 * Binds LinkItem rows. bindLink sets the title and shows the arrow only for linked rows, while one
 * layout listener set in the holder's constructor finds the item at tap time and calls its
 * listener unless noLink is set or the listener is null.
 */
package app.listing;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

public class LinkItemBinder {

    public static class LinkViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout layout;
        public ImageView arrow;

        public LinkViewHolder(View v, RowAdapter adapter){
            super(v);
            title = (TextView) v.findViewById(R.id.text_baslik_sbb);
            layout = (LinearLayout) v.findViewById(R.id.ana_layout_sbb);
            arrow = (ImageView) v.findViewById(R.id.sag_ok);
            layout.setOnClickListener(new View.OnClickListener(){
                @Override public void onClick(View v){
                    // The listener is set once per holder, so the item is looked up by the
                    // holder's current adapter position on each tap rather than captured at bind
                    // time.
                    LinkItem currentItem = (LinkItem)adapter.items.get(getAdapterPosition());
                    if(!currentItem.isNoLink()){
                        if(currentItem.getClickListener() != null){
                            currentItem.getClickListener().onClick(layout);
                        }
                    }
                }
            });
        }       
    }

    public static void bindLink(RecyclerView.ViewHolder holder,Object item){
        LinkViewHolder sablon = ((LinkViewHolder)holder);
        LinkItem currentItem = ((LinkItem)item);
        sablon.title.setText(currentItem.getTitle());
        // noLink rows hide the arrow but keep the layout's listener; taps on them reach it and are
        // ignored through isNoLink.
        if(currentItem.isNoLink()){
            sablon.arrow.setVisibility(View.INVISIBLE);
        }else{
            sablon.layout.setClickable(true);
            sablon.layout.setFocusable(true);
            sablon.arrow.setVisibility(View.VISIBLE);
        }
    }
}
