/*
 * Runs once per process before any activity, service or receiver starts: onCreate fills the static
 * fields that other classes read directly, and initializes Fresco.
 */
package com.valvato.miyan;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.socialize.UMShareAPI;
import com.valvato.miyan.module.others.util.SharedPrefsHelper;

/**
 * 全局 Application：初始化图片加载(Fresco)、偏好设置和分享入口
 */
public class MApplication extends Application {

    /**
     * These stay null until onCreate runs; ApiService and PushManager read them without null
     * checks.
     */
    public static Context context;
    public static SharedPrefsHelper sharedUtil;
    public static UMShareAPI umShareAPI;
    // 登录状态，登录成功置 true，退出登录置 false
    public static boolean isLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        sharedUtil = SharedPrefsHelper.getInstance(this);
        Fresco.initialize(this);
        umShareAPI = UMShareAPI.get(this);
    }
}
