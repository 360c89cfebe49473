/*
 * Keeps one process-wide helper over a single private SharedPreferences file, offering boolean and
 * string reads and writes. Writes use commit(), which persists synchronously before returning.
 */
package com.valvato.miyan.module.others.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance = null;

    /**
     * Double-checked lazy creation: only the context from the first call is used, and later
     * contexts are ignored.
     */
    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsHelper.class) {
                if (instance == null) {
                    instance = new SharedPrefsHelper(context);
                }
            }
        }
        return instance;
    }


    private SharedPreferences preferences;

    private SharedPrefsHelper(Context context) {
        preferences = context.getSharedPreferences(
                "shared_miiyan_shared", Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor and commits, so two values written back to back are persisted
     * separately.
     */
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

}
