/*
 * Writes a load-error message plus a retry hint into the given TextView.
 */
package com.valvato.miyan.module.others.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.valvato.miyan.R;

/**
 * 加载失败页：显示错误说明和“点击重试”
 */
public class ErrorViewUtils {

    public static void showErrorState(TextView errorView, String title, String message) {
        StringBuilder text = new StringBuilder();
        // Message wins over title, and the generic load-fail text is used only when both are
        // empty. For example, an empty message with the title "Timeout" gives "Timeout", a
        // newline, then the retry text.
        if (!TextUtils.isEmpty(message)) {
            text.append(message);
        } else if (!TextUtils.isEmpty(title)) {
            text.append(title);
        } else {
            text.append(errorView.getContext().getString(R.string.load_fail));
        }
        text.append("\n").append(errorView.getContext().getString(R.string.click_to_retry));
        errorView.setText(text.toString());
    }
}
