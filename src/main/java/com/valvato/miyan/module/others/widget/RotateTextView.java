/*
 * Draws its text tilted by rotating the canvas before the normal TextView drawing runs.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
        //逆时针旋转45度，以(宽/3, 高/3)为旋转中心
        canvas.rotate(-45, getMeasuredWidth()/3, getMeasuredHeight()/3);
		// The rotation has to happen before super.onDraw. If it came after, the text would already
		// be drawn unrotated.
		super.onDraw(canvas);
	}
}
