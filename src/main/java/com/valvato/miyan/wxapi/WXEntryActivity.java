/*
 * Activity whose behaviour comes entirely from Umeng's WXCallbackActivity.
 */
package com.valvato.miyan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    /*从微信回到应用后会回调到此Activity*/
}
