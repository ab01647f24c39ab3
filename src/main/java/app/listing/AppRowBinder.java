/*
 * Binds one list row that shows up to three apps, each read from the parallel lists of an
 * AppRowData starting at its start index. Slot 1 is always filled. Slots 2 and 3 are filled only
 * when the titles list reaches their index, and are hidden otherwise. Each slot's icon is loaded
 * through Glide with a placeholder and rounded corners. Each slot's layout gets a click listener
 * that opens UygulamaSayfasi with that app's ids, title, developer and its displayed icon bitmap
 * as extras. AppRowHolder looks up the views of all three slots once, and bindRow refills them on
 * every bind of a recycled holder.
 */
package app.listing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;
import com.quavaria.ayi.UygulamaSayfasi;

public class AppRowBinder {
    
    /**
     * Expects an AppRowHolder and an AppRowData; any other types make the casts throw
     * ClassCastException. The item's lists must hold an entry at the start index, since slot 1 is
     * filled without any size check.
     */
    public static void bindRow(RecyclerView.ViewHolder holder, Object data){
        AppRowHolder sablon = (AppRowHolder)holder;
        AppRowData currentItem = (AppRowData)data;
        
        // Every list read below is indexed from here: slot 1 uses this index, slot 2 index + 1 and
        // slot 3 index + 2, so a row with start index 3 shows entries 3, 4 and 5.
        int baslanacak_index = currentItem.getStartIndex();
        
        // Glide shows the loading placeholder until the image arrives, caches it on disk and in
        // memory, and crops it with 16-pixel rounded corners and no margin; loading into the same
        // ImageView replaces any request left over from the holder's earlier item.
        com.bumptech.glide.Glide.with(sablon.icon1.getContext()).load(currentItem.getIconUrls().get(baslanacak_index)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.layout_img_loading).transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(16, 0)).into(sablon.icon1);
        
        // Text fields are overwritten on every bind, so no value from a recycled holder's earlier
        // item remains.
        sablon.title1.setText(currentItem.getTitles().get(baslanacak_index));
        sablon.description1.setText(currentItem.getDescriptions().get(baslanacak_index));
        sablon.date1.setText(currentItem.getDates().get(baslanacak_index));
        // The added flag is checked first, so when both flags are 1 the updated label, written
        // second, is what remains. With neither flag the label is emptied, as holders are recycled.
        sablon.status1.setText("");
        if(currentItem.getAddedFlags().get(baslanacak_index) == 1) {
            sablon.status1.setText("YENİ EKLENDİ");
            sablon.status1.setTextColor(sablon.status1.getResources().getColor(R.color.uyg_liste_yesil));
        }
        if(currentItem.getUpdatedFlags().get(baslanacak_index) == 1){
            sablon.status1.setText("GÜNCELLENDİ");
            sablon.status1.setTextColor(sablon.status1.getResources().getColor(R.color.uyg_liste_mor));
        }
        
        
        // Slot 2 is shown only when the titles list has an entry at index + 1: with 5 titles and
        // start index 3, 5 >= 5 holds and slot 2 shows entry 4. Only the titles list is measured,
        // so the other lists must be at least as long. Otherwise the slot is made INVISIBLE, which
        // keeps its space so the row's layout does not shift.
        if(currentItem.getTitles().size() >= baslanacak_index + 2){
            
            com.bumptech.glide.Glide.with(sablon.icon2.getContext()).load(currentItem.getIconUrls().get(baslanacak_index + 1)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.layout_img_loading).transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(16, 0)).into(sablon.icon2);
            
