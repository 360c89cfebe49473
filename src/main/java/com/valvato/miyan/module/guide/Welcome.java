/*
 * Start-up screen that decides where the app goes first. After push setup, a user who has not seen
 * the guide is sent there after two seconds. Otherwise the start image is fetched: a successful
 * response with code 0 and an image URL opens the advert screen with the advert and a local cache
 * path, and every other result, including a JSON error, falls back to navigateNext. navigateNext
 * picks login or home from the stored token and its expiry, again after two seconds. Navigation
 * always goes through the handler's three message codes.
 */
package com.valvato.miyan.module.guide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.library.push.PushManager;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.stock.bean.Ad;
import com.valvato.miyan.module.system.constant.StoragePaths;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseActivity {
    /**
     * 100001 opens home, 100002 opens the guide and 100004 opens login. Each passes true to
     * IntentUtils.startActivity, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100001:
                    IntentUtils.startActivity(Welcome.this, MainActivity.class, true);
                    break;
                case 100002:
                    IntentUtils.startActivity(Welcome.this, SplashActivity.class, true);
                    break;
                case 100004:
                    IntentUtils.startActivity(Welcome.this, MineLoginNormal.class, true);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.first;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // 初始化推送
        PushManager.init(this);

        // 未看过闪屏页时先进入闪屏页
        boolean splashSeen = MApplication.sharedUtil.getBoolean("splash", false);
        if (!splashSeen) {
            handler.sendEmptyMessageDelayed(100002, 2000);
        } else {
            loadAdInfo();
        }
    }


    @Override
    protected void initListener() {

    }

    private void loadAdInfo() {
        new AsyncRequest() {
            @Override
            protected void onStart() {

            }

            @Override
            protected Object doInBackground() {
                return ApiService.fetchStartImage();
            }

            // The response is accepted only if it is non-null, reports success, parses as JSON,
            // has code 0, has an "info" object and gives a non-empty image URL. Each failed check
            // calls navigateNext, so the user always moves on.
            @Override
            protected void onResult(Object result) {
                if (null != result) {
                    ResponseBean responseBean = (ResponseBean) result;
                    if (responseBean.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseBean.getData().toString());
                            int code = jsonObject.optInt("code");
                            JSONObject infoObj = jsonObject.optJSONObject("info");
                            if (code == 0 && null != infoObj) {
                                Ad ad = new Gson().fromJson(infoObj.toString(), Ad.class);
                                if (!TextUtils.isEmpty(ad.getImg_url())) {
                                    // 文件名称
                                    String imgUrl = ad.getImg_url();
                                    // The file name is the text between the last "/" and a
                                    // following "?", if any. For example, ".../img/a.jpg?v=2"
                                    // gives "a.jpg", and a URL with no "/" starts at index 0.
                                    int queryIndex = imgUrl.lastIndexOf("?");
                                    String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
                                            queryIndex >= 0 ? queryIndex : imgUrl.length());
                                    String adImagePath = StoragePaths.miyanDir + imgName;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ad", ad);
                                    // Stored with putSerializable, but it is a String, and
                                    // AdActivity reads it back with getString.
                                    bundle.putSerializable("adImagePath", adImagePath);
                                    IntentUtils.startActivityWithBundle(Welcome.this, AdActivity.class, bundle, true);
                                } else {
                                    navigateNext();
                                }
                            } else {
                                navigateNext();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            navigateNext();
                        }
                    } else {
                        navigateNext();
                    }
                } else {
                    navigateNext();
                }
            }
        };
    }

    /**
     * Login is required when the token is empty, the expiry is empty, or the expiry (in seconds)
     * falls within 24 hours of now. With now = 1,000,000 s, an expiry of 1,050,000 is at most
     * 1,086,400, so the login screen is chosen.
     */
    private void navigateNext() {
        String expiretime = MApplication.sharedUtil.getString("expiretime", "");
        if (TextUtils.isEmpty(MApplication.sharedUtil.getString("token", ""))
                || TextUtils.isEmpty(expiretime)
                || Long.parseLong(expiretime) <= 24 * 3600 + System.currentTimeMillis() / 1000) {
            handler.sendEmptyMessageDelayed(100004, 2000);
        } else {
            handler.sendEmptyMessageDelayed(100001, 2000);
        }
    }
}
