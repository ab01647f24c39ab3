/*
 * Drives a RecyclerView from one ArrayList, items, which is kept by reference and also edited by
 * row holders that receive this adapter. ApkListBinder's delete, for example, removes entries from
 * it. Each position is classified into a view-type number, a layout is inflated and wrapped in a
 * holder for that number, and binding is handed to a static binder for that type. Marker-string
 * rows, the banner rows and the notice row are set up entirely at creation from static AppUtils
 * values read at that moment, so later changes to those values reach only newly created rows.
 */
package app.listing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

import java.util.ArrayList;

/**
 * Adapter over one mixed list: model objects and marker strings each map to a fixed int in getItemViewType(),
 * onCreateViewHolder() builds the row for that int, and onBindViewHolder() fills in per-item data.
 */
public class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType() compares items against the literal text, not these fields, so a value changed here would
     * no longer match its row and would fall through to -1.
     */
    public static String TYPE_NO_COMMENTS = "hic_yorum_yapilmamis";
    public static String TYPE_LOADING = "yukleniyor";
    public static String TYPE_END = "son";
    public static String TYPE_DIVIDER = "satir_cizgisi";
    public static String TYPE_SPACE = "BOSLUK";
    public static String TYPE_SPACE_5DP = "BOSLUK_5dp";
    public static String TYPE_AD_BANNER = "REKLAM_BANNER";
    public static String TYPE_NO_NOTIFICATIONS = "BILDIRIM_YOK";
    public static String TYPE_POPULAR_BANNER = "ENPOPULER_BANNER";
    /**
     * This is the caller's own list, not a copy, so getItemCount() follows every change to it.
     * Code that edits it must call a notify method so that the view updates.
     */
    public ArrayList<Object> items;
    /**
     * This callback is passed to both banner loaders in onCreateViewHolder(). Its run() does
     * nothing.
     */
    public Runnable noOpRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    public RowAdapter(ArrayList<Object> modelListe) {
        this.items = modelListe;
    }

    /**
     * Checks run top to bottom and the first match wins. A null entry or an unknown string gets
     * -1. The numbers are not in check order; onCreateViewHolder() and onBindViewHolder() switch on the same values, so all three
     * must change together.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof RowBase) {
            return 1;
        }
        if (items.get(position) instanceof LinkItem) {
            return 2;
        }
        if (items.get(position) instanceof AppItem) {
            return 3;
        }
        if (items.get(position) instanceof NoResultsItem) {
            return 4;
        }
        if (items.get(position) instanceof CommentItem) {
            return 5;
        }
        if (items.get(position) instanceof AppComment) {
            return 6;
        }
        if (items.get(position) instanceof AdminReplyItem) {
            return 7;
        }
        // Marker strings match only by exact, case-sensitive equals. For example, "bosluk" would
        // not match "BOSLUK" and would fall through to -1.
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("hic_yorum_yapilmamis")) {
            return 8;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("yukleniyor")) {
            return 9;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("son")) {
            return 10;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("satir_cizgisi")) {
            return 11;
        }
        if (items.get(position) instanceof SectionItem) {
            return 12;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("BOSLUK")) {
            return 13;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("BOSLUK_5dp")) {
            return 16;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("REKLAM_BANNER")) {
            return 17;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("BILDIRIM_YOK")) {
            return 18;
        }
        if (items.get(position) instanceof String && ((String) items.get(position)).equals("ENPOPULER_BANNER")) {
            return 19;
        }
        if (items.get(position) instanceof ActionItem) {
            return 21;
        }
        if (items.get(position) instanceof ApkItem) {
            return 14;
        }
        if (items.get(position) instanceof FeedItem) {
            return 15;
        }
        if (items.get(position) instanceof AppRowData) {
            return 20;
        }
        // -1 has no branch in onCreateViewHolder(), so such items end up as the plain satir_bosluk
        // row at the end of that method.
        return -1;
    }

    /**
     * Every inflate passes attachToRoot false so that the RecyclerView attaches the view itself.
     * Holders whose rows react to taps are given this adapter so that their listeners can read and
     * change items.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_uclu_uygulama, parent, false);
            return new TripleItemBinder.TripleItemViewHolder(view);
        }
        if (viewType == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_uclu_son_tarih, parent, false);
            return new AppRowBinder.AppRowHolder(view);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bolum_baslik, parent, false);
            return new LinkItemBinder.LinkViewHolder(view, this);
        }
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_uygulama_tekli, parent, false);
            return new AppItemBinder.AppItemHolder(view, this);
        }
        if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_sonuc_bulunamadi, parent, false);
            return new NoResultsBinder.NoResultsHolder(view);
        }
        if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_yorumlar, parent, false);
            return new CommentBinder.CommentViewHolder(view, this);
        }
        if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_yorum_yap, parent, false);
            return new WriteCommentBinder.WriteCommentHolder(view, this);
        }
        if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_admin_cevabi, parent, false);
            return new AdminReplyBinder.AdminReplyHolder(view);
        }
        if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_hic_yorum_yapilmamis, parent, false);
            return new PlainHolder(view);
        }
        if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_yukleniyor, parent, false);
            return new PlainHolder(view);
        }
        // The promo row is chosen once, when the holder is created. If popularAdMode equals
        // "acik", the row shows the AppUtils title, description, click target and icon. Any other
        // value gives a spacer whose height comes from dpToPx(0, ...).
        if (viewType == 19) {
            View view;
            if (AppUtils.popularAdMode.equals("acik")) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_uygulama_tekli_reklam, parent, false);
                final FrameLayout layout = view.findViewById(R.id.layout);
                final ImageView iconView = view.findViewById(R.id.iconView);
                final TextView baslik = view.findViewById(R.id.baslik);
                final TextView aciklama = view.findViewById(R.id.aciklama);

                // onBindViewHolder() has no branch for type 19, so a recycled promo row keeps the
                // texts it was created with.
                baslik.setText(AppUtils.popularTitle);
                aciklama.setText(AppUtils.popularDescription);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // popularUrl is read at click time. A non-empty URL goes to whatever
                        // handles ACTION_VIEW, and an empty one opens UygulamaSayfasi with
                        // popularAppId as app_id and a slide transition.
                        if (AppUtils.popularUrl.length() > 0) {
                            Uri uri = Uri.parse(AppUtils.popularUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            view.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(view.getContext(), com.quavaria.ayi.UygulamaSayfasi.class);
                            intent.putExtra("app_id", AppUtils.popularAppId);
                            view.getContext().startActivity(intent);
                            ((Activity) view.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                });

                // These give a 16-pixel corner radius and no margin to
                // RoundedCornersTransformation. The layout_img_loading placeholder shows until the
                // icon has loaded.
                final int round_radius = 16;
                final int round_margin = 0;

                // With DiskCacheStrategy.ALL and the memory cache kept on, a repeated
                // popularIconUrl can be served from cache instead of being downloaded again.
                com.bumptech.glide.Glide.with(view.getContext())
                        .load(AppUtils.popularIconUrl)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .placeholder(R.drawable.layout_img_loading)
                        .transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(round_radius, round_margin))
                        .into(iconView);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bosluk, parent, false);
                view.getLayoutParams().height = AppUtils.dpToPx(0, view.getContext());
            }
            return new PlainHolder(view);
        }
        // bannerAdMode picks one of three layouts. "admob" gets the layout passed to
        // loadAdMobBanner, "browser" gets a web-view layout browserBannerHeight dp tall that loads
        // bannerUrl, and any other value gets a spacer sized by dpToPx(1, ...).
        if (viewType == 17) {
            View view;
            if (AppUtils.bannerAdMode.equals("admob")) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_banner_reklam_admob, parent, false);
                AppUtils.loadAdMobBanner(view, noOpRunnable);
            } else if (AppUtils.bannerAdMode.equals("browser")) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_banner_reklam_webview, parent, false);
                view.getLayoutParams().height = AppUtils.dpToPx(AppUtils.browserBannerHeight, view.getContext());
                AppUtils.loadWebBanner(view, AppUtils.bannerUrl, noOpRunnable);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bosluk, parent, false);
                view.getLayoutParams().height = AppUtils.dpToPx(1, view.getContext());
            }
            return new PlainHolder(view);
        }
        if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_son, parent, false);
            return new PlainHolder(view);
        }
        if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_ayirma_cizgisi, parent, false);
            return new PlainHolder(view);
        }
        if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_daha_fazla_goster, parent, false);
            return new MoreItemBinder.MoreViewHolder(view, this);
        }
        if (viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bosluk, parent, false);
            return new PlainHolder(view);
        }
        if (viewType == 16) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bosluk, parent, false);
            view.getLayoutParams().height = AppUtils.dpToPx(5, view.getContext());
            return new PlainHolder(view);
        }
        // userId equal to "0" selects the first text and any other value the second. The text is
        // fixed at creation, so a row already on screen keeps it when userId changes.
        if (viewType == 18) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bildirim_yok, parent, false);
            TextView bildirimText = view.findViewById(R.id.bildirimText);
            if (AppUtils.userId.equals("0")) {
                bildirimText.setText("Burada genel bildirimleri göreceksin, üyelik girişi yaparsan takip listene eklediğin oyunların güncelleme bildirimlerini de alabilirsin.");
            } else {
                bildirimText.setText("Burada genel ve takip listene eklediğin oyunların bildirimlerini alacaksın. Bir oyunu takip listene eklediğinde oyundaki yeni güncellemelerden anında haberdar olursun.");
            }
            return new PlainHolder(view);
        }
        if (viewType == 14) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_indirilenler, parent, false);
            return new ApkListBinder.ApkViewHolder(view, this);
        }
        if (viewType == 15) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bildirim, parent, false);
            return new FeedViewBinder.FeedViewHolder(view, this);
        }
        if (viewType == 21) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_yeniden_yukle, parent, false);
            return new RetryBinder.RetryViewHolder(view);
        }
        // This is reached for -1 and for any number without a branch above, and gives a plain
        // satir_bosluk row at the layout's own height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.satir_bosluk, parent, false);
        return new PlainHolder(view);
    }

    /**
     * Types without a branch here (the marker strings) need no binding, because onCreateViewHolder() builds them
     * completely.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is used rather than asking getItemViewType() again, so the
        // binder always matches the holder built for it. The ifs are separate, but only one can
        // match a single value.
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            TripleItemBinder.bind(holder, items.get(position));
        }
        if (viewType == 20) {
            AppRowBinder.bindRow(holder, items.get(position));
        }
        if (viewType == 2) {
            LinkItemBinder.bindLink(holder, items.get(position));
        }
        if (viewType == 3) {
            AppItemBinder.bind(holder, items.get(position));
        }
        if (viewType == 4) {
            NoResultsBinder.bind(holder, items.get(position));
        }
        if (viewType == 5) {
            CommentBinder.bindComment(holder, items.get(position));
        }
        if (viewType == 6) {
            WriteCommentBinder.bind(holder, items.get(position));
        }
        if (viewType == 7) {
            AdminReplyBinder.bind(holder, items.get(position));
        }
        if (viewType == 12) {
            MoreItemBinder.bindMore(holder, items.get(position));
        }
        if (viewType == 14) {
            ApkListBinder.bind(holder, items.get(position));
        }
        if (viewType == 15) {
            // Only the feed binder also receives the position.
            FeedViewBinder.bind(holder, items.get(position), position);
        }
        if (viewType == 21) {
            RetryBinder.bindRetry(holder, items.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids are positions, so an item's id changes whenever an entry before it is inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This holder has no fields. It serves rows that are fully built in onCreateViewHolder() and
     * never bound again.
     */
    public static class PlainHolder extends RecyclerView.ViewHolder {
        public PlainHolder(View view) {
            super(view);
        }
    }
}
