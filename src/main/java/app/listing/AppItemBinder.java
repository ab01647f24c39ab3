/*
 * Builds and fills RecyclerView rows for AppItem entries. AppItemHolder looks up the row's views
 * once, and its click handler finds the AppItem at the holder's adapter position in the adapter's
 * items list. For search-enabled items it reports the title to the server. It then opens
 * UygulamaSayfasi with the ids, the title, the developer and the bitmap currently shown as the
 * icon. The static bind fills a holder from an item: it loads the icon through Glide and sets the
 * texts. Holders are reused, so it first resets each visibility it toggles and then applies the
 * item's own case.
 */
package app.listing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;
import com.quavaria.ayi.UygulamaSayfasi;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppItemBinder {
    /**
     * The adapter is kept only so the click handler can read adapter.items at the moment of the
     * tap. It does not capture the item that was bound.
     */
    public static class AppItemHolder extends RecyclerView.ViewHolder {
        public FrameLayout layout;
        public ImageView iconView, bandView;
        public TextView titleView, developerView, descriptionView, ratingView;
        public FrameLayout dividerView;
        /**
         * The rating view's trailing drawable, captured once from the layout. bind clears it for
         * date rows and has to put it back when the holder is reused for a rating row.
         */
        public android.graphics.drawable.Drawable ratingIcon;
        
        public ImageView getIcon(){
        	return iconView;
        }
        public ImageView getBand(){
        	return bandView;
        }

        public AppItemHolder(View root, final RowAdapter adapter) {
            super(root);

            layout = (FrameLayout)root.findViewById(R.id.layout);
            iconView = (ImageView) root.findViewById(R.id.iconView);
            titleView = (TextView) root.findViewById(R.id.baslik);
            developerView = (TextView) root.findViewById(R.id.gelistirici);
            descriptionView = (TextView) root.findViewById(R.id.mod_kisa_aciklama);
        	ratingView = (TextView)root.findViewById(R.id.puan);
        	bandView = (ImageView)root.findViewById(R.id.band);
        	dividerView = (FrameLayout)root.findViewById(R.id.ayirma_cizgisi);
        	// getCompoundDrawables returns left, top, right and bottom in that order, so index 2
        	// is the right-hand drawable.
        	ratingIcon = ratingView.getCompoundDrawables()[2];
            
            layout.setOnClickListener(new View.OnClickListener(){
            	@Override
            	public void onClick(View v) {
            		// A position of NO_POSITION (-1), an index outside items, or an entry that is
            		// not an AppItem (such as a marker string) throws here. In that case the tap
            		// is ignored.
            		AppItem currentItem;
            		try{
            			currentItem = (AppItem)adapter.items.get(getAdapterPosition());
            		}catch(Exception e){
            			return;
            		}

            			try{
            				// For search-enabled items, the title goes into history only when a
            				// search text is set. It is always sent to the server with the user id
            				// and token, and the parsed reply does not change anything here.
            				if(currentItem.isSearchEnabled()){
            					if(AppUtils.searchText.length() > 0){
            						AppUtils.HistoryTask aramaGecmisi = new AppUtils.HistoryTask(
											new AppUtils.HistoryTask.HistoryListener(){
												@Override
												public void onResult(Object result) {

												}
											});

									aramaGecmisi.setTask(AppUtils.HistoryTask.TYPE_SEARCH, currentItem.getTitle());
									aramaGecmisi.execute();
								}
            					
            					AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
									@Override
									public void onResult(String content) {
			            				//JSON parse işlemi başlıyor
			            				try {
			    		            		JSONArray reader = new JSONArray(content);
			    		            		 
			    		    				if(reader.length()>0){
			    		    					for(int i=0; i<reader.length(); i++){
			    		    						JSONObject item = reader.getJSONObject(i);
			    		    						String sonuc = item.getString("sonuc");
			    		    						
			    		    						if(sonuc.equals("ok")){
			    		    							
			    		    						}
			    		    					}
			    		    				}
			    						} catch (Exception e) {
			    							// A reply that is not a JSON array of objects with a
			    							// "sonuc" key lands here and shows an error dialog.
			    							// The detail page still opens, because this callback
			    							// is separate from the click flow.
			    							DialogHelper.showErrorDialog("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (TAG Send)\n\n"+e.getMessage(), root.getContext());
			    						}
									}
								});
								// The title is URL-encoded. The user id and token are appended as
								// they are.
								YukleTask.execute(root.getResources().getString(R.string.domain) + "/arama_ust.php?kelime=" + AppUtils.urlEncode(currentItem.getTitle()) + "&kullanici_id=" + AppUtils.userId + "&token=" + AppUtils.userToken);
            				}

            				
                        	// The bitmap comes from whatever the icon view shows right now. If
                        	// that is not a BitmapDrawable, for example while the placeholder is
                        	// still shown, the cast throws and the catch below shows the wait
                        	// toast instead of opening the page.
                        	Bitmap iconview_bmp = ((BitmapDrawable)getIcon().getDrawable()).getBitmap();
                			
                            Intent detailIntent = new Intent(v.getContext(), UygulamaSayfasi.class);
                            detailIntent.putExtra("app_id", currentItem.getAppId());
                            detailIntent.putExtra("uygulama_id", currentItem.getUid());
                            // Bitmap is Parcelable, so the icon travels inside the intent, and the
                            // detail page can show it without loading it again.
                            detailIntent.putExtra("icon", iconview_bmp);
                            detailIntent.putExtra("baslik", currentItem.getTitle());
                            detailIntent.putExtra("gelistirici", currentItem.getDeveloper());

                            // The transition override has to come right after startActivity to
                            // apply to this launch. It also requires the view's context to be an
                            // Activity, otherwise the cast throws and the toast is shown.
                            v.getContext().startActivity(detailIntent);
                        	((Activity)v.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			}catch(Exception e){
				// Every exception in the click flow above ends here, not only the icon cast, and
				// it shows the same wait message.
				DialogHelper.showToast("L\u00fctfen sonucun y\u00fcklenmesini bekleyiniz.");
			}
            }});

        }
    }

    /**
     * The holder must be an AppItemHolder and the object an AppItem. Date, developer and
     * description must be non-null, because their lengths are read below.
     */
    public static void bind(RecyclerView.ViewHolder holder, Object object) {
    	AppItemHolder sablon = (AppItemHolder) holder;
        AppItem item = (AppItem) object;
        // The icon is cached on disk in all forms and kept in memory. The placeholder shows while
        // loading, and the corners are rounded with radius 16 and margin 0.
        com.bumptech.glide.Glide.with(sablon.getIcon().getContext())
			.load(item.getIconUrl())
			.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
			.skipMemoryCache(false)
			.placeholder(R.drawable.layout_img_loading)
			.transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(16, 0))
			.into(sablon.getIcon());
        sablon.titleView.setText(item.getTitle());
        sablon.developerView.setText(item.getDeveloper());
        sablon.descriptionView.setText(item.getDescription());
		// A non-empty date takes the rating slot: the end drawable is removed and the divider is
		// shown. Otherwise the rating is shown with the layout's end drawable, kept in the holder.
		if(item.getDate().length() > 0){
        	sablon.ratingView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        	sablon.ratingView.setText(item.getDate());
        	sablon.dividerView.setVisibility(FrameLayout.VISIBLE);
		}else{
        	sablon.ratingView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, sablon.ratingIcon, null);
        	sablon.ratingView.setText(item.getRating());
        	sablon.dividerView.setVisibility(FrameLayout.GONE);
		}
		
		// When both flags are set, updated takes precedence over newlyAdded. The band is made
		// visible first because holders are recycled.
		sablon.getBand().setVisibility(ImageView.VISIBLE);
		if(item.updated){
			sablon.getBand().setImageResource(R.drawable.band_guncelleme);
		}else if(item.newlyAdded){
			sablon.getBand().setImageResource(R.drawable.band_yeni);
		}else{
			sablon.getBand().setVisibility(ImageView.GONE);
		}
		
		// Both are reset to visible first because the holder may have hidden one of them for an
		// earlier item. With both texts non-empty, only the description shows. With only a
		// developer, only the developer shows. With only a description, only the description
		// shows. With both empty, both stay visible.
		sablon.developerView.setVisibility(TextView.VISIBLE);
		sablon.descriptionView.setVisibility(TextView.VISIBLE);
		
		if(item.getDeveloper().length() > 0 && item.getDescription().length() > 0){
			sablon.developerView.setVisibility(TextView.GONE);
		}else if(item.getDeveloper().length() > 0){
			sablon.descriptionView.setVisibility(TextView.GONE);
		}else if(item.getDescription().length() > 0){
			sablon.developerView.setVisibility(TextView.GONE);
		}
    }

}
