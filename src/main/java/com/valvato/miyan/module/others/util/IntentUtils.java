/*
 * Starts activities with an optional extras bundle, and optionally finishes the starting activity;
 * the for-result variants take an Activity because only an Activity can receive the result.
 */
package com.valvato.miyan.module.others.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具：finish 为 true 时关闭发起跳转的 Activity
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls, boolean finish) {
        startActivityWithBundle(context, cls, null, finish);
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(context, cls);
        // A null bundle simply starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // 非 Activity 的 Context（如 Application）启动页面需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // finish is ignored for a non-Activity context, and it is called only after startActivity
        // so the new page is already requested.
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResultWithBundle(activity, cls, null, requestCode);
    }

    public static void startActivityForResultWithBundle(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result arrives in this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
