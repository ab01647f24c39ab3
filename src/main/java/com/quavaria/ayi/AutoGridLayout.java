/*
 * A GridLayout that sets its column count from its measured width. When a columnWidth attribute is
 * given, the count is as many whole columns of that width as fit inside the padding, with at least
 * 1. Otherwise the count falls back to android:columnCount.
 */
package com.quavaria.ayi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridLayout;


public class AutoGridLayout extends GridLayout {
    public int columnWidth;
    public int maxColumns;

    public AutoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AutoGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * columnWidth comes from the AutoGridLayout styleable's columnWidth attribute, or 0 if unset.
     * maxColumns comes from android:columnCount, with a default of 10. The grid starts with one
     * column until measured.
     */
    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoGridLayout, 0, defStyleAttr);
        try {
            columnWidth = a.getDimensionPixelSize(R.styleable.AutoGridLayout_columnWidth,0);
            int[] columnCountAttrs = new int[]{android.R.attr.columnCount};
            // The first TypedArray is recycled before the second one is obtained; the finally
            // block recycles the second, or the first if reading columnWidth failed.
            a.recycle();
            a = getContext().obtainStyledAttributes(attrs,columnCountAttrs, 0, defStyleAttr);
            maxColumns = a.getInt(0, 10);
        } finally {
            a.recycle();
        }
        setColumnCount(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080, padding of 24 on each side and columnWidth 300 give (1080 -
        // 48) / 300 = 3 columns. A width narrower than one column still gets 1. A missing
        // columnWidth, or a width of 0 (unspecified), uses maxColumns instead.
        if (columnWidth > 0 && width > 0) {
            int totalSpace = width - getPaddingRight() - getPaddingLeft();
            int columnCount = Math.max(1, totalSpace / columnWidth);
            setColumnCount(columnCount);
        } else {
            setColumnCount(maxColumns);
        }
    }
}
