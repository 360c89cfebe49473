/*
 * Wraps the push SDK in static calls that also use MApplication's preferences, so
 * MApplication.onCreate must have run first. init starts the service, saves each client id the SDK
 * reports, and turns push off when the stored is_open_push flag is false. onLogout and stopPush
 * both turn push off; resumePush turns it on.
 */
package com.valvato.miyan.library.push;

import android.content.Context;

import com.pushservice.sdk.PushService;
import com.valvato.miyan.MApplication;

/**
 * 推送：启动推送服务并保存它分配的 ClientID（"push_client_id"，登录后绑定到账号），开关推送，退出登录时关闭
 */
public class PushManager {

    public static void init(Context context) {
        PushService.initialize(context.getApplicationContext(), new PushService.ClientIdListener() {
            @Override
            public void onReceiveClientId(String clientId) {
                MApplication.sharedUtil.putString("push_client_id", clientId);
            }
        });
        // 用户在设置里关闭了推送时保持关闭
        if (!MApplication.sharedUtil.getBoolean("is_open_push", true)) {
            PushService.turnOffPush(context);
        }
    }

    public static void onLogout(Context context) {
        PushService.turnOffPush(context);
    }

    public static void resumePush(Context context) {
        PushService.turnOnPush(context);
    }

    public static void stopPush(Context context) {
        PushService.turnOffPush(context);
    }
}
