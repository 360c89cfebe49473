/*
 * Checks under Robolectric that WeChat's refresh broadcast makes the app send WeChat's package a
 * registration broadcast that carries WxPayHelper.WXAPPID.
 */
package com.valvato.miyan.wxapi;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.valvato.miyan.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J35 WeChat's refresh broadcast makes the app register its app id with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void wechatRefreshRegistersTheAppId() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The WeChat API stub counts WeChat as installed only when the package manager knows
        // com.tencent.mm. Without this fake install, its registerApp sends no broadcast.
        shadowOf(app.getPackageManager()).installPackage(wechat);

        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        AppDriver.settle();
        Intent register = null;
        // Robolectric records each broadcast the application sends. The loop keeps the last intent
        // with the register action, so if the app registers more than once, the latest
        // registration is the one checked.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(sent.getAction())) {
                register = sent;
            }
        }
        assertEquals("com.tencent.mm", register.getPackage());
        assertEquals("weixin://registerapp?appid=" + WxPayHelper.WXAPPID, register.getStringExtra("_mmessage_content"));
    }
}
