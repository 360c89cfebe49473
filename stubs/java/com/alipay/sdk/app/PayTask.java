package com.alipay.sdk.app;

import android.app.Activity;

/**
 * STAND-IN for Alipay's client SDK class com.alipay.sdk.app.PayTask (the SDK is not served by any registry).
 * Only the member the app calls: pay(String orderInfo, boolean isShowPayLoading), which answers in Alipay's own
 * format "resultStatus={..};memo={..};result={..}". No payment app is reached: the answer is "6001" (the user
 * cancelled) unless a test sets another one with setAnswer(...). A paid answer ("9000") echoes the order info with
 * success="true", as Alipay does.
 */
public class PayTask {
    private static String answerStatus = "6001";
    private static String answerMemo = "用户取消";

    public PayTask(Activity activity) {
    }

    /**
     * Only tests call this: sets the result that the following pay() calls answer.
     */
    public static void setAnswer(String resultStatus, String memo) {
        answerStatus = resultStatus;
        answerMemo = memo;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = "9000".equals(answerStatus) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + answerStatus + "};memo={" + answerMemo + "};result={" + result + "}";
    }
}
