/*
 * Shows a full-screen start-up advert with a skip button that counts down from five. The advert
 * data and a local image path arrive in the intent extras; the cached file is shown if it exists,
 * otherwise the remote image URL is loaded. A handler ticks once per second and redirects when the
 * count runs out, while tapping skip redirects at once. Tapping the image opens its link in a web
 * view when there is one.
 */
package com.valvato.miyan.module.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.Ad;

import java.io.File;

public class AdActivity extends BaseActivity implements View.OnClickListener {
    private MDraweeView adImage;
    private Ad ad;
    private String adImagePath;

    private TextView skipButton;
    private int countdown = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal and full-screen flags are set before super.onCreate runs, because window
        // features have to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Both extras are read without a null check, so the starting intent must carry "ad" and
        // "adImagePath".
        ad = (Ad) getIntent().getExtras().getSerializable("ad");
        adImagePath = getIntent().getExtras().getString("adImagePath");
        skipButton = (TextView) findViewById(R.id.tv_skip);
        skipButton.setOnClickListener(this);
        adImage = (MDraweeView) findViewById(R.id.iv_ad);
        File adImageFile = new File(adImagePath);
        if (adImageFile.exists()) {
            adImage.setImage(adImageFile);
        } else {
            adImage.setImage(ad.getImg_url());
        }
        adImage.setOnClickListener(this);
        // Starts the countdown by posting the first tick message.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                // An empty link makes the image tap do nothing.
                if (!TextUtils.isEmpty(ad.getLink_url())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("go_home", "goHome");
                    bundle.putString("title", "");
                    bundle.putString("url", ad.getLink_url());
                    IntentUtils.startActivityWithBundle(AdActivity.this, WebViewActivity.class, bundle, true);
                }
                break;
            case R.id.tv_skip:
                redirectByLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除所有未执行的消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Message 1 is a countdown tick and message 0 is the redirect. Starting from 5, ticks show 5,
     * 4, 3, 2 and 1 one second apart; the tick that shows 1 drops countdown to 0 and posts the
     * redirect with no delay, about four seconds after the first tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Once the activity is finishing, for example after a skip tap, pending
                    // messages are dropped instead of redirecting a second time.
                    if (!isFinishing()) {
                        redirectByLogin();
                    } else {
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
                case 1:
                    // A finishing activity posts no further tick, which ends the chain.
                    if (!isFinishing()) {
                        skipButton.setText("跳过 " + countdown);
                        countdown--;
                        Message nextMsg = handler.obtainMessage();
                        nextMsg.what = (countdown == 0) ? 0 : 1;
                        if (countdown == 0) {
                            handler.sendMessage(nextMsg);
                        } else {
                            handler.sendMessageDelayed(nextMsg, 1000);
                        }
                    }
                    break;
            }

        }
    };
}
