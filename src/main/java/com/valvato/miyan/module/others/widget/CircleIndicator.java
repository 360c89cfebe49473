/*
 * Draws one dot per page of a ViewPager and fills the dot of the current page with the selected
 * colour. setViewPager attaches a page-change listener, which moves the highlight, and an adapter
 * observer, which re-reads the page count and re-measures. Width comes from the dot count, so the
 * view resizes whenever the adapter reports a change.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.valvato.miyan.R;

/**
 * ViewPager 圆点指示器：每页一个圆点，当前页高亮，页数变化时重新绘制
 */
public class CircleIndicator extends View {
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int currentPosition = 0;
    private int radius;
    private int spacing;
    private Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only updates the highlighted index and redraws; the dot count is unchanged, so no re-layout
     * is needed.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            invalidate();
        }
    };

    /**
     * Fires on the adapter's notifyDataSetChanged and rebuilds from the pager's current state.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = (int) (3 * density + 0.5f);
        spacing = (int) (8 * density + 0.5f);
        normalPaint.setColor(getResources().getColor(R.color.indicator_normal));
        selectedPaint.setColor(getResources().getColor(R.color.indicator_selected));
    }

    /**
     * 每次调用都重新读取页数和当前页
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager and adapter first stops them from driving this view
        // after a switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.viewPager = viewPager;
        // The adapter is captured once here, so a pager that gets a new adapter later needs
        // setViewPager called again.
        adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        refresh();
    }

    private void refresh() {
        currentPosition = viewPager.getCurrentItem();
        // requestLayout is needed as well as invalidate, because the measured width depends on the
        // page count.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example at density 2 (radius 6px, spacing 16px) with 5 pages: 5 * 12 + 4 * 16 = 124px
        // plus padding.
        int width = count == 0 ? 0 : count * radius * 2 + (count - 1) * spacing;
        int height = radius * 2;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // 圆点居中排列
        int dotsWidth = count * radius * 2 + (count - 1) * spacing;
        // Left edge of the centred row plus one radius gives the first dot's centre; each next
        // centre is one diameter plus spacing further right.
        float x = (getWidth() - dotsWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPosition ? selectedPaint : normalPaint);
            x += radius * 2 + spacing;
        }
    }
}
