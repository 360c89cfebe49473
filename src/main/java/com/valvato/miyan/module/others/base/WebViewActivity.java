package com.valvato.miyan.module.others.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.miyan.R;
import com.valvato.miyan.library.pay.PayResult;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.guide.Welcome;
import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.cart.SingleCallback;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.DisplayUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.Logger;
import com.valvato.miyan.module.others.util.PayHelper;
import com.valvato.miyan.module.others.util.ShareHelper;
import com.valvato.miyan.module.others.util.SharedPrefsHelper;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.RequestHelper;
import com.valvato.miyan.module.others.widget.CreateCardImage;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.shop.activity.ShopWithdrawDeposit;
import com.valvato.miyan.module.system.constant.StoragePaths;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, SingleCallback, UMShareListener {

    private final String       callAppPrefix = "callApp://";
    private WebView            webView;
    private ProgressBar        progressBar;

    private PageHeaderView     headerView;
    private SHARE_MEDIA        shareMedia;    //分享渠道

    private String             pageTitle;
    private String             pageUrl;
    private String             goHome;
    private String             currentUrl;
    private String             shareTitle;
    private String             firstShow;
    private String             isShare;
    private String             shareDesc;
    private String             shareImage;
    private String             wechatFlag;
    private String             shareUrl;
    private String             shareLink;
    private String             cardImage;     //卡片图片
    private String             cardPrice;     //卡片价格
    private String             cardName;      //卡片名称
    private String             cardTitle;     //卡片标题
    private String             cardDesc;
    private String             score;
    private String             shareContent;
    private String             nickname      = "";
    private String             articleUrl;    //点击换一篇跳转的文章页面
    private TextView           reloadButton;
    private TextView           errorView;
    private LinearLayout       errorLayout;

    /**
     * Nothing resets it, so once a wallet callback arrives every later back press finishes this
     * activity.
     */
    private boolean            walletPaid;    //钱包支付回调后置位
    /**
     * Stays 0 until a payment link is handled; 1 is the "aliwap" type and 2 is "wechat". Any
     * non-zero value makes back finish the screen.
     */
    private int                payMethod;
    private CreateCardImage    cardImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {
        // Without extras every field stays null, including pageUrl.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goHome = bundle.getString("go_home");
            pageTitle = bundle.getString("title");
            pageUrl = bundle.getString("url");
            nickname = bundle.getString("nickname");
            if(TextUtils.isEmpty(nickname)) {
                nickname = "";
            }

            // finish() only schedules closing and does not leave this method, so the prefix check
            // below has to guard against an empty URL itself.
            if (TextUtils.isEmpty(pageUrl)) {
                Toast.makeText(this, "Empty url!", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
            }

            if (!TextUtils.isEmpty(pageUrl) && !pageUrl.toLowerCase().startsWith("http"))
            {
                pageUrl = "http://" + pageUrl;
            }
        }

    }

    @Override
    protected void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        headerView = (PageHeaderView) this.findViewById(R.id.page_header);
        headerView.setPageTitle(pageTitle == null ? "" : pageTitle);

        // The back icon shares this activity as its listener, so its clicks land in onClick under
        // R.id.img_back.
        headerView.setImgBack(true, R.mipmap.icon_back_black, this);
        //分享链接
        headerView.searchImage.setImageResource(R.drawable.weshare);
        headerView.searchImage.setOnClickListener(this);
        //换一篇
        headerView.rightNav.setText("");
        headerView.rightNav.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.explain, 0);
        headerView.rightNav.setOnClickListener(this);
        headerView.rightNav.setCompoundDrawablePadding(DisplayUtils.dpToPx(this, 3.0F));


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        errorLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        reloadButton = (TextView) findViewById(R.id.reload);
        errorView = (TextView) findViewById(R.id.errorView);
        initWebView();
    }

    /**
     * Writes a "token=<stored token>" cookie for the given URL, taking the token from shared
     * preferences and using "" when none is stored. Returns early unless the URL's host equals the
     * host of ApiService.baseUrl. The sync calls push the cookie out so the next request carries
     * it.
     */
    private void setCookies(String url) {
        if (!isSameHost(url, ApiService.baseUrl)) { //token 只给本站服务器
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "token=" + SharedPrefsHelper.getInstance(this).getString("token", ""));
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Runs from initView once the views are found. Settings and both clients are installed first
     * and loadUrl comes last, so the first request already has the cookie, the progress handling
     * and the link interception.
     */
    @SuppressWarnings("deprecation")
    private void initWebView() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(true);
        // With no caching, every load and reload goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        String userAgentString = webView.getSettings().getUserAgentString();
        // Appends "/miyan" to the default user agent, so every request from this view carries that
        // suffix.
        webView.getSettings().setUserAgentString(userAgentString + "/miyan");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setCookies(pageUrl);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any progress below 100 shows the bar and updates it; 100 hides it.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.logDebug("onReceivedTitle==========" + title);
                // Empty titles are ignored, so the header keeps the intent title or the previous
                // page's title.
                if (!TextUtils.isEmpty(title)) {
                    headerView.setPageTitle(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logDebug("shouldOverrideUrlLoading--->url====" + url);
                // Records the intercepted URL before it is handled. For a shareMsg link this is
                // the callApp link itself, and handleShare reads its query.
                currentUrl = url;
                // The cookie is refreshed only when the target has pageUrl's host; setCookies also
                // requires it to match the base API host.
                if (isSameHost(url, pageUrl)) {
                    setCookies(url);
                }
                // callApp links are consumed here so the WebView never tries to load them as
                // pages.
                if (handleUrlScheme(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A connection failure shows the no-network text and icon; any other error code
                // shows the generic load-failure pair.
                if (errorCode == WebViewClient.ERROR_CONNECT) {// no network
                    errorView.setText(getString(R.string.no_net));
                    errorView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_wifi, 0, 0);
                } else {
                    errorView.setText(getString(R.string.load_fail));
                    errorView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.load_fail, 0, 0);
                }
                errorLayout.setVisibility(View.VISIBLE);
                // The listener is attached again on each error. Reloading hides the overlay first,
                // so a later failure can show it again.
                reloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        webView.reload();
                    }
                });
            }
        });

        // 设置WebView长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // Returning false for an unknown hit area leaves the long press to default
                // handling.
                if (hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                // For images, getExtra carries the image address, which goes to the save dialog.
                // Every other known hit type is also consumed (true) but does nothing.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // 弹出保存图片的对话框
                    DialogUtils.showSaveImageDialog(WebViewActivity.this, hitTestResult.getExtra());
                    return true;
                }
                return true;
            }
        });
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // History, form data and cache are cleared before destroy(), after the superclass
        // teardown.
        super.onDestroy();
        clearWebView(this, webView);
        webView.destroy();

    }

    /**
     * Runs on every intercepted navigation, not only callApp links. It first hides the share,
     * WeChat, moments and article buttons and shows back, so icons from the previous page
     * disappear until a shareMsg or articleUrl link shows them again. Returns true for any callApp
     * URL, even one with an unknown action or a rejected host, and false for all other URLs.
     */
    private boolean handleUrlScheme(WebView webView, String url) {
        Logger.logDebug("shouldOverrideUrlLoading:" + url);

        headerView.momentsImage.setVisibility(View.GONE);
        headerView.wechatImage.setVisibility(View.GONE);
        headerView.searchImage.setVisibility(View.GONE);
        headerView.rightNav.setVisibility(View.GONE);
        headerView.backImage.setVisibility(View.VISIBLE);
        if (url.toLowerCase().startsWith(callAppPrefix.toLowerCase())) {
            // The host checked is that of the page currently shown, not of the link, so callApp
            // links are only honoured while a base-host page is loaded. Otherwise they are
            // swallowed silently.
            if (!isSameHost(webView.getUrl(), ApiService.baseUrl)) { //只响应本站页面的调用
                return true;
            }
            // Actions are matched by prefix, in this order. An action name that begins with an
            // earlier one would land in the earlier branch; "walletPayBack" does not, because it
            // does not begin with "pay".
            if (url.toLowerCase().startsWith(schemeOf("pay"))) {
               //webview支付
                handlePay(webView, url);
            } else if (url.toLowerCase().startsWith(schemeOf("goLogin"))) {
                //跳到登录页
                IntentUtils.startActivity(this, MineLoginNormal.class, false);
                ActivityStack.finishAll();
            } else if (url.toLowerCase().startsWith(schemeOf("shareMsg"))) {
                //分享
                handleShare(this.webView, currentUrl);
            } else if (url.toLowerCase().startsWith(schemeOf("goIndex"))) {
                // Opens MainActivity with "item" set to 0.
                Bundle bundle = new Bundle();
                bundle.putInt("item", 0);
                IntentUtils.startActivityWithBundle(this, MainActivity.class, bundle, true);
            } else if (url.toLowerCase().startsWith(schemeOf("walletPayBack"))) {
                //钱包支付回调
                walletPaid = true;
                // Hiding the header back icon leaves the hardware back key, which finishes the
                // screen because walletPaid is now set.
                headerView.backImage.setVisibility(View.GONE);
            } else if (url.toLowerCase().startsWith(schemeOf("drawCash"))) {
                //提现
                IntentUtils.startActivity(this, ShopWithdrawDeposit.class, false);
            }else if (url.toLowerCase().startsWith(schemeOf("articleUrl"))){
                // The page URL passed here is the one currently loaded, not the callApp link.
                handleArticleUrl(webView,url);
            }
            return true;
        }

        return false;
    }

    /**
     * Shows the "another article" button and stores the decoded "url" parameter. If it is absent,
     * articleUrl becomes "" and the button click does nothing.
     */
    private void handleArticleUrl(WebView webView, String url) {
        headerView.rightNav.setVisibility(View.VISIBLE);
        HashMap<String,String> hashMap = parseQuery(url);
        articleUrl = getDecodedParam(hashMap,"url");

    }

    /**
     * Checks the query parameters in order: type, amount, order number, then a notify URL
     * beginning with http. Each failure stops with a toast. A valid type sets payMethod and stores
     * the notify URL in a static field on StoragePaths, then PayHelper runs the payment. Its
     * callback loads return_url in this WebView with the result appended.
     */
    private void handlePay(WebView webView, String url) {

        HashMap<String, String> params = parseQuery(url);

        String type = getDecodedParam(params, "type");
        String amount = getDecodedParam(params, "amount");
        String order_sn = getDecodedParam(params, "order_sn");
        final String notify_url = getDecodedParam(params, "notify_url");
        final String return_url = getDecodedParam(params, "return_url");

        if (TextUtils.isEmpty(type)) {
            Toast.makeText(this, "Unknown pay method!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, "Unknown pay amount!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(order_sn)) {
            Toast.makeText(this, "Unknown order number!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(notify_url) || !notify_url.toLowerCase().startsWith("http")) {
            Toast.makeText(this, "Unknown notify url!", Toast.LENGTH_SHORT).show();
            return;
        }

        // BigDecimal rejects non-numeric text such as "abc" with an exception, which is caught
        // here with a toast. "0.00" parses but converts to 0 and fails the zero check below.
        BigDecimal bigDecimal = null;
        double amountValue = 0;
        try {
            bigDecimal = new BigDecimal(amount);
            amountValue = bigDecimal.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(this, "Amount is not numeric type!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (amountValue == 0) {
            Toast.makeText(this, "Amount can not be zero!", Toast.LENGTH_SHORT).show();
            return;
        }
        // payMethod is assigned before the type check below. For an unsupported type such as
        // "card" it keeps its earlier value, and the method then returns with a toast.
        if ("wechat".equalsIgnoreCase(type)) {
            payMethod = 2;
            StoragePaths.notifyUrl = notify_url;
        } else if ("aliwap".equalsIgnoreCase(type)) {
            payMethod = 1;
            StoragePaths.alipayNotifyUrl = notify_url;
        }

        if (!"wechat".equalsIgnoreCase(type) && !"aliwap".equalsIgnoreCase(type)) {
            Toast.makeText(this, "Pay method is not in {alipay, wxpay}!", Toast.LENGTH_LONG).show();
            return;
        }

        PayHelper.pay(WebViewActivity.this, payMethod, amountValue, order_sn, new PayHelper.PaymentCallback() {
            //支付宝网页支付
            @Override
            public void onPaymentResult(boolean success, String errorCode, int payMethod, double amount, String orderId, PayResult payResult) {
                // The result query is built by plain concatenation. With return_url "/done", code
                // "0" and order "A1", the page loads "/done?result_code=0&out_trade_no=A1". The
                // aliwap branch takes the code from payResult, the wechat branch from errorCode.
                if (payMethod == 1) {
                    WebViewActivity.this.payMethod = 1;
                    String targetUrl = return_url + "?result_code=" + payResult.getResultCode() + "&out_trade_no=" + orderId;
                    WebViewActivity.this.webView.loadUrl(targetUrl);
                } else if (payMethod == 2) {
                    //微信网页支付
                    WebViewActivity.this.payMethod = 2;
                    String targetUrl = return_url + "?result_code=" + errorCode + "&out_trade_no=" + orderId;
                    WebViewActivity.this.webView.loadUrl(targetUrl);
                }
            }
        });
    }

    /**
     * Copies every share and card parameter of the link into fields that onClick and onResult read
     * later. Absent parameters become "", never null.
     */
    private void handleShare(WebView webView, String url) {
        HashMap<String, String> params = parseQuery(url);

        shareTitle = getDecodedParam(params, "shareTitle");
        firstShow = getDecodedParam(params, "firstShow");
        isShare = getDecodedParam(params, "isShare");
        shareDesc = getDecodedParam(params, "shareDesc");
        shareImage = getDecodedParam(params, "shareImg");
        // shareUrl is decoded and shareLink keeps the raw encoding. Both then turn any literal
        // "%26" left in the text into "&", so an ampersand encoded twice survives one decode:
        // "a%3Fx%3D1%2526y%3D2" decodes to "a?x=1%26y=2" and ends as "a?x=1&y=2".
        shareUrl = getDecodedParam(params, "linkUrl").replace("%26","&");

        shareLink = getParam(params, "linkUrl").replace("%26","&");

        wechatFlag = getDecodedParam(params, "isWechat");
        cardImage = getDecodedParam(params, "cardImg");
        cardTitle = getDecodedParam(params, "cardTitle");
        cardPrice = getDecodedParam(params, "cardPrice");
        cardName = getDecodedParam(params, "cardName");
        cardDesc = getDecodedParam(params, "cardDesc").replace("%26","&");
        score = getDecodedParam(params, "score");
        shareContent = getDecodedParam(params, "share_content");
        // Only the value "1" opens the share panel right away; otherwise the header share button
        // is the only way in.
        if (firstShow.equals("1")) { //显示分享面板
            ShareHelper.showWebShareDialog(this, shareTitle, shareDesc, shareImage, shareUrl, webView, url, shareLink, this);
        }

        // The WeChat friend and moments buttons appear only when isWechat is "1". Both lead to
        // onClick, which renders a card image first.
        if (!TextUtils.isEmpty(wechatFlag) && wechatFlag.equals("1")) {
            headerView.wechatImage.setVisibility(View.VISIBLE); //微信好友分享
            headerView.wechatImage.setOnClickListener(this);

            headerView.momentsImage.setVisibility(View.VISIBLE); //朋友圈分享
            headerView.momentsImage.setOnClickListener(this);
        }

        headerView.searchImage.setVisibility(View.VISIBLE);
    }

    private String schemeOf(String scheme) {
        return (callAppPrefix + scheme).toLowerCase();
    }

    private boolean isSameHost(String url, String baseUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }


    private void clearWebView(Context context, WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
        }
    }

    /**
     * Lowercases keys and splits the part after the first "?" on "&". A piece without "=" is glued
     * back onto the previous key's value with its "&", so an unencoded ampersand inside a value
     * survives. For "?linkUrl=p?a=1&b&c=2", linkurl is "p?a=1&b" and c is "2". A piece that
     * contains "=" always starts a new key. Pairs with an empty key or value are dropped, a
     * repeated key keeps its last value, and a query of one character or less yields an empty map.
     */
    private HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String queryString = null;
        if (url.contains("?")) {
            queryString = url.substring(url.indexOf("?") + 1);
        }
        if (queryString != null && queryString.length() > 1) {
            String[] keyValues = queryString.split("&");
            if (keyValues != null) {
                String lastKey = null;
                String lastValue = null;
                for (String item : keyValues) {
                    if (item.contains("=")) {
                        int index = item.indexOf("=");
                        lastKey = item.substring(0, index);
                        lastValue = item.substring(index + 1, item.length());
                        if (!TextUtils.isEmpty(lastKey) && !TextUtils.isEmpty(lastValue)) {
                            hashMap.put(lastKey.toLowerCase(), lastValue);
                        }
                    } else if (lastKey != null) {
                        String storedValue = hashMap.get(lastKey.toLowerCase());
                        if (!TextUtils.isEmpty(storedValue)) {
                            hashMap.put(lastKey.toLowerCase(), storedValue + "&" + item);
                        }
                    }
                }
            }
        }

        return hashMap;
    }

    /**
     * Returns the raw, undecoded value, or "" when the key is absent. The key is lowercased to
     * match how parseQuery stores keys.
     */
    private String getParam(HashMap<String, String> params, String key) {
        String value = params.get(key.toLowerCase());
        return value == null ? "" : value;
    }

    private String getDecodedParam(HashMap<String, String> params, String key) {
        String value = params.get(key.toLowerCase());
        if (!TextUtils.isEmpty(value)) {
            try {
                // A "%" not followed by two hex digits is escaped to "%25" first, so URLDecoder
                // does not throw on it. "50%off" stays "50%off", "a%20b" becomes "a b", and a "+"
                // decodes to a space.
                value = URLDecoder.decode(value.replaceAll("%(?![0-9a-fA-F]{2})","%25"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value == null ? "" : value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(goHome)) { //登录页面回退处理
                redirectByLogin();
            } else {
                if (payMethod == 1 || payMethod == 2 || walletPaid == true) {
                    //支付不管有无历史记录，回退都直接出栈
                    this.finish();
                    overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        //设置返回的结果code为12
                        this.setResult(12);
                        if (ActivityStack.hasMainActivity()) {
                            this.finish();
                            overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                        } else {
                            IntentUtils.startActivity(this, Welcome.class, true);
                        }
                    }
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        RequestHelper.requestAndToast(score, nickname + shareContent);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showCenteredToast(WebViewActivity.this, "分享失败！");

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showCenteredToast(WebViewActivity.this, "取消了分享！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (!TextUtils.isEmpty(goHome)) { //登录页面回退处理
                    redirectByLogin();
                } else {
                    if (payMethod == 1 || payMethod == 2 || walletPaid == true) {
                        //支付不管有无历史记录，回退都直接出栈
                        this.finish();
                        overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            //设置返回的结果code为12
                            this.setResult(12);
                            if (ActivityStack.hasMainActivity()) {
                                this.finish();
                                overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                            } else {
                                IntentUtils.startActivity(this, Welcome.class, true);
                            }
                        }
                    }
                }
                break;
            case R.id.img_search: //分享网页链接
                // This header share passes pageUrl as the page address, while a shareMsg link
                // passes the callApp link it came in.
                ShareHelper.showWebShareDialog(this, shareTitle, shareDesc, shareImage, shareUrl, webView, pageUrl, shareLink, this);
                break;

            // Sets the target channel first, then feeds the card fields to CreateCardImage.
            // Rendering finishes in onImageSaved, which needs shareMedia to already hold the
            // channel.
            case R.id.iv_wechat: //分享网页给微信好友
                ToastUtils.showCenteredToast(WebViewActivity.this, "正在生成分享图片…");
                shareMedia = SHARE_MEDIA.WEIXIN;
                cardImageView = (CreateCardImage) findViewById(R.id.createCardImage);
                cardImageView.setCallback(this);
                cardImageView.setData(cardTitle, cardPrice, cardName, cardImage, cardDesc);
                break;

            case R.id.iv_moments: //分享网页到朋友圈
                ToastUtils.showCenteredToast(WebViewActivity.this, "正在生成分享图片…");
                // Same card rendering as the WeChat case, but the finished image goes to the
                // moments channel.
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                cardImageView = (CreateCardImage) findViewById(R.id.createCardImage);
                cardImageView.setCallback(this);
                cardImageView.setData(cardTitle, cardPrice, cardName, cardImage, cardDesc);
                break;

            case R.id.rightNav:
                //换一篇
                if (!TextUtils.isEmpty(articleUrl)){
                    Bundle bundle = new Bundle();
                    bundle.putString("title","");
                    bundle.putString("url",articleUrl);
                    IntentUtils.startActivityWithBundle(this,WebViewActivity.class,bundle,false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageSaved(String imagePath) {
        ShareHelper.shareImage(this, shareMedia, imagePath, this);
    }
}
