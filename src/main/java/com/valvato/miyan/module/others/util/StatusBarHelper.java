/*
 * Paints the status bar area of a non-fullscreen window. It makes the status bar translucent,
 * colours the content view's background and pads the content down by the status bar height so it
 * starts below the bar. In fullscreen it clears translucency and removes that padding, keeping the
 * colour.
 */
package com.valvato.miyan.module.others.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {
    private static int statusBarHeight = -1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        // OR-ing in FLAG_FULLSCREEN changes flags only when that bit is missing, so this branch
        // runs for windows that are not fullscreen.
        if ((flags | WindowManager.LayoutParams.FLAG_FULLSCREEN) != flags) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final int height = getStatusBarHeight(activity);
            final View contentView = window.findViewById(android.R.id.content);
            contentView.setBackgroundColor(color);
            // setPadding replaces all four paddings of the content view, not just the top.
            contentView.setPadding(0, height, 0, 0);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final View contentView = window.findViewById(android.R.id.content);
            contentView.setBackgroundColor(color);
            contentView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 返回未使用 {@link android.R.style#Theme_Black_NoTitleBar_Fullscreen} 主题下状态栏的高度
     *
     * @param context .
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name; when it is not found the id is
        // 0 and 0 is returned.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            return context.getResources().getDimensionPixelSize(statusBarHeightId);
        }
        return 0;
    }
}
