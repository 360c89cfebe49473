/*
 * Wraps a target view in a new FrameLayout that takes the target's place in its parent, and layers
 * a small bold red count bubble over the target's top-right corner. The bubble is built in the
 * constructor, starts hidden, and becomes visible only when show() is called.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvato.miyan.R;

/**
 * 红色数字气泡：把目标View包进一个FrameLayout，气泡叠在目标右上角，show()后显示
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 5dp rounded to whole pixels, for example 5 * 3.0 + 0.5 = 15.5, which gives 15px at
        // density 3.
        int padding = (int) (5 * density + 0.5f);
        setBackgroundResource(R.drawable.badge_red);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density + 0.5f));
        setPadding(padding, 0, padding, 0);
        // Hidden until show(), so a badge with no count set takes no space.
        setVisibility(View.GONE);
        applyTo(target);
    }

    /**
     * 用FrameLayout替换目标在父布局中的位置（沿用目标的LayoutParams），再放入目标和气泡
     */
    private void applyTo(View target) {
        // The target must already be attached to a ViewGroup parent before the badge is created.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The target is removed before the container is added at the same index with the target's
        // old LayoutParams, so siblings keep their order.
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (16 * getResources().getDisplayMetrics().density + 0.5f), Gravity.TOP | Gravity.RIGHT);
        // The badge is added after the target, so it is drawn on top of it.
        container.addView(this, badgeParams);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
