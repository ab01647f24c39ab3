/*
 * Binds a "show more" row backed by a SectionItem. While the item is clickable the text is shown;
 * otherwise a loading image replaces it. Tapping the text runs the item's listener, marks the item
 * unclickable and refreshes the adapter, so bindMore then shows the loading view.
 */
package app.listing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

public class MoreItemBinder {
    
    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        public TextView moreText;
        public ImageView loadingView;  
   
        public MoreViewHolder(View v, RowAdapter adapter){
            super(v);  
            moreText = (TextView) v.findViewById(R.id.daha_fazla_goster);    
            loadingView = (ImageView) v.findViewById(R.id.yukleniyor);
            moreText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The item is fetched by the holder's current adapter position at tap time,
                    // since the listener is set once in the constructor.
                    SectionItem currentItem = (SectionItem)adapter.items.get(getAdapterPosition());
                    currentItem.getClickListener().onClick(moreText);
                    // Cleared after the listener runs; the refresh that follows rebinds the row
                    // with the text gone, so it cannot be tapped a second time.
                    currentItem.setClickable(false);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
      
    public static void bindMore(RecyclerView.ViewHolder holder,Object item){
        MoreViewHolder sablon = ((MoreViewHolder)holder);
        SectionItem currentItem = ((SectionItem)item);
        if(currentItem.isClickable()){
            sablon.moreText.setVisibility(View.VISIBLE);
            sablon.loadingView.setVisibility(View.GONE);
        }else{
            sablon.moreText.setVisibility(View.GONE);
            sablon.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
