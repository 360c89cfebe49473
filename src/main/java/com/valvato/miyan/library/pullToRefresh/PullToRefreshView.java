/*
 * Lays out its content child shifted down by currentOffset pixels and centres a progress circle in
 * the gap above it. setRefreshing switches the offset between 0 and a fixed 64dp distance.
 * setOffset shows or hides the circle and requests a new layout, so measuring and layout both read
 * the stored offset. The content child is found lazily as the first child that is not the progress
 * circle.
 */
package com.valvato.miyan.library.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 下拉刷新容器：包住一个内容View，刷新中内容下移并在上方显示进度圈，setRefreshing(false) 后复位
 */
public class PullToRefreshView extends ViewGroup {
    private View target;
    private ProgressBar progressBar;
    private int totalDragDistance;
    private int progressSize;
    private int currentOffset = 0;
    private OnRefreshListener listener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding to nearest: at density 3.0, 64*3+0.5 = 192.5, which
        // truncates to 192 px.
        totalDragDistance = (int) (64 * density + 0.5f);
        progressSize = (int) (32 * density + 0.5f);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        // Added in the constructor, before any children from XML are inflated, so it is child 0
        // and getTarget skips it.
        addView(progressBar);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 代码设置刷新状态，不回调 onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        setOffset(refreshing ? totalDragDistance : 0);
    }

    private void setOffset(int offset) {
        currentOffset = offset;
        progressBar.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    private View getTarget() {
        // Cached after the first match, so a content child swapped in later is not picked up.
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
        // The default measuring sets this view's own size from the specs before the children are
        // sized against it.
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
            // The content keeps its full padded height while shifted down, so its bottom extends
            // past the bottom padding.
            int top = getPaddingTop() + currentOffset;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // 进度圈放在内容上方空出的区域中间
        int left = (getWidth() - progressSize) / 2;
        // Example at density 2: offset 128 and size 64 give top = paddingTop + 32, so the circle
        // spans 32 to 96 inside the 128 px gap. At offset 0 the top is negative, but the circle is
        // GONE.
        int top = getPaddingTop() + (currentOffset - progressSize) / 2;
        progressBar.layout(left, top, left + progressSize, top + progressSize);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
