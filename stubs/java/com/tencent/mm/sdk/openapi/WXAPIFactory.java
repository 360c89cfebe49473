/*
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and the API
 * behind it, which no package registry serves.
 * - installed: Android's package manager is asked for com.tencent.mm;
 * - registerApp: as the SDK does, tells an installed WeChat the app id by the broadcast
 *   ACTION_HANDLE_APP_REGISTER with the content "weixin://registerapp?appid=<id>";
 * - sendReq(PayReq) plays WeChat's part: it opens the app's own <package>.wxapi.WXPayEntryActivity
 *   with a pay answer, which handleIntent passes to the handler's onResp (type 5). The answer is
 *   "not paid" (-2, cancelled by the user) unless a test's own call to setPayAnswer sets another.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ACTION_HANDLE_APP_REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";
    private static final String EXTRA_RESP_TYPE = "wxapi_standin_resp_type";
    private static final String EXTRA_RESP_ERRCODE = "wxapi_standin_resp_errcode";
    private static final int TYPE_PAY = 5;
    private static final int NOT_PAID = -2;

    private static int payAnswer = NOT_PAID;

    /** Test hook (only tests call it): errCode the next pay requests answer, 0 = paid. */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(ACTION_HANDLE_APP_REGISTER);
                intent.setPackage(WECHAT_PACKAGE);
                intent.putExtra("_mmessage_appPackage", context.getPackageName());
                intent.putExtra("_mmessage_content", "weixin://registerapp?appid=" + appId);
                context.sendBroadcast(intent);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq) || !isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_RESP_TYPE, TYPE_PAY);
                intent.putExtra(EXTRA_RESP_ERRCODE, payAnswer);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_RESP_TYPE, 0),
                        intent.getIntExtra(EXTRA_RESP_ERRCODE, NOT_PAID)));
                return true;
            }
        };
    }
}
