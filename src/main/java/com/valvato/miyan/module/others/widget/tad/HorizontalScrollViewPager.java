/*
 * A ViewPager that records where each gesture starts and where it last moved, then passes every
 * event on to the normal pager handling. On release, a mostly horizontal swipe past the first or
 * last page posts a message to an inner Handler, and the Handler then animates to the opposite
 * end, so paging wraps around. A mostly vertical swipe lets the parent intercept touches again. A
 * registered OnMoveListener is told whenever a gesture ends by up, cancel or outside.
 */
package com.valvato.miyan.module.others.widget.tad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalScrollViewPager extends ViewPager {
    /**
     * Start and latest move coordinates of the current gesture, in view pixels; reset on each
     * ACTION_DOWN and compared on ACTION_UP.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 切换ViewPager的条目
            HorizontalScrollViewPager.this.setCurrentItem(msg.what, true);
            super.handleMessage(msg);
        }
    };
    /**
     * Optional callback; while null, gesture ends notify nobody.
     */
    private OnMoveListener moveListener;

    public HorizontalScrollViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 不允许父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // 记录一下按下的坐标
                downX = ev.getX();
                downY = ev.getY();
                // lastX/lastY start equal to the down point, so a tap with no ACTION_MOVE gives
                // moveX = moveY = 0 and falls to the vertical branch.
                lastX = downX;
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 记录最后移动到的坐标
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (moveListener != null) {
                    moveListener.onMove();
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                if (moveListener != null) {
                    moveListener.onMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 计算moveX和moveY的移动距离
                float moveX = lastX - downX;
                float moveY = lastY - downY;
                // An exact tie between the two distances counts as vertical and hands interception
                // back to the parent.
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    // X大于Y：不允许父控件拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // 判断moveX大于0还是小于0
                    if (moveX > 0) {
                        // moveX大于0
                        // 判断当前条目是否是0，如果是0,跳转到最后一页
                        if (getCurrentItem() == 0) {
                            // A rightward drag on page 0 targets getCount() - 1, e.g. page 2 with
                            // a three-page adapter; this needs an adapter to be set.
                            handler.sendEmptyMessage(getAdapter().getCount() - 1);
                        }
                    } else {
                        // moveX小于0
                        // 判断当前条目是否是最后一页, 如果是最后一页就跳转到第一条
                        if (getCurrentItem() == getAdapter().getCount() - 1) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    // Y大于X：允许父控件拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The listener fires after every release, whichever direction branch was taken.
                if (moveListener != null) {
                    moveListener.onMove();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface OnMoveListener {
        void onMove();
    }
}
