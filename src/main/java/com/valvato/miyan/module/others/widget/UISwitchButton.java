/*
 * Draws a pill-shaped switch track with a white round thumb. The track colour and the thumb's side
 * follow the checked state inherited from CompoundButton, which toggles on click. The default size
 * is 50x30dp, and the parent's measure spec can override it.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.valvato.miyan.R;

/**
 * 开关按钮：点击切换选中状态，选中时红底白钮靠右，未选中时灰底白钮靠左
 */
public class UISwitchButton extends CompoundButton {
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CompoundButton toggles the checked state in performClick, which runs only on a clickable
        // view.
        setClickable(true);
        thumbPaint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so that the colour and thumb position follow the new state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50x30dp default unless the spec limits or fixes the size.
        setMeasuredDimension(resolveSize((int) (50 * density + 0.5f), widthMeasureSpec),
                resolveSize((int) (30 * density + 0.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        trackPaint.setColor(getResources().getColor(isChecked() ? R.color.theme_red : R.color.miiyan_btn_disabled));
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Example: 30dp at density 2 is 60px tall, so the radius is 30 and the thumb radius is 30
        // - 4 = 26, leaving a 4px ring of track.
        float thumbRadius = radius - 2 * getResources().getDisplayMetrics().density;
        // The thumb centre is one radius in from the right edge when checked and from the left
        // edge when not.
        float cx = isChecked() ? width - radius : radius;
        canvas.drawCircle(cx, radius, thumbRadius, thumbPaint);
    }
}
