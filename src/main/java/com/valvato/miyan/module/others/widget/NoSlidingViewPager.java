/*
 * A ViewPager whose swipe paging can be switched off; it starts switched off.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlidingViewPager extends ViewPager {
    //是否允许滑动
    private boolean slidingEnabled;

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips the superclass entirely and the event is reported
        // as not consumed.
        return slidingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here never intercepts, so views inside the pages keep receiving touches.
        return slidingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setSlidingEnable(boolean slidingEnable) {
        this.slidingEnabled = slidingEnable;
    }
}
