/*
 * Receives WeChat results and passes payment results to the callback that WxPayHelper stored
 * statically, then closes itself.
 */
package com.valvato.miyan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;// 收发请求和结果，以及相关通知

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copy);

        // Each incoming intent, whether from onCreate or onNewIntent, is handed to this handle
        // with the activity as event handler, which leads to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, WxPayHelper.WXAPPID);//参数二为微信平台分配的appid
        api.handleIntent(getIntent(), this);
    }

    /**
     * 新的Intent启动Activity，如果此Activity没有finish，那么此方法会被回调</br>
     * 如果此Activity被finish了，那么还是会调用{@link #onCreate}方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent in step with the latest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 5) {  // 微信支付的回调

            if (WxPayHelper.payCallback != null) {
                // Both values are static fields set by WxPayHelper.pay, so they belong to the most
                // recent payment started.
                WxPayHelper.payCallback.onPayResult(resp.errCode, WxPayHelper.outTradeNo);
                // 0 支付成功 -1 支付错误 -2 用户取消
                if (resp.errCode == 0) {
                } else if (resp.errCode == -1) {
                } else if (resp.errCode == -2) {
                    ToastUtils.showCenteredToast(this,"用户取消支付");
                }
            }
            // Closes after any type-5 response, even with no callback set; other types leave the
            // activity open.
            finish();
        }
    }
}
