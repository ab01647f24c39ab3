/*
 * Horizontal scroller that stops handling a sideways swipe once it cannot scroll any further in
 * that direction, leaving the gesture to its parent. onInterceptTouchEvent records the down point
 * and decides on each move, and it shares that decision with onTouchEvent through
 * interceptingBlocked.
 */
package com.quavaria.ayi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class YanScrollView extends HorizontalScrollView {

    public boolean interceptingBlocked = false;

    public float downX;
    public float downY;

    public YanScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While blocked, touches are reported as unhandled and no scrolling happens.
        if (interceptingBlocked)
            return false;

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();

            // Each new gesture starts unblocked.
            interceptingBlocked = false;

        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaX = ev.getX() - downX;
            float deltaY = ev.getY() - downY;

            if (Math.abs(deltaX) > Math.abs(deltaY) && deltaX != 0) {
                // Yana kaydırma
                View hsvChild = getChildAt(0);
                int hsvChildWidth = hsvChild.getWidth();
                int hsvWidth = getWidth();

                if (hsvChildWidth > hsvWidth) {
                    int hsvScrollX = getScrollX();

                    // Example: with a child of 800 px, a view of 400 px and scrollX 400, 400 + 400
                    // >= 800, so a leftward swipe is blocked. With scrollX 0, a rightward swipe is
                    // blocked.
                    if ((deltaX < 0 && hsvScrollX + hsvWidth >= hsvChildWidth) || (deltaX > 0 && hsvScrollX <= 0)) {
                        interceptingBlocked = true;
                        return false;
                    }
                    else {
                        interceptingBlocked = false;
                    }
                }
                else {
                    // Content that fits the view has nothing to scroll, so every horizontal swipe
                    // is blocked.
                    interceptingBlocked = true;
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
