/*
 * Shows toasts through one static Toast, cancelling the previous one so messages replace each
 * other instead of queuing.
 */
package com.valvato.miyan.module.others.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 工具：同一时间只保留一个 Toast，新的提示替换旧的
 */
public class ToastUtils {

    private static Toast toast;

    private static void show(Context context, CharSequence text, boolean centered) {
        // Cancelling first makes a rapid series of messages show only the latest one.
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used, so the toast does not depend on the calling activity
        // staying alive.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * 屏幕中间显示
     */
    public static void showCenteredToast(Context context, String text) {
        show(context, text, true);
    }

    public static void showToast(Context context, String text) {
        show(context, text, false);
    }

    public static void showToastRes(Context context, int resId) {
        // The resource string is shown without the empty check that showToastResIfEnabled applies.
        show(context, context.getString(resId), false);
    }

    /**
     * 有内容时才提示（服务器返回的 msg 可能为空）
     */
    public static void showToastIfEnabled(Context context, CharSequence text) {
        // Null and "" are both skipped.
        if (!TextUtils.isEmpty(text)) {
            show(context, text, false);
        }
    }

    public static void showToastResIfEnabled(Context context, int resId) {
        showToastIfEnabled(context, context.getString(resId));
    }
}
