/*
 * Glide target that receives the rounded icon bitmap, stores it on the page and then runs the
 * callback's continuation, which reads that icon to fill the page.
 */
package com.quavaria.ayi;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class IconLoadTarget extends CustomTarget<Bitmap> {
        public final ApkInfoCallback callback;

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
        {
            onIconLoaded(resource);
        }

        public void onIconLoaded(Bitmap resource)
        {
            callback.page.icon = resource;
            // Must run after the icon is stored, since the continuation sets iconView and the
            // pager adapter from page.icon.
            callback.mainDevam.run();
        }


        @Override
        public void onLoadCleared(Drawable placeholder)
        {

        }

        public IconLoadTarget(ApkInfoCallback callback) {
            this.callback = callback;
        }
    }
