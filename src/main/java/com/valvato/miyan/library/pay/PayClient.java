/*
 * Builds an Alipay order string from the order number, amount and subject. It runs the SDK's
 * blocking pay call on an AsyncTask background thread and hands the parsed result to the listener
 * on the main thread.
 */
package com.valvato.miyan.library.pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.valvato.miyan.module.system.constant.StoragePaths;

import java.math.BigDecimal;

/**
 * 支付宝支付：按订单号和金额生成订单信息交给支付宝 SDK，结果在主线程回调 PayResultListener
 */
public class PayClient {
    /**
     * Cast to Activity inside the task, so any other kind of Context fails there with a
     * ClassCastException.
     */
    private Context context;
    private PayResultListener listener;

    public PayClient(Context context, PayResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param type    支付类型（payment_type，1 为商品购买）
     * @param amount  金额（元）
     * @param orderNo 订单号
     * @param subject 商品名称/描述
     */
    public void pay(int type, double amount, String orderNo, String subject) {
        // 异步通知地址由网页传来，WebViewActivity 支付前存入 StoragePaths.alipayNotifyUrl
        final String orderInfo = "out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + subject + "\""
                + "&total_fee=\"" + BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "\""
                + "&notify_url=\"" + StoragePaths.alipayNotifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"" + type + "\""
                + "&_input_charset=\"utf-8\"";
        // total_fee above is rounded half-up to two decimals: 12.345 gives "12.35" and 5 gives
        // "5.00". BigDecimal.valueOf starts from the double's shortest decimal text, so binary
        // fractions do not skew the rounding.
        new AsyncTask<Void, Void, PayResult>() {
            @Override
            protected PayResult doInBackground(Void... params) {
                // 支付宝 SDK 的 pay 会阻塞，不能在主线程调用
                PayTask payTask = new PayTask((Activity) context);
                return new PayResult(payTask.pay(orderInfo, true));
            }

            @Override
            protected void onPostExecute(PayResult payResult) {
                if (listener != null) {
                    // Success means exactly result code 9000. A pending 8000 is also reported as
                    // not successful, with the memo as the message.
                    listener.onPayResult("9000".equals(payResult.getResultCode()), payResult.getStatus(), payResult);
                }
            }
        }.execute();
    }

    public interface PayResultListener {
        void onPayResult(boolean success, String msg, PayResult data);
    }
}
