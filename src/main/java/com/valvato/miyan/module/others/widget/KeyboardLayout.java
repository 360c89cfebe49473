/*
 * Reports a likely soft-keyboard change from size changes: a height drop of at least 100 pixels
 * counts as shown, and any other change counts as hidden.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {
    private OnKeyboardChangeListener keyboardListener;
    public KeyboardLayout(Context context)
    {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first size assignment has oldh 0 and is skipped, so no callback fires on the initial
        // layout.
        if (keyboardListener != null && oldh != 0) {
            // Example: going from 1800 to 1100 is a 700-pixel drop, so shown; going back gives
            // -700, so hidden. A width-only change also lands in hidden.
            if (oldh - h >= 100) {
                keyboardListener.onKeyboardShown();
            } else {
                keyboardListener.onKeyboardHidden();
            }
        }
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.keyboardListener = listener;
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
