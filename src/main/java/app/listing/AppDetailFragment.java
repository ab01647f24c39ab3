/*
 * Builds a detail page from three JSON requests keyed by appId. The first fills the usage and
 * long-description text, the second adds screenshot thumbnails to a horizontal strip, and the
 * third lists related entries that open UygulamaSayfasi. Each handler that parses its response
 * increments loadedSections and calls showContentIfReady, which swaps the loading view for the
 * scroll content once the count reaches three. Downloaded screenshots are kept in screenshots,
 * index-aligned with the thumbnails, and copied to AppUtils.bitmapList when one is tapped so
 * ResimGalerisi can open at that index. A toggle animates the long description between three lines
 * and its full height.
 */
package app.listing;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.quavaria.ayi.LoadingImageView;
import com.quavaria.ayi.R;
import com.quavaria.ayi.ResimGalerisi;
import com.quavaria.ayi.UygulamaSayfasi;
import com.quavaria.ayi.YanScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDetailFragment extends Fragment {
    /**
     * The system recreates the fragment with this constructor; onCreate then takes appId and
     * packageId back from the arguments. Without arguments they stay empty, so no request is sent
     * and the loading view stays up.
     */
    public AppDetailFragment() {
    }

    /**
     * Set only by this constructor and never put into the arguments, so a fragment the system
     * recreates with the no-argument constructor has it null.
     */
    public Object extraData;
    /**
     * Note the mapping: uygulama_id goes to appId and app_id to packageId. Both are also stored in
     * the arguments under the same keys, so onCreate can restore them after recreation.
     */
    public AppDetailFragment(String uygulama_id, String app_id, Object data) {
        this.appId = uygulama_id;
        this.packageId = app_id;
        this.extraData = data;
        Bundle args = new Bundle();
        args.putString("uygulama_id", uygulama_id);
        args.putString("app_id", app_id);
        setArguments(args);
    }

    /**
     * Called from a related-entry click just before the next page starts, so the current activity
     * closes instead of staying on the back stack.
     */
    public final void finishActivity() {
        // Does nothing when getActivity() returns null.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the constructor's values. If a key is absent, getString gives null,
        // the length check in onViewCreated then throws inside its try, and no request is sent.
        if (getArguments() != null) {
            appId = getArguments().getString("uygulama_id");
            packageId = getArguments().getString("app_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sekme_hakkinda, container, false);
    }

    /**
     * Stays visible until all three sections have loaded, and stays up for good if any section
     * fails.
     */
    public LoadingImageView loadingView;
    public NestedScrollView contentView;

    /**
     * An empty packageId stops all three requests, even though only appId goes into their URLs.
     */
    public String appId = "";
    public String packageId = "";

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.loadingView = (LoadingImageView) view.findViewById(R.id.yukleniyor);

        TextView daha_fazla_goster = view.findViewById(R.id.daha_fazla_goster);
        final ImageView fade = view.findViewById(R.id.fade);
        final TextView uzun_aciklama = view.findViewById(R.id.uzun_aciklama);
        final TextView mod_kullanimi = view.findViewById(R.id.mod_kullanimi);
        final TextView baslik = view.findViewById(R.id.baslik);
        // Height of the collapsed description, for example 40 px lines give 120 px. It is taken
        // when the view is created and is the target of every collapse.
        final int targetHeight_orj = uzun_aciklama.getLineHeight() * 3;

        contentView = view.findViewById(R.id.icerik);
        // A recreated view (the instance kept) starts its count, screenshots and text state anew.
        loadedSections = 0;
        screenshots.clear();
        expanded = false;
        // Content stays hidden and the loading view shown until showContentIfReady sees a count of
        // three.
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        // UYGULAMA ÜST BİLGİLERİ
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    // Every element writes to the same views, so with several objects the last
                    // one's values remain.
                    JSONArray reader = new JSONArray(result);

                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject obj = reader.getJSONObject(i);

                        String mod_kullanimi_str = obj.getString("mod_kullanimi");
                        String mod_aciklamasi = obj.getString("mod_aciklamasi");

                        // A non-empty mod_kullanimi is shown. An empty one hides baslik and
                        // removes the top margin of the screenshot strip so the strip moves up
                        // into the freed space.
                        if (mod_kullanimi_str.length() > 0) {
                            mod_kullanimi.setText(mod_kullanimi_str);
                        } else {
                            baslik.setVisibility(View.GONE);

                            YanScrollView yanScrollView = view.findViewById(R.id.yanScrollView);
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) yanScrollView.getLayoutParams();
                            params.topMargin = 0;
                        }

                        uzun_aciklama.setText(mod_aciklamasi);
                    }

                    // Reached only when every element parsed. A missing key or bad JSON skips this
                    // and shows the toast numbered (1), so the page stays on the loading view.
                    loadedSections++;
                    showContentIfReady();
                } catch (Exception ex) {
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (1)");
                }
            }
        });
        try {
            // Any exception while building or starting the request is swallowed, and this section
            // then never counts as loaded.
            if (packageId.length() >= 1)
                YukleTask.execute(this.getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=hakkinda_ust_bilgi&uygulama_id=" + appId);
        } catch (Exception ex) {

        }


        // EKRAN GÖRÜNTÜLERİ
        AppUtils.HttpTask YukleTask_EkranGoruntuleri = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONArray reader = new JSONArray(result);

                    if (reader.length() > 0) {
                        for (int i = 0; i < reader.length(); i++) {
                            // A placeholder bitmap is stored first so that set(finalI) in the
                            // Glide target finds an existing index. add(i) appends here because
                            // the list was cleared in onViewCreated and each pass adds exactly one
                            // entry.
                            screenshots.add(i, BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_ara));

                            JSONObject obj = reader.getJSONObject(i);
                            final String foto_url = obj.getString("foto_url");
                            LinearLayout ekran_goruntuleri = (LinearLayout) view.findViewById(R.id.ekran_gorunruleri);

                            // The view is inflated without attaching it and is added to the strip
                            // at the end of the pass. Until its bitmap arrives it shows a 120 by
                            // 120 dp loading drawable.
                            final ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.activity_uygulamasatiri_galeri, ekran_goruntuleri, false);
                            imageView.setImageResource(R.drawable.layout_img_loading);
                            imageView.getLayoutParams().height = AppUtils.dpToPx(120, getContext());
                            imageView.getLayoutParams().width = AppUtils.dpToPx(120, getContext());
                            // A copy of the loop index, so the target and the click handler each
                            // keep their own position.
                            final int finalI = i;

                            com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide
                                .with(view.getContext())
                                .asBitmap();
                            requestBuilder.load(foto_url);

                            // DiskCacheStrategy.ALL keeps both the source and the decoded image on
                            // disk, and the memory cache stays enabled.
                            requestBuilder = requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false);

                            requestBuilder.thumbnail(0.3f);

                            // CustomTarget hands over the decoded Bitmap rather than drawing into
                            // the view, so it can be stored in screenshots as well as shown.
                            requestBuilder.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    showResource(resource);
                                }

                                public void showResource(Bitmap resource) {
                                    // Replaces the placeholder at this thumbnail's index, so the
                                    // gallery later gets the real image at that position.
                                    screenshots.set(finalI, resource);

                                    imageView.setImageBitmap(resource);

                                    imageView.setBackground(null);
                                    // A LinearLayout.LayoutParams is a MarginLayoutParams, so the
                                    // cast below works. The loaded image then takes its own width,
                                    // fills the strip's height and gets a 10 dp right margin.
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                                    params.rightMargin = AppUtils.dpToPx(10, imageView.getContext());
                                    imageView.setLayoutParams(params);
                                }

                                // Nothing is released here, so the view keeps showing the last
                                // bitmap it was given.
                                @Override
                                public void onLoadCleared(Drawable drawable) {
                                }
                            });

                            // Views are added in response order, so strip position i matches
                            // screenshots index i.
                            ekran_goruntuleri.addView(imageView);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // A shallow copy taken at click time, so shots not yet
                                        // downloaded reach the gallery as the placeholder. The
                                        // bitmaps go through a static field and only the index and
                                        // ids go in the intent. Any exception quietly drops the
                                        // click.
                                        AppUtils.bitmapList = (ArrayList<Bitmap>) screenshots.clone();

                                        Intent intent = new Intent(v.getContext(), ResimGalerisi.class);
                                        intent.putExtra("uygulama_id", appId);
                                        intent.putExtra("secilen_index", finalI);
                                        intent.putExtra("app_id", packageId);

                                        v.getContext().startActivity(intent);
                                    } catch (Exception ignored) {

                                    }
                                }
                            });
                        }
                    } else {
                        // An empty list hides the strip, but the section still counts as loaded
                        // below.
                        view.findViewById(R.id.yanScrollView).setVisibility(View.GONE);
                    }

                    loadedSections++;
                    showContentIfReady();
                } catch (Exception ex) {
                    // Unlike the other two sections, a failure here shows a dialog with the
                    // exception message. The count is not incremented.
                    DialogHelper.showErrorDialog("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (2)\n" + ex.getMessage(), view.getContext());
                }
            }
        });
        try {
            if (packageId.length() >= 1)
                YukleTask_EkranGoruntuleri.execute(this.getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=ekran_goruntuleri&uygulama_id=" + appId);
        } catch (Exception ex) {

        }

        // BENZER UYGULAMALAR
        AppUtils.HttpTask YukleTask_Benzer = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    // Each object needs all five keys. A missing one throws out of the loop to the
                    // toast, rows already added stay on screen, and the section never counts as
                    // loaded.
                    JSONArray reader = new JSONArray(result);

                    if (reader.length() > 0) {
                        for (int i = 0; i < reader.length(); i++) {
                            JSONObject obj = reader.getJSONObject(i);
                            final String uygulama_id = obj.getString("id");
                            final String app_id = obj.getString("app_id");
                            final String gelistirici = obj.getString("gelistirici");
                            final String icon_url = obj.getString("icon_url");
                            final String baslik = obj.getString("baslik");

                            LinearLayout icerik_benzer = (LinearLayout) view.findViewById(R.id.icerik_benzer);

                            LayoutInflater layoutInflater = getLayoutInflater();
                            // Inflated against icerik_benzer for its layout params only, then
                            // added at the end of this pass.
                            LinearLayout uygulama_benzer = (LinearLayout) layoutInflater.inflate(R.layout.activity_uygulama_benzer, icerik_benzer, false);

                            final ImageView oyun_iconu = (ImageView) uygulama_benzer.findViewById(R.id.oyun_iconu);
                            final TextView oyun_basligi = (TextView) uygulama_benzer.findViewById(R.id.oyun_basligi);

                            oyun_basligi.setText(baslik);

                            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide
                                .with(view.getContext())
                                .load(icon_url);
                            requestBuilder = requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false);
                            requestBuilder = requestBuilder.placeholder(R.drawable.layout_img_loading);
                            // The placeholder shows until the icon arrives. The transformation
                            // rounds the corners with radius 16 and no margin.
                            requestBuilder.transform(new jp.wasabeef.glide.transformations.RoundedCornersTransformation(16, 0)).into(oyun_iconu);


                            uygulama_benzer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent intent = new Intent(v.getContext(), UygulamaSayfasi.class);

                                        // When the icon's drawable is not a BitmapDrawable, the
                                        // cast throws and the catch shows the please-wait toast
                                        // instead of opening the page.
                                        Bitmap iconu = ((BitmapDrawable) oyun_iconu.getDrawable()).getBitmap();

                                        intent.putExtra("uygulama_id", uygulama_id);
                                        intent.putExtra("app_id", app_id);
                                        // A Bitmap is Parcelable, so the icon itself travels in
                                        // the intent.
                                        intent.putExtra("icon", iconu);
                                        intent.putExtra("baslik", baslik);
                                        intent.putExtra("gelistirici", gelistirici);

                                        // The activity is finished before the new page starts, but
                                        // the view's context is still used for startActivity and
                                        // for the transition.
                                        finishActivity();

                                        v.getContext().startActivity(intent);
                                        Activity activity = (Activity) v.getContext();
                                        // This cast assumes the view's context is an Activity. If
                                        // it is not, the exception comes after the new page has
                                        // already started, and the toast still shows.
                                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    } catch (Exception ex) {
                                        DialogHelper.showToast("Lütfen sonucun yüklenmesini bekleyiniz.");
                                    }
                                }
                            });

                            icerik_benzer.addView(uygulama_benzer);
                        }
                    }

                    // An empty list still counts as loaded. A failure shows a message and leaves
                    // the count below three.
                    loadedSections++;
                    showContentIfReady();
                } catch (Exception ex) {
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (3)");
                }
            }
        });
        try {
            if (packageId.length() >= 1)
                YukleTask_Benzer.execute(this.getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=benzer&uygulama_id=" + appId);
        } catch (Exception ex) {

        }

        daha_fazla_goster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expanded holds the toggle state between clicks and is reset to false when the
                // view is recreated.
                if (expanded == false) {
                    // EXACTLY fixes the width at the current width. The height may grow up to
                    // 10000 px, which yields the full text height.
                    uzun_aciklama.measure(View.MeasureSpec.makeMeasureSpec(uzun_aciklama.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
                    int targetHeight = uzun_aciklama.getMeasuredHeight();

                    // Animates over 500 ms from the current height, for example from 120 px up to
                    // a measured 480 px.
                    expandView(uzun_aciklama, 500, targetHeight);

                    fade.setVisibility(View.INVISIBLE);
                    daha_fazla_goster.setText("Daha az göster");
                    expanded = true;
                } else {
                    // Returns to the three-line height taken in onViewCreated, not to a freshly
                    // measured one.
                    collapseView(uzun_aciklama, 500, targetHeight_orj);

                    fade.setVisibility(View.VISIBLE);
                    daha_fazla_goster.setText("Daha fazla göster");
                    expanded = false;
                }
            }
        });

    }

    /**
     * Only the three successful handlers increment it. It is reset to zero whenever the view is
     * recreated.
     */
    public int loadedSections = 0;

    public void showContentIfReady() {
        // Compares for exactly three, so showing happens only on the call that completes the last
        // section.
        if (loadedSections == 3) {
            // Tüm içerik yüklendiği için setleri ayarla
            // yükleniyor simgesi gizlenir ve scrollview gösterilir
            loadingView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    // Expand/collapse özelliği
    public boolean expanded = false;

    /**
     * Each animation frame writes the interpolated value into the layout height and asks for a new
     * layout. Afterwards the height stays fixed at targetHeight, so later text changes do not
     * resize the view. Visibility is set first so the growth can be seen.
     */
    public static void expandView(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * The same height animation as expandView, without touching visibility. It starts from the
     * view's current height, so a collapse during an expand begins where the expand has reached.
     */
    public static void collapseView(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * One entry per thumbnail in strip order. An entry holds the placeholder until its download
     * replaces it.
     */
    public ArrayList<Bitmap> screenshots = new ArrayList<Bitmap>();
}
