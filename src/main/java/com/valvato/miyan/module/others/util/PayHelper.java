/*
 * Starts a payment on one of two channels chosen by payType and reports the outcome through a
 * single PaymentCallback. A payType of 1 goes through PayClient, whose listener forwards success,
 * the result's status and the PayResult itself. A payType of 2 goes through WxPayHelper, but only
 * when its app is installed; otherwise a dialog offers to open a download page. Any other payType
 * does nothing, and a null callback simply drops the result.
 */
package com.valvato.miyan.module.others.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.valvato.miyan.R;
import com.valvato.miyan.library.pay.PayClient;
import com.valvato.miyan.library.pay.PayResult;
import com.valvato.miyan.wxapi.WxPayHelper;

import java.math.BigDecimal;

public class PayHelper {

    /**
     * price reaches PayClient as a double but reaches WxPayHelper as String.valueOf text, e.g. 9.9
     * becomes "9.9"; pids is passed through and echoed back in the callback.
     */
    public static void pay(final Context context, final int payType, final double price, final String pids, final PaymentCallback callback) {
        if (payType == 1) {
            PayClient payClient = new PayClient(context, new PayClient.PayResultListener() {
                @Override
                public void onPayResult(boolean success, String msg, PayResult data) {
                    if (callback != null) {
                        callback.onPaymentResult(success, data.getStatus(), payType, price, pids, data);
                    }
                }
            });
            // The same pids string fills both String parameters, and new
            // BigDecimal(price).doubleValue() yields the same double as price.
            payClient.pay(1, new BigDecimal(price).doubleValue(), pids, pids);
        } else if (payType == 2) {
            WxPayHelper wxPay = new WxPayHelper(context);
            // When the app is missing, no payment starts and the callback is never called.
            if (!wxPay.isWxAppInstalled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.wx_notinstalled);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wrapping startActivity means a device with no activity for the view
                        // intent prints the stack trace instead of crashing.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://weixin.qq.com/m"));
                            context.startActivity(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            } else {
                wxPay.pay(context.getString(R.string.app_name), String.valueOf(price), pids, new WxPayHelper.PayCallback() {
                    @Override
                    public void onPayResult(int errcode, String errmsg) {
                        if (callback != null) {
                            // An errcode of 0 counts as success, and the code's text becomes the
                            // message; this channel has no PayResult, so data is null.
                            callback.onPaymentResult(errcode == 0, String.valueOf(errcode), payType, price, pids, null);
                        }
                    }
                });
            }
        }
    }

    public interface PaymentCallback {

        void onPaymentResult(boolean success, String message, int payType, double price, String pids, PayResult data);
    }


}
