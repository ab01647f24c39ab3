/*
 * Holds the views of a row that shows three app entries, each with icon, title, description,
 * rating and container layout. TripleItemViewHolder looks them all up once in its constructor from
 * the oge1_, oge2_ and oge3_ ids, so binding reuses the references. bind casts the generic holder
 * and item to TripleItemViewHolder and RowBase.
 */
package app.listing;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

public class TripleItemBinder {

    public static void bind(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException if the adapter passes any other holder or item type
        // to this binder.
        TripleItemBinder.TripleItemViewHolder sablon = (TripleItemBinder.TripleItemViewHolder) holder;
        RowBase rowItem = (RowBase) item;

        rowItem.getViewType();
        com.bumptech.glide.Glide.with(sablon.icon1.getContext());
        rowItem.getLabels();
    }

    /**
     * Fields are grouped by slot: the suffix 1, 2 or 3 matches the oge1, oge2 or oge3 prefix of
     * the view id.
     */
    public static class TripleItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon1;
        public ImageView icon2;
        public ImageView icon3;

        public TextView title1;
        public TextView title2;
        public TextView title3;

        public TextView desc1;
        public TextView desc2;
        public TextView desc3;

        public TextView rating1;
        public TextView rating2;
        public TextView rating3;

        public LinearLayout layout1;
        public LinearLayout layout2;
        public LinearLayout layout3;

        /**
         * findViewById returns null for an id absent from the inflated layout, and casting null
         * succeeds, so the matching field stays null without an error here.
         */
        public TripleItemViewHolder(View itemView) {
            super(itemView);

            icon1 = (ImageView) itemView.findViewById(R.id.oge1_icon);
            title1 = (TextView) itemView.findViewById(R.id.oge1_baslik);
            desc1 = (TextView) itemView.findViewById(R.id.oge1_aciklama);
            rating1 = (TextView) itemView.findViewById(R.id.oge1_puan);
            layout1 = (LinearLayout) itemView.findViewById(R.id.oge1_layout);

            icon2 = (ImageView) itemView.findViewById(R.id.oge2_icon);
            title2 = (TextView) itemView.findViewById(R.id.oge2_baslik);
            desc2 = (TextView) itemView.findViewById(R.id.oge2_aciklama);
            rating2 = (TextView) itemView.findViewById(R.id.oge2_puan);
            layout2 = (LinearLayout) itemView.findViewById(R.id.oge2_layout);

            icon3 = (ImageView) itemView.findViewById(R.id.oge3_icon);
            title3 = (TextView) itemView.findViewById(R.id.oge3_baslik);
            desc3 = (TextView) itemView.findViewById(R.id.oge3_aciklama);
            rating3 = (TextView) itemView.findViewById(R.id.oge3_puan);
            layout3 = (LinearLayout) itemView.findViewById(R.id.oge3_layout);
        }
    }
}
