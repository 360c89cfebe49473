/*
 * Starts with swiping enabled. setmNoFocus inverts its argument, so true turns swiping off and
 * false turns it back on.
 */
package com.valvato.miyan.library.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.valvato.miyan.module.others.widget.NoSlidingViewPager;

/**
 * 底部导航用的 ViewPager：默认可滑动，setmNoFocus(true) 后不能左右滑动，只能由标签切换页面
 */
public class ControlViewPager extends NoSlidingViewPager {

    public ControlViewPager(Context context) {
        this(context, null);
    }

    public ControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Enabled here whatever the parent's default is.
        setSlidingEnable(true);
    }

    public void setmNoFocus(boolean noFocus) {
        setSlidingEnable(!noFocus);
    }
}
