/*
 * A LinearLayout that keeps the Context it was built with and otherwise keeps stock LinearLayout
 * behaviour; the one-argument constructor delegates with null attributes.
 */
package com.valvato.miyan.module.others.widget.tad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IndicatorView extends LinearLayout {
    private ImageView icon = null;
    private final Context  context;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

}
