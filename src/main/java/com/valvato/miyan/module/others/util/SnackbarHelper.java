/*
 * Builds short Snackbars. makeSnackbar tints the background by a numeric code: 400 gives colorRed,
 * 401 gives colorRedLight, and any other code keeps the default. showMessage and showMessageRes
 * attach to the activity's content view, make the text white and centre it horizontally.
 */
package com.valvato.miyan.module.others.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valvato.miyan.R;

public class SnackbarHelper {

    /**
     * Colors are ARGB ints with alpha FF, i.e. fully opaque.
     */
    public static int colorRedLight = 0xFFFF3574;
    public static int colorRed = 0xFFFF0000;


    /**
     * The snackbar is returned unshown; the caller must call show().
     */
    public static Snackbar makeSnackbar(View view, String message, int code) {
        Snackbar snackbar = Snackbar.make(view, message , Snackbar.LENGTH_SHORT);
        applyColorCode(snackbar, code);
        return snackbar;
    }

    private static void applyColorCode(Snackbar snackbar, int code) {
        switch (code) {
            case 400:
                SnackbarHelper.tintSnackbar(snackbar, SnackbarHelper.colorRed);
                break;
            case 401:
                SnackbarHelper.tintSnackbar(snackbar, SnackbarHelper.colorRedLight);
                break;
            default:
                break;
        }

    }

    /**
     * color is passed straight to setBackgroundColor, so it must be a color value such as
     * colorRed, not a resource id.
     */
    public static void tintSnackbar(Snackbar snackbar, int color) {
        View snackbarView = snackbar.getView();
        if (null != snackbarView) {
            snackbarView.setBackgroundColor(color);
        }
    }

    public static void showMessage(Context context, String msg){
        // The context must be an Activity, or the cast throws. A null or empty msg shows nothing.
        View contentView = ((Activity)context).findViewById(android.R.id.content);
        if (contentView == null || TextUtils.isEmpty(msg)){
            return;
        }
        Snackbar snackbar = Snackbar.make(contentView, msg , Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout group = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView txtview = (TextView) group.findViewById(R.id.snackbar_text);
        txtview.setTextColor(Color.WHITE);
        snackbar.show();
        // This is the same TextView as txtview; its gravity is set after show().
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public static void showMessageRes(Context context, int resId){
        View contentView = ((Activity)context).findViewById(android.R.id.content);
        if (contentView == null){
            return;
        }
        // Unlike showMessage there is no empty check; resId must name a string resource, or
        // getString throws.
        Snackbar snackbar = Snackbar.make(contentView, context.getResources().getString(resId) , Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout group = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView txtview = (TextView) group.findViewById(R.id.snackbar_text);
        txtview.setTextColor(Color.WHITE);
        snackbar.show();
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
