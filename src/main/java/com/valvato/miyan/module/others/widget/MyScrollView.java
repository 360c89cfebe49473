/*
 * Forwards each vertical scroll offset change of a ScrollView to one optional listener.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollChangedListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new top offset t is passed on, and the horizontal values are dropped; this runs
        // for any scroll change, including flings and programmatic scrolls.
        if (scrollListener != null)
            scrollListener.onVerticalScrolled(t);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        scrollListener = scrollChangedListener;
    }

    public interface OnScrollChangedListener {
        void onVerticalScrolled(int scrollY);
    }
}
