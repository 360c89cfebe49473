/*
 * Reports the vertical scroll position of a NestedScrollView to a listener, both during touches
 * and after the finger lifts. After ACTION_UP it polls every 200 ms through a handler until two
 * checks agree. The listener therefore also hears the position while a fling settles, and then the
 * resting position.
 */
package com.valvato.miyan.module.others.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 封装的NestScrollView，当中添加了回弹监听。
 */
public class MyNestScrollView extends NestedScrollView {
    public MyNestScrollView(Context context) {
        super(context, null);
    }

    public MyNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyNestScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnNestedScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public interface OnNestedScrollListener {
        void onScrolled(int scrollY);
    }

    private OnNestedScrollListener scrollListener;
    private int lastScrollY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // Each touch event records and reports the current offset, which also seeds the
            // handler's first comparison.
            lastScrollY = this.getScrollY();
            scrollListener.onScrolled(lastScrollY);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Starts polling 200 ms after the finger lifts.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 200);
                break;
        }

        return super.onTouchEvent(ev);
    }

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyNestScrollView.this.getScrollY();

            // If the offset moved since the last check, it is stored and another poll is queued;
            // once it stops changing, polling ends after one last report.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 200);
            }
            if (scrollListener != null) {
                scrollListener.onScrolled(scrollY);
            }
        }
    };
}
