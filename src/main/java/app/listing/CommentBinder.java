/*
 * Binds comment rows in a RecyclerView and handles their like and delete actions. bindComment
 * fills a CommentViewHolder from a CommentItem, while the holder's own click listeners send like,
 * unlike and delete requests through AppUtils.HttpTask to the domain's uygulama_detay.php
 * endpoint. The holder and its RowAdapter share the adapter's items list: a like reply updates the
 * item's like count and rebinds its row, and a delete reply removes the entry from the list. The
 * liked flag on a CommentItem is changed before the server answers and set back when the reply
 * reports an error or cannot be parsed.
 */
package app.listing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members: the row holder class and the bind method for comment rows.
 */
public class CommentBinder
{
    /**
     * Row holder for one comment, and also the popup menu's item listener; selectedPosition and
     * anchorView carry state from the menu tap into the later confirmation dialog.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        public ImageView avatarView;
        public TextView nameView;
        public TextView dateView;
        public TextView commentView;
        public TextView deviceView;
        public TextView likesView;
        public FrameLayout menuView;
        public LinearLayout likeButton;
        /**
         * Adapter whose items list the listeners read and change; entries are cast to CommentItem,
         * though after a delete the list may also hold a plain string entry.
         */
        public RowAdapter adapter;

        /**
         * Adapter position captured when the menu button is tapped; the delete confirmation later
         * reads the item at this index.
         */
        public int selectedPosition;
        /**
         * View the popup was anchored to; its context builds the confirmation dialog and supplies
         * the domain string for the delete request.
         */
        public View anchorView;

