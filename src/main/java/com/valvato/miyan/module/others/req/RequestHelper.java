/*
 * Reports a share to the server off the main thread through AsyncRequest and shows the server's
 * reply as a centred toast. When the result is null or the chosen message is empty, nothing is
 * shown.
 */
package com.valvato.miyan.module.others.req;

import android.text.TextUtils;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.module.others.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    /**
     * 分享成功后上报分享(积分奖励)，并提示服务器返回的信息
     */
    public static void requestAndToast(final String score, final String shareContent) {
        // Constructing the anonymous AsyncRequest starts it, so no reference needs to be kept.
        new AsyncRequest() {
            @Override
            protected void onStart() {

            }

            @Override
            protected Object doInBackground() {
                return ApiService.reportShare(score, shareContent);
            }

            @Override
            protected void onResult(Object result) {
                // onResult runs on the main thread, so showing a toast here is allowed.
                if (result != null) {
                    ResponseBean responseBean = (ResponseBean) result;
                    String msg = responseBean.getMessage();
                    // On success the text comes from the "msg" key of the data JSON, and optString
                    // gives "" when the key is missing. If the data is not valid JSON, msg keeps
                    // the bean's message.
                    if (responseBean.isSuccess()) {
                        try {
                            msg = new JSONObject(responseBean.getData().toString()).optString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Covers both a missing "msg" key and an empty message, so no blank toast
                    // appears.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showCenteredToast(MApplication.context, msg);
                    }
                }
            }
        };
    }
}
