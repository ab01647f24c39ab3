/*
 * Handles the JSON array from the page's first app-info request. It copies the server id, title
 * and developer into the page, then loads the icon asynchronously. IconLoadTarget runs the
 * mainDevam continuation once the bitmap is ready. An empty array or any parse failure closes the
 * page instead.
 */
package com.quavaria.ayi;

import android.graphics.Bitmap;

import app.listing.AppUtils;
import app.listing.DialogHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkInfoCallback implements AppUtils.HttpTask.ResultListener
{

    @Override
    public void onResult(String result)
    {
        try
        {
            JSONArray reader = new JSONArray(result);
            // Every element overwrites the same page fields and starts its own icon load, so with
            // several elements the last one's values remain and mainDevam can run more than once.
            for (int i = 0; i < reader.length(); i++)
            {
                JSONObject item = reader.getJSONObject(i);
                page.remoteAppId = item.getString("id");
                String icon_url = item.getString("icon_url");
                page.appTitle = item.getString("baslik");
                page.developer = item.getString("gelistirici");
                int round_radius = 16;
                int round_margin = 0;
                // Uygulama ikonunun url ile gösterilmesi
                RequestBuilder<Bitmap> requestBuilder = Glide.with(page).asBitmap();
                requestBuilder.load(icon_url);
                // Glide delivers the rounded bitmap (radius 16, margin 0) to IconLoadTarget
                // instead of a view, which defers the rest of page setup until the icon exists.
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .transform(new RoundedCornersTransformation(round_radius, round_margin))
                        .into(new IconLoadTarget(this));

            }
            // No element means the server returned nothing for this app id.
            if (reader.length() == 0) {
                DialogHelper.showToast("Uygulama bulunamadı veya kaldırılmış olabilir");
                page.finish();
            }
        } catch (Exception e) {
            DialogHelper.showToast("Uygulama bulunamadı veya Kaldırılmış olabilir : " + e.getMessage());
            page.finish();
        }
    }

    public final UygulamaSayfasi page;
    public final Runnable mainDevam;

    public ApkInfoCallback(UygulamaSayfasi page, Runnable runnable) {
        this.page = page;
        mainDevam = runnable;
    }
}
