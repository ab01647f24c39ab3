/*
 * Image view with no behaviour of its own; its two constructors are the ones needed to create it
 * in code and to inflate it from layout XML.
 */
package com.quavaria.ayi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Yükleniyor göstergesi (R.id.yukleniyor); çağıranlar yalnızca gösterip gizler.
 */
public class LoadingImageView extends AppCompatImageView {

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