            sablon.title2.setText(currentItem.getTitles().get(baslanacak_index + 1));
            sablon.description2.setText(currentItem.getDescriptions().get(baslanacak_index + 1));
            // Made visible again because a recycled holder may still have this slot hidden from an
            // earlier, shorter row.
            sablon.layout2.setVisibility(View.VISIBLE);
            sablon.date2.setText(currentItem.getDates().get(baslanacak_index + 1));
            // Cleared first for the same recycling reason as slot 1; the updated label again wins
            // when both flags are set.
            sablon.status2.setText("");
            if(currentItem.getAddedFlags().get(baslanacak_index + 1) == 1){
                sablon.status2.setText("YENİ EKLENDİ");
                sablon.status2.setTextColor(sablon.status2.getResources().getColor(R.color.uyg_liste_yesil));
            }
            if(currentItem.getUpdatedFlags().get(baslanacak_index + 1) == 1){
                sablon.status2.setText("GÜNCELLENDİ");
                sablon.status2.setTextColor(sablon.status2.getResources().getColor(R.color.uyg_liste_mor));
            }
        } else sablon.layout2.setVisibility(View.INVISIBLE);
        
        
        // The same test one step further: with 5 titles and start index 3, 5 >= 6 fails, so slot 3
        // is hidden and its old content is left untouched.
        if(currentItem.getTitles().size() >= baslanacak_index + 3){
            
            com.bumptech.glide.Glide.with(sablon.icon3.getContext()).load(currentItem.getIconUrls().get(baslanacak_index + 2)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.layout_img_loading).transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(16, 0)).into(sablon.icon3);
            
            sablon.title3.setText(currentItem.getTitles().get(baslanacak_index + 2));
            sablon.description3.setText(currentItem.getDescriptions().get(baslanacak_index + 2));
            sablon.layout3.setVisibility(View.VISIBLE);
            sablon.date3.setText(currentItem.getDates().get(baslanacak_index + 2));
            sablon.status3.setText("");
            if(currentItem.getAddedFlags().get(baslanacak_index + 2) == 1){
                sablon.status3.setText("YENİ EKLENDİ");
                sablon.status3.setTextColor(sablon.status3.getResources().getColor(R.color.uyg_liste_yesil));
            }
            if(currentItem.getUpdatedFlags().get(baslanacak_index + 2) == 1){
                sablon.status3.setText("GÜNCELLENDİ");
                sablon.status3.setTextColor(sablon.status3.getResources().getColor(R.color.uyg_liste_mor));
            }
        } else sablon.layout3.setVisibility(View.INVISIBLE);
        
        
        
        // A new listener is set on every bind so that a click uses this item and start index, not
        // those of the holder's earlier item.
        sablon.layout1.setOnClickListener(new View.OnClickListener(){
                @Override 
                public void onClick(View v){
                    
                    final Intent intent = new Intent(v.getContext(), UygulamaSayfasi.class);
                    
                    // With no drawable there is no icon to pass as an extra, so the click is
                    // ignored.
                    if(sablon.icon1.getDrawable() == null) return;
                    
                    try {
                    
                        // The shown drawable must be a BitmapDrawable. If it is another type, the
                        // cast throws and the catch below shows a toast instead of opening the
                        // page. The bitmap is sent as the icon extra.
                        Bitmap image = ((BitmapDrawable)sablon.icon1.getDrawable()).getBitmap();
                        
                        // All extras read the start index, which is the entry slot 1 displays.
                        intent.putExtra("uygulama_id", currentItem.getItemIds().get(baslanacak_index));
                        intent.putExtra("app_id", currentItem.getAppIds().get(baslanacak_index));
                        intent.putExtra("icon", image);
                        intent.putExtra("baslik", currentItem.getTitles().get(baslanacak_index));
                        intent.putExtra("gelistirici", currentItem.getDevelopers().get(baslanacak_index));
                        // The slide animation is set right after starting the activity, which is
                        // when overridePendingTransition applies. The context must be an Activity
                        // for the cast that follows.
                        v.getContext().startActivity(intent);  
                        ((Activity)v.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        
                    } catch(Exception e){ DialogHelper.showToast("Lütfen sonucun yüklenmesini bekleyiniz."); }
                    
                }
                
            });
        
        // Mirrors slot 1's listener, reading index + 1 and icon2.
        sablon.layout2.setOnClickListener(new View.OnClickListener(){
                @Override 
                public void onClick(View v){
                    
                    final Intent intent = new Intent(v.getContext(), UygulamaSayfasi.class);
                    
                    if(sablon.icon2.getDrawable() == null) return;
                    
                    try {
                        
                        Bitmap image = ((BitmapDrawable)sablon.icon2.getDrawable()).getBitmap();
                        
                        intent.putExtra("uygulama_id", currentItem.getItemIds().get(baslanacak_index + 1));
                        intent.putExtra("app_id", currentItem.getAppIds().get(baslanacak_index + 1));
                        intent.putExtra("icon", image);
                        intent.putExtra("baslik", currentItem.getTitles().get(baslanacak_index + 1));
                        intent.putExtra("gelistirici", currentItem.getDevelopers().get(baslanacak_index + 1));
                        v.getContext().startActivity(intent);  
                        ((Activity)v.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    
                    } catch(Exception e){ DialogHelper.showToast("Lütfen sonucun yüklenmesini bekleyiniz."); }
                    
                }
                
            });
        
        // Mirrors slot 1's listener, reading index + 2 and icon3.
        sablon.layout3.setOnClickListener(new View.OnClickListener(){
                @Override 
                public void onClick(View v){
                    
                    final Intent intent = new Intent(v.getContext(), UygulamaSayfasi.class);
                    
                    if(sablon.icon3.getDrawable() == null) return;
                    
                    try {
                    
                        Bitmap image = ((BitmapDrawable)sablon.icon3.getDrawable()).getBitmap();
                        
                        intent.putExtra("uygulama_id", currentItem.getItemIds().get(baslanacak_index + 2));
                        intent.putExtra("app_id", currentItem.getAppIds().get(baslanacak_index + 2));
                        intent.putExtra("icon", image);
                        intent.putExtra("baslik", currentItem.getTitles().get(baslanacak_index + 2));
                        intent.putExtra("gelistirici", currentItem.getDevelopers().get(baslanacak_index + 2));
                        v.getContext().startActivity(intent);  
                        ((Activity)v.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        
                    } catch(Exception e){ DialogHelper.showToast("Lütfen sonucun yüklenmesini bekleyiniz."); }
                    
                }
                
        });
        
    }
    
    
    /**
     * Holds one row's views for three slots; each slot has an icon, title, description, clickable
     * layout, status label and date.
     */
    public static class AppRowHolder extends RecyclerView.ViewHolder {
        public TableLayout table;
        public ImageView icon1;
        public TextView title1;
        public TextView description1;
        public LinearLayout layout1;
        public TextView status1;
        public TextView date1;
        public ImageView icon2;
        public TextView title2;
        public TextView description2;
        public LinearLayout layout2;
        public TextView status2;
        public TextView date2;
        public ImageView icon3;
        public TextView title3;
        public TextView description3;
        public LinearLayout layout3;
        public TextView status3;
        public TextView date3;

        /**
         * Looks each view up once when the holder is created, so bindRow does no searching. The
         * row layout must contain all these ids, or bindRow hits a null field.
         */
        public AppRowHolder(View itemView) {
            super(itemView);
            
            table = itemView.findViewById(R.id.ana_layout);
            icon1 = itemView.findViewById(R.id.oge1_icon);
            title1 = itemView.findViewById(R.id.oge1_baslik);
            description1 = itemView.findViewById(R.id.oge1_aciklama);
            layout1 = itemView.findViewById(R.id.oge1_layout);
            status1 = itemView.findViewById(R.id.oge1_ekgun);
            date1 = itemView.findViewById(R.id.oge1_tarih);
            
            icon2 = itemView.findViewById(R.id.oge2_icon);
            title2 = itemView.findViewById(R.id.oge2_baslik);
            description2 = itemView.findViewById(R.id.oge2_aciklama);
            layout2 = itemView.findViewById(R.id.oge2_layout);
            status2 = itemView.findViewById(R.id.oge2_ekgun);
            date2 = itemView.findViewById(R.id.oge2_tarih);
            
            icon3 = itemView.findViewById(R.id.oge3_icon);
            title3 = itemView.findViewById(R.id.oge3_baslik);
            description3 = itemView.findViewById(R.id.oge3_aciklama);
            layout3 = itemView.findViewById(R.id.oge3_layout);
            status3 = itemView.findViewById(R.id.oge3_ekgun);
            date3 = itemView.findViewById(R.id.oge3_tarih);
            
        
        }
    }
    
}
