/*
 * Bold text view, built only in code, that shows a fixed site label right-aligned and vertically
 * centred in colorPrimaryDark. onDraw only delegates, so standard text drawing applies.
 */
package com.quavaria.ayi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ResmiSite extends AppCompatTextView {

    public ResmiSite(Context context) {
        super(context);

        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setTypeface(null, Typeface.BOLD);
        setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        setText("officialsite.example");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
