/*
 * Converts between dp, sp and pixels with the current display metrics, and renders a view into a
 * bitmap.
 */
package com.valvato.miyan.module.others.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 尺寸换算与 View 截图
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to nearest before truncation, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        // Same rounding, e.g. 32 px at scaledDensity 3 gives 10.67 + 0.5, truncated to 11.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 把已显示的 View 按当前大小画成一张图片
     */
    public static Bitmap getViewBitmap(View view) {
        // Uses the view's laid-out size. A view that has not been measured has width or height 0,
        // which Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
