/*
 * Draws a full-width rounded grey track and, over it, a red rounded bar whose width is the stored
 * percent of the track. setPercent clamps the value and triggers a redraw.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvato.miyan.R;

/**
 * 下载进度条：灰色底条上按百分比画出红色进度
 */
public class PercentProgressView extends View {
    private int percent = 0;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public PercentProgressView(Context context) {
        this(context, null);
    }

    public PercentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.miiyan_line_gray));
        progressPaint.setColor(getResources().getColor(R.color.theme_red));
    }

    /**
     * @param percent 0..100，超出范围的值按边界处理
     */
    public void setPercent(int percent) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A corner radius of half the height makes both ends fully round.
        float corner = (bottom - top) / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, corner, corner, trackPaint);
        // Example: a 200px-wide track at 30 percent fills from left to left + 60; at 0 the bar has
        // zero width.
        rect.set(left, top, left + (right - left) * percent / 100f, bottom);
        canvas.drawRoundRect(rect, corner, corner, progressPaint);
    }
}
