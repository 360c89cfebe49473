/*
 * Maps each app feature to a server path and builds its form body. Every public method calls post
 * with a fixed path and name/value pairs, with ints turned into Strings first. post checks
 * connectivity, picks the base URL lazily, puts the stored login token first, URL-encodes the
 * values, and turns each outcome into a ResponseBean. That bean holds either the data or a
 * negative error code with a localized message. Caught failures become error codes rather than
 * exceptions, so callers branch on the success flag. Each call blocks the calling thread until
 * HttpClient returns.
 */
package com.valvato.miyan.module.others.req;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.http.HttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.concurrent.TimeoutException;

/**
 * 服务器接口。每个方法同步地向 baseUrl + 路径 POST 表单参数(附带登录 token)，
 * 返回 ResponseBean：成功时 getData() 为服务器返回的 JSON 文本。
 */
public class ApiService {
    /** 服务器地址，首次使用时取自 R.string.server_url */
    public static String baseUrl;

    /**
     * Local error codes stored as Strings: -1 means no connection, -2 a timeout, -3 that
     * HttpClient replied "error", and -4 any other I/O failure.
     */
    private static final String ERROR_NO_NETWORK = "-1";
    private static final String ERROR_TIMEOUT = "-2";
    private static final String ERROR_SERVER = "-3";
    private static final String ERROR_IO = "-4";

    // ---------------- 启动、升级 ----------------

    public static ResponseBean fetchStartImage() {
        // Has no extra parameters, so the body is only the token field.
        return post("api/app/startImage");
    }

    public static ResponseBean fetchUpdateInfo() {
        return post("api/app/update");
    }

    // ---------------- 账号 ----------------

    public static ResponseBean login(String phone, String password) {
        // The token field is still sent, holding whatever token is stored, possibly none yet.
        return post("api/user/login", "mobile", phone, "password", password);
    }

    public static ResponseBean doClientAfterLogin(String clientId) {
        return post("api/user/bindClient", "client_id", clientId);
    }

    public static ResponseBean logout() {
        return post("api/user/logout");
    }

    public static ResponseBean fetchSmsCodeForFindPassword(String phone) {
        return post("api/sms/findPassword", "mobile", phone);
    }

    public static ResponseBean savePasswordBySmsCode(String mobile, String smsCode, String newPwd, String confirmPwd) {
        // Both new-password copies are sent as given; this method does not compare them.
        return post("api/user/resetPassword", "mobile", mobile, "smscode", smsCode,
                "password", newPwd, "repassword", confirmPwd);
    }

    public static ResponseBean updatePassword(String oldPwd, String newPwd, String newPwdAgain) {
        return post("api/user/updatePassword", "old_password", oldPwd, "password", newPwd,
                "repassword", newPwdAgain);
    }

    public static ResponseBean fetchAgencyIndex() {
        return post("api/agency/index");
    }

    public static ResponseBean fetchAgencyUserData() {
        return post("api/user/info");
    }

    public static ResponseBean updateShopOwnerOption(String key, String value) {
        // One generic update: key names the profile field and value gives its new content. The
        // WithSms variant adds the code as smscode.
        return post("api/user/updateOption", "key", key, "value", value);
    }

    public static ResponseBean updateShopOwnerOptionWithSms(String key, String value, String smsCode) {
        return post("api/user/updateOptionWithSms", "key", key, "value", value, "smscode", smsCode);
    }

    public static ResponseBean fetchUpdateMobileData(String phone) {
        return post("api/sms/updateMobile", "mobile", phone);
    }

    public static ResponseBean insertAdvice(String content) {
        return post("api/user/advice", "content", content);
    }

    public static ResponseBean fetchFirstMessageList() {
        return post("api/message/categories");
    }

    public static ResponseBean fetchSecondMessageList(String categoryId) {
        return post("api/message/list", "category_id", categoryId);
    }

    public static ResponseBean operateMessage(String action, String messageId) {
        // action is sent as given; its allowed values are not checked here.
        return post("api/message/operate", "action", action, "message_id", messageId);
    }

    // ---------------- 进货 ----------------

    public static ResponseBean fetchAppIndex(String version) {
        return post("api/goods/index", "version", version);
    }

    public static ResponseBean fetchCategoryList() {
        return post("api/goods/categories");
    }

    public static ResponseBean fetchHotList(int page) {
        // page goes through String.valueOf, so 3 becomes "3". The hot, new, bonded and overseas
        // lists differ only in path.
        return post("api/goods/hot", "page", String.valueOf(page));
    }

    public static ResponseBean fetchNewList(int page) {
        return post("api/goods/new", "page", String.valueOf(page));
    }

    public static ResponseBean fetchBaoShuiList(int page) {
        return post("api/goods/bonded", "page", String.valueOf(page));
    }

    public static ResponseBean fetchHaiWaiList(int page) {
        return post("api/goods/overseas", "page", String.valueOf(page));
    }

    public static ResponseBean fetchCategoryProducts(String page, String pageSize, String id, String sort) {
        // The four String arguments are passed unchanged apart from URL-encoding, and a null one
        // is sent as an empty value. The brand, tag and effect variants share this shape.
        return post("api/goods/byCategory", "page", page, "pageSize", pageSize, "id", id, "sort", sort);
    }

    public static ResponseBean fetchBrandProducts(String page, String pageSize, String id, String sort) {
        return post("api/goods/byBrand", "page", page, "pageSize", pageSize, "id", id, "sort", sort);
    }

