/*
 * Runs a WeChat app payment in two steps: a signed unified order posted to obtain a prepay id,
 * then a signed PayReq sent to the WeChat app. pay stores the order details, keeps outTradeNo and
 * the callback in static fields, and starts PrepayTask. The task builds and posts the order XML
 * off the main thread and parses the reply into a map. Back on the main thread it either shows a
 * failure toast or fills and sends payReq. WXPayEntryActivity later reads the same static fields,
 * so a new pay call replaces the callback of an earlier one.
 */
package com.valvato.miyan.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.Logger;
import com.valvato.miyan.module.system.constant.StoragePaths;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class WxPayHelper {

    public static final String WXAPPID = "YOUR_WX_APP_ID";
    /**
     * Merchant id, sent as mch_id in the order and as partnerId in the pay request.
     */
    private static final String WXPARTNER = "YOUR_WX_MCH_ID";

    // 商家在开放平台申请的对应APP的“post请求的密钥 KEY”
    private static final String WXAPIKEY = "YOUR_WX_API_KEY";

    private Context context;
    // 以下基本上是单次交易的相关信息

    // 商品描述
    private String body;
    // 商品价格
    private String price;
    // 商家后台生成的订单号/订单号
    public static String outTradeNo;

    /**
     * Static so WXPayEntryActivity, a separate activity, can reach it when the result comes back.
     */
    public static PayCallback payCallback;

    public WxPayHelper(Context context) {
        this.context = context;
        // 实例化参数
        payReq = new PayReq();
        // 微信api对象
        api = WXAPIFactory.createWXAPI(context, WXAPPID, false);
        api.registerApp(WXAPPID);
    }

    private IWXAPI api;

    /**
     * 检测是否安装微信APP
     *
     * @return true - 已安装，false - 未安装
     */
    public boolean isWxAppInstalled() {
        return api.isWXAppInstalled();
    }

    // 发起支付
    public void pay(String body, String price, String outTradeNo, PayCallback callback) {
        // body is trimmed before it is signed. price stays as text until the order is built.
        this.body = body.trim();
        this.price = price;
        WxPayHelper.outTradeNo = outTradeNo;
        payCallback = callback;

        // Returns at once; the callback is invoked later from WXPayEntryActivity.onResp.
        new PrepayTask().execute();
    }

    /**
     * 生成统一订单的签名
     */
    private String signUnifiedOrder(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WXAPIKEY);

        return WxSignUtils.digest(sb.toString().getBytes()).toUpperCase();
    }

    /**
     * 生成调起 WX 支付 的签名
     */
    private String signPayRequest(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WXAPIKEY);
        return WxSignUtils.digest(sb.toString().getBytes()).toUpperCase();
    }

    /**
     * Wraps each pair as <name>value</name> inside <xml>, without escaping values. Each byte of
     * the default-encoding bytes then becomes one ISO8859-1 char, so a two-byte character becomes
     * two chars. If that charset were unsupported, the plain string is returned.
     */
    private String toXmlString(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");

        try {
            return new String(sb.toString().getBytes(), "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Maps each element name except the root xml to its text, with later duplicates overwriting
     * earlier ones. Any parse exception returns null instead of a partial map.
     */
    public Map<String, String> parseXmlResponse(String xml) {
        Map<String, String> values = null;

        try {
            values = new HashMap<String, String>();
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(xml));

            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName)) {
                            // nextText leaves the parser on the matching end tag, so the next()
                            // below steps past it.
                            values.put(nodeName, pullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }

                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            values = null;
        }

        return values;
    }

    /**
     * Returns the WxSignUtils digest of a random int from 0 to 9999, without the upper-casing the
     * signatures get.
     */
    private String generateNonceStr() {
        Random random = new Random();
        return WxSignUtils.digest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long currentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    // 商家唯一标识线上订单号
    private String getOutTradeNo() {
        return outTradeNo;
    }

    /**
     * 生成统一订单
     */
    private String buildUnifiedOrderXml() {
        String entity = null;
        try {
            String nonceStr = generateNonceStr();
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("appid", WXAPPID));
            params.add(new BasicNameValuePair("body", body));
            params.add(new BasicNameValuePair("mch_id", WXPARTNER));
            params.add(new BasicNameValuePair("nonce_str", nonceStr));// 随机字符串
            params.add(new BasicNameValuePair("notify_url", StoragePaths.notifyUrl));
            outTradeNo = getOutTradeNo();
            params.add(new BasicNameValuePair("out_trade_no", outTradeNo));
            params.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
            Logger.logDebug("wxpayPrice price:" + price);
            // Price is multiplied by 100 and truncated to an int, e.g. "12.345" gives 1234 and
            // "9.9" gives 990.
            String priceFen = String.valueOf(new BigDecimal(price).multiply(new BigDecimal("100")).intValue());
            Logger.logDebug("wxpayPrice fee:" + priceFen);
            params.add(new BasicNameValuePair("total_fee", priceFen));
            params.add(new BasicNameValuePair("trade_type", "APP"));

            String sign = signUnifiedOrder(params);
            params.add(new BasicNameValuePair("sign", sign));

            entity = toXmlString(params);
            Logger.logDebug("wxpay xmlstring:" + entity);
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    /**
     * 填充请求参数
     */
    private void fillPayRequest() {
        payReq.appId = WXAPPID;
        payReq.partnerId = WXPARTNER;
        payReq.prepayId = prepayResult.get("prepay_id");
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = generateNonceStr();
        payReq.timeStamp = String.valueOf(currentTimestamp());

        // 填充签名的参数
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        payReq.sign = signPayRequest(signParams);
    }

    private void sendPayRequest() {
        api.registerApp(WXAPPID);
        api.sendReq(payReq);
    }

    /**
     * Created once per helper in the constructor and refilled by fillPayRequest for each prepay
     * result.
     */
    private PayReq payReq;

    /**
     * doInBackground builds and posts the order XML; onPostExecute, on the main thread, reads the
     * prepay id from the reply.
     */
    private class PrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Cancelable is true, so the user can close the dialog while the task keeps running.
            progressDialog =
                    ProgressDialog.show(context, context.getString(R.string.wxtip), context.getString(R.string.getting_prepayid_ing), true, true);
            progressDialog.show();
        }

        protected Map<String, String> doInBackground(Void... voids) {
            Map<String, String> xmlResult;

            try {

                String url = context.getString(R.string.wx_unified_order_url);

                String entity = buildUnifiedOrderXml();
                Logger.logDebug("wxpay entity:" + entity);
                byte[] buf = HttpPoster.post(url, entity);

                String content = new String(buf);
                xmlResult = parseXmlResponse(content);
            } catch (Exception e) {
                e.printStackTrace();
                // Failures here give an empty map, and parseXmlResponse may itself return null;
                // onPostExecute treats both as having no prepay_id.
                xmlResult = new HashMap<String, String>();
            }

            return xmlResult;
        }

        protected void onPostExecute(Map<String, String> result) {
            Logger.logDebug("wxpay onPostExecute:" + result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Stored in a field because fillPayRequest reads prepay_id from it rather than taking
            // a parameter.
            prepayResult = result;
            if (prepayResult == null || TextUtils.isEmpty(prepayResult.get("prepay_id"))) {
                Toast.makeText(context, R.string.getting_prepayid_fail, Toast.LENGTH_LONG).show();
            } else {

                fillPayRequest();
                sendPayRequest();
            }

        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private Map<String, String> prepayResult;

    public interface PayCallback {
        /**
         * @param payResult 相当于 resp.errCode，0:成功
         */
        void onPayResult(int payResult, String outTradeNo);
    }

}
