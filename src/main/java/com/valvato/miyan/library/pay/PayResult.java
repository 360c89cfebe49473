/*
 * Parses the SDK's raw result string once in the constructor and keeps the status code and the
 * memo. Each value is the text between key={ and the next }.
 */
package com.valvato.miyan.library.pay;

/**
 * 支付宝支付结果，解析 SDK 返回的 "resultStatus={..};memo={..};result={..}" 中的结果码和说明
 * resultStatus：9000 支付成功，8000 处理中，6001 用户取消，6002 网络出错，4000 支付失败
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // A missing key gives an empty string. For example, resultStatus={9000};memo={ok} gives
        // code 9000 and status ok.
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        return content.substring(start, content.indexOf("}", start));
    }

    /**
     * 支付状态说明（SDK 返回的 memo）
     */
    public String getStatus() {
        return memo;
    }

    /**
     * 支付结果码（resultStatus），9000 为支付成功
     */
    public String getResultCode() {
        return resultStatus;
    }
}
