/*
 * Writes one debug log line for each image URI passed to track; it keeps no state.
 */
package com.valvato.miyan.module.others.widget;

import android.net.Uri;

import com.valvato.miyan.module.others.util.Logger;

/**
 * 记录 MDraweeView 发起的每次图片加载，便于调试时查看加载了哪些图片
 */
public class ImageLoadTracker {

    public static void track(Uri uri) {
        Logger.logDebug("load image: " + uri);
    }
}
