/*
 * Stand-in for the share SDK's WeChat callback screen (com.umeng.socialize.weixin.view.
 * WXCallbackActivity), which no package registry serves. WeChat returns to it after a share; with
 * nothing to hand back it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
