/*
 * Writes debug messages to logcat under a single fixed tag.
 */
package com.valvato.miyan.module.others.util;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

    private static final String TAG = "miyan";

    public static void logDebug(String msg) {
        // String.valueOf turns a null message into "null" text before it reaches Log.d.
        Log.d(TAG, String.valueOf(msg));
    }
}