    public static ResponseBean fetchTagProducts(String page, String pageSize, String id, String sort) {
        return post("api/goods/byTag", "page", page, "pageSize", pageSize, "id", id, "sort", sort);
    }

    public static ResponseBean fetchEffectProducts(String page, String pageSize, String id, String sort) {
        return post("api/goods/byEffect", "page", page, "pageSize", pageSize, "id", id, "sort", sort);
    }

    public static ResponseBean searchProducts(String keyword, String page, String pageSize) {
        return post("api/goods/search", "keyword", keyword, "page", page, "pageSize", pageSize);
    }

    public static ResponseBean fetchRankList(String page, String pageSize) {
        return post("api/goods/rank", "page", page, "pageSize", pageSize);
    }

    public static ResponseBean fetchWeekRankList(String page, String pageSize) {
        return post("api/goods/weekRank", "page", page, "pageSize", pageSize);
    }

    public static ResponseBean addToCart(String goodsId, String num) {
        return post("api/cart/add", "goods_id", goodsId, "num", num);
    }

    // ---------------- 店铺 ----------------

    public static ResponseBean fetchNewShopIndex(String date) {
        return post("api/shop/index", "date", date);
    }

    public static ResponseBean fetchShopOwnerData() {
        return post("api/shop/owner");
    }

    public static ResponseBean fetchShopIncome() {
        return post("api/shop/income");
    }

    public static ResponseBean fetchDailiOrderIndex() {
        return post("api/shop/orders");
    }

    public static ResponseBean fetchActivityTopics(int page, int pageSize) {
        return post("api/shop/topics", "page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
    }

    public static ResponseBean fetchWechatShopProducts(String type, String filter, int page, int pageSize) {
        // Mixes String filters with int paging converted by String.valueOf, sent in the order
        // type, filter, page, pageSize.
        return post("api/shop/promoProducts", "type", type, "filter", filter, "page", String.valueOf(page),
                "pageSize", String.valueOf(pageSize));
    }

    public static ResponseBean fetchWithdrawData() {
        return post("api/wallet/withdrawInfo");
    }

    public static ResponseBean submitWithdrawRecord(String amount) {
        // amount is sent exactly as the caller formatted it; nothing here rounds or checks it.
        return post("api/wallet/withdraw", "amount", amount);
    }

    public static ResponseBean fetchWithdrawUserData() {
        return post("api/wallet/account");
    }

    public static ResponseBean addAlipayName(String alipayAccount, String realName, String code) {
        // Argument names differ from the wire names: alipayAccount goes out as alipay_name,
        // realName as real_name, and code as smscode.
        return post("api/wallet/bindAlipay", "alipay_name", alipayAccount, "real_name", realName, "smscode", code);
    }

    public static ResponseBean fetchUpdateMobileForAlipay(String mobile) {
        return post("api/sms/alipay", "mobile", mobile);
    }

    /**
     * 上报一次成功的分享(领取分享积分)
     */
    public static ResponseBean reportShare(String score, String shareContent) {
        return post("api/share/report", "score", score, "share_content", shareContent);
    }

    /**
     * params 为成对的 参数名, 参数值
     */
    private static ResponseBean post(String path, String... params) {
        ResponseBean responseBean = new ResponseBean();
        // Checked before anything else, so without a connection the call returns at once with code
        // -1 and does no token or URL work.
        if (!HttpClient.isNetworkAvailable(MApplication.context)) {
            responseBean.setErrorCode(ERROR_NO_NETWORK);
            responseBean.setMessage(MApplication.context.getString(R.string.no_net));
            return responseBean;
        }
        // Resolved only while still null, so code that assigns baseUrl before the first request
        // overrides the resource value.
        if (baseUrl == null) {
            baseUrl = MApplication.context.getString(R.string.server_url);
        }
        // The token always comes first. For example, token abc with goods_id 12 and num 1 builds
        // token=abc&goods_id=12&num=1.
        StringBuilder data = new StringBuilder("token=").append(encode(MApplication.sharedUtil.getString("token", "")));
        // Steps over name/value pairs. With an odd count the last name has no value and is
        // dropped, so three params send only the first pair.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // Names are appended raw and only values are encoded, so names must already be
            // URL-safe.
            data.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
        }
        try {
            String response = new HttpClient().post(baseUrl + path, data.toString());
            // HttpClient's literal "error" reply maps to code -3. Any other text, including an
            // empty body, counts as success and is stored unparsed.
            if ("error".equals(response)) {
                responseBean.setErrorCode(ERROR_SERVER);
                responseBean.setMessage(MApplication.context.getString(R.string.server_error));
            } else {
                responseBean.setSuccess(true);
                responseBean.setData(response);
            }
        } catch (SocketTimeoutException e) {
            responseBean.setErrorCode(ERROR_TIMEOUT);
            responseBean.setMessage(MApplication.context.getString(R.string.request_timeout));
        } catch (TimeoutException e) {
            responseBean.setErrorCode(ERROR_TIMEOUT);
            responseBean.setMessage(MApplication.context.getString(R.string.request_timeout));
        } catch (IOException e) {
            // Any other I/O failure, such as a refused connection, maps to -4.
            responseBean.setErrorCode(ERROR_IO);
            responseBean.setMessage(MApplication.context.getString(R.string.load_fail));
        }
        return responseBean;
    }

    private static String encode(String value) {
        try {
            // Form encoding turns a space into + and & into %26, so "a b&c" becomes a+b%26c; a
            // null value is sent as empty.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not reached in practice.
            return "";
        }
    }
}
