/*
 * Makes list items appear from a point at their centre: initView shrinks the view to 1 percent
 * scale around its middle, and animateView scales it back to full size. The effect is the same for
 * every position and scroll direction.
 */
package com.valvato.miyan.module.others.widget.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valvato.miyan.module.others.widget.jazzylistview.JazzyAnimator;

/**
 * 效果 1：条目从中心由极小放大到原尺寸
 */
public class JazzyEffects implements JazzyAnimator {

    private static final float INITIAL_SCALE_FACTOR = 0.01f;

    @Override
    public void initView(View view, int position, int scrollDirection) {
        // Integer division puts the pivot on a whole pixel, so for odd sizes it sits half a pixel
        // left or up of the exact centre.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.setScaleX(INITIAL_SCALE_FACTOR);
        view.setScaleY(INITIAL_SCALE_FACTOR);
    }

    @Override
    public void animateView(View view, int position, int scrollDirection, ViewPropertyAnimator animator) {
        animator.scaleX(1).scaleY(1);
    }
}
