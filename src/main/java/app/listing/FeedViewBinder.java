/*
 * Fills a feed row from a FeedItem and wires its two click actions. The icon is loaded with Glide
 * once and the drawable is kept on the item for later binds. The menu button removes the row from
 * the adapter's shared list, adds a "BILDIRIM_YOK" entry when the list becomes empty, then deletes
 * the entry remotely with the user's token or marks it in the local notification database. A row
 * tap splits the item's command into a type and a value and opens either UygulamaSayfasi with an
 * app id or a browser on a URL.
 */
package app.listing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;
import com.quavaria.ayi.UygulamaSayfasi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedViewBinder {
    
    /**
     * Looks up the row's views once and keeps the adapter, so bind's click handlers can change the
     * adapter's data and refresh it.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView date;
        public TextView title;
        public TextView content;
        public FrameLayout menuButton;
        public FrameLayout layout;
        /**
         * Refers to the list adapter.items held when this holder was built; the menu click removes
         * rows through it.
         */
        public ArrayList<Object> items;
        public RowAdapter adapter;


        public FeedViewHolder(View v, RowAdapter adapter){
            super(v);
            layout = (FrameLayout) v.findViewById(R.id.layout);
            title = (TextView) v.findViewById(R.id.baslik);
            content = (TextView) v.findViewById(R.id.icerik);
            date  = (TextView) v.findViewById(R.id.tarih);
            icon  = (ImageView) v.findViewById(R.id.iconView);
            menuButton  = (FrameLayout) v.findViewById(R.id.menu);
            items = adapter.items; 
            this.adapter = adapter;           
        }      
    }
    
    public static void bind(RecyclerView.ViewHolder holder, Object item, int position){
        FeedViewHolder sablon = ((FeedViewHolder)holder);
        FeedItem currentItem =  ((FeedItem)item);
        sablon.title.setText(currentItem.getTitle());
        sablon.content.setText(currentItem.getContent());
        sablon.date.setText(currentItem.getTime());

        // Only a bind that finds no cached drawable starts a Glide request; the listener below
        // stores the result on the item, so later binds of that item take the else branch.
        if(currentItem.icon == null){
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(sablon.icon.getContext()).load(currentItem.getPhotoUrl());
            request.listener(new com.bumptech.glide.request.RequestListener<Drawable>(){
                // Returning false from both callbacks lets Glide still put the drawable into
                // sablon.icon, or handle the failure itself.
                @Override public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource){cacheDrawable(resource); return false;}
                @Override public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource){return false;}                
                public boolean cacheDrawable(Drawable ic){currentItem.icon = ic;  return false;}
            });  
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false).into(sablon.icon);
        }else{
            sablon.icon.setImageDrawable(currentItem.icon);
        }

        sablon.menuButton.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
                try{
                    final String id = currentItem.getId();  
                    // Elemanı sil ve güncelle
                    sablon.items.remove(position);
                    // Visible rows are bound again after this, which gives each menu listener the
                    // new position it captures in bind.
                    sablon.adapter.notifyDataSetChanged();
                    // Database güncelle, eğer tüm itemler silindi ise eleman ekle hiç item yok... anlamına gelir.
                    if(sablon.adapter.items.size() == 0){
                        // An empty list gets one String entry in place of feed items, so the list
                        // is never left empty after a removal.
                        sablon.adapter.items.add("BILDIRIM_YOK");
                        sablon.adapter.notifyDataSetChanged();
                    }

                    // A userId other than "0" sends the delete to the server with the user's token
                    // and the item id; "0" records it in the local notification database instead.
                    if(!AppUtils.userId.equals("0")){
                        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener(){
                            @Override public void onResult(String result){
                                try{
                                    // Each "sonuc" value is turned into ISO-8859-1 bytes and read
                                    // back as UTF-8; any parse error is swallowed.
                                    JSONArray reader = new JSONArray(result);
                                    for(int i=0;i<reader.length();i=i+1){
                                        JSONObject resultObj = reader.getJSONObject(i);
                                        String sonuc = resultObj.getString("sonuc");
                                        String veri = new String(sonuc.getBytes("ISO-8859-1"), "UTF-8");
                                     }
                                }
                                catch (Exception re){}
                            }
                        });
                        YukleTask.execute(sablon.menuButton.getContext().getResources().getString(R.string.domain)+"/bildirimler.php?komut=sil&kullanici_id="+AppUtils.userId+"&token="+AppUtils.userToken+"&id="+id);
                    }else{
                        // The database is initialized with this view's context before hideIfNew is
                        // called with the item id.
                        AppUtils.NotificationDbHelper.initDatabase(v.getContext());
                        AppUtils.NotificationDbHelper.hideIfNew(id);
                    }

                } catch(Exception se){}
            }
        });

        // Tıklama işlemleri için
        sablon.layout.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(final View v){
                // Both parts start empty, so a command that does not split into exactly two parts
                // matches neither branch below.
                String komut_id = "";
                String komut_tur = "";
                String komut_eleman = currentItem.getCommand();
                try{
                    // The pipe is escaped because split takes a regex; e.g. "app|42" splits into
                    // type "app" and id "42".
                    String[] komut_array = komut_eleman.split("\\|");
                    // Uygulama id şeklinde istek geliyorsa
                    if(komut_array.length == 2){
                        // A command with more than one pipe, such as a URL that itself contains
                        // "|", gives more than two parts and is ignored.
                        komut_tur = komut_array[0];
                        komut_id = komut_array[1];
                    }

                    // The cast to Activity for the slide animation needs an Activity context; any
                    // exception here is caught and the tap does nothing more.
                    if(komut_tur.equals("app")){
                        try{
                            Intent intent;
                            intent =new Intent(sablon.layout.getContext(), UygulamaSayfasi.class);
                            intent.putExtra("app_id", komut_id);
                            sablon.layout.getContext().startActivity(intent);
                            ((Activity)sablon.layout.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }catch(Exception e){}
                    }else if(komut_tur.equals("site")){
                        // The second part is parsed as a URI and handed to whatever app handles
                        // ACTION_VIEW.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(komut_id));
                        sablon.layout.getContext().startActivity(browserIntent);
                    }
                }catch(Exception e){}        
            }
        });
    }
}