        public CommentViewHolder(View itemView, RowAdapter adapter) {
            super(itemView);

            avatarView = (ImageView)itemView.findViewById(R.id.profil_resmi);
            nameView = (TextView)itemView.findViewById(R.id.kull_adi);
            dateView = (TextView)itemView.findViewById(R.id.post_zamani);
            commentView = (TextView)itemView.findViewById(R.id.yorum);
            deviceView = (TextView)itemView.findViewById(R.id.telefon_modeli);
            likesView = (TextView)itemView.findViewById(R.id.begeni_sayisi);
            menuView = (FrameLayout)itemView.findViewById(R.id.menu);

            likeButton = (LinearLayout) itemView.findViewById(R.id.begen_tusu);

            this.adapter = adapter;

            // Each tap sends either a like or an unlike request, chosen by the item's current
            // liked flag, and then flips that flag.
            likeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read at tap time rather than captured at bind time, because
                    // the holder is reused for other rows.
                    final CommentItem currentItem = (CommentItem)adapter.items.get(getAdapterPosition());

                    // A user id of "0" counts as signed out: a dialog offers the login screen and
                    // no request is sent.
                    if (AppUtils.userId.equals("0"))
                    {
                        DialogHelper.showChoiceDialog("Uyarı", "Beğeni göndermek için lütfen oturum açın!", "Giriş Yap", "İptal", likeButton.getContext(), new Runnable() {
                            public void run()
                            {
                                AppUtils.openLoginActivity(likeButton.getContext());
                            }
                        });

                        return;
                    }

                    if (!currentItem.isLiked()) {
                        // The reply is parsed as a JSON array, and each object's sonuc decides the
                        // outcome; values other than "ok" and "hata" change nothing.
                        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONArray reader = new JSONArray(result);

                                    for (int i = 0; i < reader.length(); i++) {
                                        JSONObject item = reader.getJSONObject(i);

                                        String sonuc = item.getString("sonuc");

                                        // On "ok" the server's count replaces the local one and
                                        // the row is rebound; indexOf looks up the item's current
                                        // position, which can differ from the tapped one if the
                                        // list changed while the request ran.
                                        if (sonuc.equals("ok")) {

                                            String begeni_sayisi = item.getString("begeni_sayisi");

                                            currentItem.setLikeCount(begeni_sayisi);

                                            adapter.notifyItemChanged(adapter.items.indexOf(currentItem));
                                        } else if (sonuc.equals("hata")) {

                                            // Only the flag is set back here; the row is not
                                            // rebound, so its icon is redrawn at the next bind.
                                            currentItem.setLiked(false);
                                            DialogHelper.showToast("İşlem yapılırken hata oluştu. Hesabınızı kontrol edin.");
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure to parse the reply, including a missing sonuc or
                                    // begeni_sayisi key, undoes the early flag change.
                                    currentItem.setLiked(false);
                                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (0x5650)");
                                }
                            }
                        });
                        // Command begen, with the comment id, uygulama id, user id and token as
                        // query parameters.
                        YukleTask.execute(likeButton.getContext().getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=begen&yorum_id=" + currentItem.getCommentId() + "&uygulama_id=" + currentItem.getUygulamaId() + "&kullanici_id=" + AppUtils.userId + "&token=" + AppUtils.userToken);

                        // Flipped as soon as the request starts, not on reply, so a second tap
                        // before the reply sends the opposite command. The flag is restored on
                        // "hata" or a failed request.
                        currentItem.setLiked(true);
                    } else {
                        // Unlike branch: the reply is handled as in the like branch, but the
                        // command is begenme and an error sets the flag back to true.
                        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONArray reader = new JSONArray(result);

                                    for (int i = 0; i < reader.length(); i++) {
                                        JSONObject item = reader.getJSONObject(i);

                                        String sonuc = item.getString("sonuc");

                                        if (sonuc.equals("ok")) {

                                            String begeni_sayisi = item.getString("begeni_sayisi");

                                            currentItem.setLikeCount(begeni_sayisi);

                                            adapter.notifyItemChanged(adapter.items.indexOf(currentItem));
                                        } else if (sonuc.equals("hata")) {

                                            currentItem.setLiked(true);
                                            DialogHelper.showToast("İşlem yapılırken hata oluştu. Hesabınızı kontrol edin.");
                                        }
                                    }
                                } catch (Exception e) {
                                    currentItem.setLiked(true);
                                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (0x5636)");
                                }
                            }
                        });
                        YukleTask.execute(likeButton.getContext().getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=begenme&yorum_id=" + currentItem.getCommentId() + "&uygulama_id=" + currentItem.getUygulamaId() + "&kullanici_id=" + AppUtils.userId + "&token=" + AppUtils.userToken);

                        currentItem.setLiked(false);
                    }
                }
            });

            // bindComment shows this button only on the signed-in user's own comments, yet
            // ownership is checked again here to decide whether the delete entry appears.
            menuView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final CommentItem currentItem = (CommentItem)adapter.items.get(getAdapterPosition());

                    // Stored for onMenuItemClick, which runs after the popup is shown and has no
                    // position of its own.
                    selectedPosition = getAdapterPosition();

                    showPopupMenu(v, v.getContext(), currentItem.getUserId().equals(AppUtils.userId));
                }
            });
        }

        /**
         * Builds a fresh popup on each tap, with this holder as its item listener.
         */
        public void showPopupMenu(View v, Context context, boolean sil_goster)
        {
            PopupMenu popup = new PopupMenu(context, v);

            anchorView = v;

            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.menu_yorumlar);

            // Silme seçeneği yalnızca yorumun sahibine gösterilir
            if (!sil_goster)
                popup.getMenu().getItem(0).setVisible(false);

            popup.show();
        }

        /**
         * Handles only R.id.sil; any other id returns false, so that menu click is not consumed
         * here.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId())
            {
                case R.id.sil:
                    // One listener serves both buttons: only the positive one sends the delete
                    // request, and the negative one just lets the dialog close.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked

                                    final Object silinecek = adapter.items.get(selectedPosition);
                                    // The entry to delete is held as an object, so an "ok" reply
                                    // removes that entry even if positions shift while the request
                                    // runs; unlike the like reply, this reply is parsed as a
                                    // single JSON object.
                                    AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener()
                                    {
                                        @Override
                                        public void onResult(String result)
                                        {
                                            try
                                            {
                                                JSONObject reader = new JSONObject(result);

                                                String sonuc = reader.getString("sonuc");

                                                if (sonuc.equals("ok")) {

                                                    adapter.items.remove(silinecek);

                                                    // If one entry is left after removal, the string
                                                    // "hic_yorum_yapilmamis" is appended;
                                                    // notifyDataSetChanged then redraws the whole list,
                                                    // covering both the removal and the possible
                                                    // insertion.
                                                    if (adapter.items.size() == 1)
                                                        adapter.items.add("hic_yorum_yapilmamis");

                                                    adapter.notifyDataSetChanged();
                                                }
                                                else {

                                                    // Any sonuc other than "ok" shows the account
                                                    // warning and leaves the list unchanged.
                                                    DialogHelper.showToast("İşlem yapılırken hata oluştu. Hesabınızı kontrol edin.");
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (0x3650)");
                                            }
                                        }
                                    });
                                    // Command yorum_sil sends the comment id, user id and token,
                                    // but no uygulama id.
                                    YukleTask.execute(anchorView.getContext().getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=yorum_sil&yorum_id=" + ((CommentItem)adapter.items.get(selectedPosition)).getCommentId() + "&kullanici_id=" + AppUtils.userId + "&token=" + AppUtils.userToken);

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked

                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(anchorView.getContext());
                    // Cancelable, so dismissing it with back closes it without calling the
                    // listener and nothing is sent.
                    builder.setMessage("Yorumu silmek istediğinize emin misiniz ?").setPositiveButton("Evet", dialogClickListener).setNegativeButton("Hayır", dialogClickListener).setCancelable(true).show();

                    return true;
            }

            return false;
        }
    }

    /**
     * Fills a recycled holder from one item. Each branch below sets every property it touches,
     * including text color, menu visibility, like icon and like color, so nothing from the
     * holder's previous row carries over. holder must be a CommentViewHolder and item a
     * CommentItem, or the casts throw ClassCastException.
     */
    public static void bindComment(RecyclerView.ViewHolder holder, Object item) {
        CommentViewHolder viewHolder= (CommentViewHolder) holder;
        final CommentItem currentItem = (CommentItem)item;

        if (currentItem.getCachedIcon() == null) {
            // Profil resmi yüklenir ve ilk yüklemeden sonra öğede saklanır
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(viewHolder.avatarView.getContext()).load(currentItem.getProfileImageUrl());
            // Both callbacks return false, so Glide still places the image in avatarView itself;
            // the listener only copies a successful result onto the item, and later binds of that
            // item then skip the load.
            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                              @Override
                              public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {

                                  // A failed load leaves cachedIcon null, so the next bind of this
                                  // item tries the URL again.
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                  cacheIcon(resource);

                                  return false;
                              }

                              public boolean cacheIcon(Drawable resource) {
                                  currentItem.setCachedIcon(resource);

                                  return false;
                              }
                          }
            );

            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, and
            // the memory cache stays enabled.
            requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewHolder.avatarView);
        }
        else {
            // a load still pending for the holder's previous item is cancelled first
            com.bumptech.glide.Glide.with(viewHolder.avatarView.getContext()).clear(viewHolder.avatarView);
            viewHolder.avatarView.setImageDrawable(currentItem.getCachedIcon());
        }

        // Rows written by the signed-in user get the primary color and the menu button; other rows
        // get gray text and no menu.
        if(currentItem.getUserId().equals(AppUtils.userId))
        {
            viewHolder.nameView.setTextColor(viewHolder.nameView.getContext().getResources().getColor(R.color.colorPrimary));
            viewHolder.menuView.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.nameView.setTextColor(viewHolder.nameView.getContext().getResources().getColor(R.color.colorGrayMoreMore));
            viewHolder.menuView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(currentItem.getUserName());
        viewHolder.dateView.setText(currentItem.getPostTime());
        viewHolder.commentView.setText(currentItem.getCommentText());
        viewHolder.deviceView.setText(currentItem.getPhone());
        // likeCount is shown as the raw string stored on the item, with no number formatting.
        viewHolder.likesView.setText(currentItem.getLikeCount());

        // Icon and color follow the item's liked flag, which the like button changes before the
        // server replies; the row shows the new state only after a rebind, such as the one an "ok"
        // reply triggers.
        if(currentItem.isLiked())
        {
            viewHolder.likesView.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getLikeIcon(viewHolder.likesView.getContext()), null, null, null);
            viewHolder.likesView.setTextColor(viewHolder.likesView.getContext().getResources().getColor(R.color.colorLike));
        }
        else
        {
            viewHolder.likesView.setCompoundDrawablesWithIntrinsicBounds(viewHolder.likesView.getContext().getResources().getDrawable(R.drawable.ic_like), null, null, null);
            viewHolder.likesView.setTextColor(viewHolder.likesView.getContext().getResources().getColor(R.color.colorGrayFont));
        }
    }
}
