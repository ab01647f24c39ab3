/*
 * Fills an admin reply row in a RecyclerView from an AdminReplyItem. The holder looks up its four
 * views once, and bind copies the item's title, date and content into them. On the first bind the
 * avatar is fetched with Glide into the holder's ImageView, and a listener keeps the finished
 * drawable on the item so later binds of that item reuse it. Callers must pass a holder built as
 * AdminReplyHolder and an AdminReplyItem, because bind casts both without checking.
 */
package app.listing;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

/**
 * Binds an AdminReplyItem row; its avatar drawable is reused once it has loaded.
 */
public class AdminReplyBinder {
    /**
     * Keeps direct view references so bind does not search the row layout on every rebind. The
     * inflated layout must contain all four ids, otherwise the matching field is null and bind
     * fails when it sets text on it.
     */
    public static class AdminReplyHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView contentView;
        public ImageView profileImage;

        public AdminReplyHolder(View root) {
            super(root);

            titleView = (TextView) root.findViewById(R.id.baslik);
            dateView = (TextView) root.findViewById(R.id.tarih);
            contentView = (TextView) root.findViewById(R.id.icerik);
            profileImage = (ImageView) root.findViewById(R.id.profil_resmi);
        }
    }

    public static void bind(RecyclerView.ViewHolder holder, Object object) {
            AdminReplyHolder sablon = (AdminReplyHolder) holder;
            final AdminReplyItem item = (AdminReplyItem) object;
            sablon.titleView.setText(item.getTitle());
            sablon.dateView.setText(item.getDate());
            sablon.contentView.setText(item.getContent());
	    	// After the first successful load the drawable is stored on the item, so rebinding a
	    	// recycled holder sets it directly instead of starting another request.
	    	if(item.avatar == null){
            	com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(sablon.profileImage.getContext())
                	.load(item.getProfileImageUrl());

            	// The listener stores the loaded drawable. On failure avatar stays null, so the
            	// next bind requests the image again.
            	requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>(){

                	@Override
                	public boolean onResourceReady(Drawable resource, Object model,
                    										com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource,
                    										boolean isFirstResource){
                    	// keep the loaded avatar so it is not fetched again
                    	cacheAvatar(resource);
                    	// Returning false lets Glide go on and put the drawable into the ImageView
                    	// itself; returning true would tell Glide the listener handled it, and the
                    	// view would stay empty.
                    	return false;
                	}

                	@Override
                	public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e,  Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    	// Returning false leaves Glide's normal failure handling for the target in
                    	// place.
                    	return false;
                	}

                	public boolean cacheAvatar(Drawable resource){
                    	item.avatar = resource;
                    	return false;
                	}
            	});

            	// DiskCacheStrategy.ALL keeps both the fetched data and the decoded image on disk,
            	// so another item with the same URL can be served from disk instead of the
            	// network.
            	requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                      .skipMemoryCache(false)
                      .into(sablon.profileImage);
		}else{
                    // a load still pending for the holder's previous item is cancelled first
                    com.bumptech.glide.Glide.with(sablon.profileImage.getContext()).clear(sablon.profileImage);
                    sablon.profileImage.setImageDrawable(item.avatar);
		}

    }
}
