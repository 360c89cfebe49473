/*
 * Animates a TextView's text from one float to another over the given duration, writing the
 * current value with two decimals on every frame.
 */
package com.valvato.miyan.module.others.util;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.widget.TextView;

import java.text.DecimalFormat;

public class NumberAnimator {

    public static void animateNumber(final TextView textView, final float from, final float to, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FloatEvaluator evaluator = new FloatEvaluator();
            // "#.00" always shows two decimals and drops a leading zero, so 3.1 shows as "3.10"
            // and 0.5 as ".50".
            private DecimalFormat df = new DecimalFormat("#.00");

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The interpolated fraction is mapped linearly between from and to, so the text
                // follows the animator's timing curve.
                float fraction = animation.getAnimatedFraction();
                float value = evaluator.evaluate(fraction, from, to);
                textView.setText(df.format(value));
            }
        });
        valueAnimator.start();
    }
}
