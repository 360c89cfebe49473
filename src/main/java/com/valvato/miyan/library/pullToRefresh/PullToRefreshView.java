package com.valvato.miyan.library.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 下拉刷新容器：包住一个内容View，内容已滚到顶部时向下拉超过阈值松手即回调 OnRefreshListener.onRefresh()，
 * 刷新中内容下移并在上方显示进度圈，setRefreshing(false) 后复位
 */
public class PullToRefreshView extends ViewGroup {
    private static final float DRAG_RATE = 0.5f;

    private View target;
    private ProgressBar progressBar;
    private int totalDragDistance;
    private int progressSize;
    private int touchSlop;
    private int currentOffset = 0;
    private float initialMotionY;
    private boolean beingDragged = false;
    private boolean refreshing = false;
    private OnRefreshListener listener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        totalDragDistance = (int) (64 * density + 0.5f);
        progressSize = (int) (32 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 代码设置刷新状态，不回调 onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setOffset(refreshing ? totalDragDistance : 0);
    }

    private void setOffset(int offset) {
        currentOffset = offset;
        progressBar.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != progressBar) {
                    target = getChildAt(i);
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getTarget();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        progressBar.measure(MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getTarget();
        if (child != null) {
            int top = getPaddingTop() + currentOffset;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // 进度圈放在内容上方空出的区域中间
        int left = (getWidth() - progressSize) / 2;
        int top = getPaddingTop() + (currentOffset - progressSize) / 2;
        progressBar.layout(left, top, left + progressSize, top + progressSize);
    }

    private boolean canChildScrollUp() {
        View child = getTarget();
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - initialMotionY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialMotionY;
                if (dy > touchSlop) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    // 拉动距离减半，最多拉到阈值的两倍
                    setOffset((int) Math.min(Math.max(dy * DRAG_RATE, 0), totalDragDistance * 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (currentOffset >= totalDragDistance) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setOffset(0);
                    }
                }
                break;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
