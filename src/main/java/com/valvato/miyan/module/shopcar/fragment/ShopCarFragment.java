package com.valvato.miyan.module.shopcar.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.Logger;
import com.valvato.miyan.module.others.util.SharedPrefsHelper;
import com.valvato.miyan.module.others.widget.TitleView;
import com.maa.android.agent.instrumentation.Instrumented;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@Instrumented
public class ShopCarFragment extends Fragment {

    @Bind(R.id.view_title)
    TitleView viewTitle;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.errorLayout)
    LinearLayout errorLayout;
    @Bind(R.id.errorView)
    TextView errorView;
    @Bind(R.id.reload)
    TextView reload;

    /**
     * Marks links that the page sends to the app rather than to the web; handleUrl matches this
     * prefix without regard to case.
     */
    private final String callAppScheme = "callApp://";

    private boolean pageLoaded = false;
    /**
     * Set once the views are bound, so a setUserVisibleHint call that arrives before the view
     * exists does not touch a null webView.
     */
    private boolean viewCreated = false;
    /** 购物车页面，由本应用的服务器地址提供 */
    private String cartUrl;

    public static ShopCarFragment newInstance() {
        return new ShopCarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopcar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        cartUrl = (ApiService.baseUrl != null ? ApiService.baseUrl : getString(R.string.server_url)) + "page/cart/index.html";
        viewCreated = true;
        initWebView();
    }

    private void initWebView() {
        viewTitle.setTitle(R.string.shopcar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + "/shopapp");
        syncCookies(cartUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it at that value, so 40 shows a
                // bar filled to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logDebug("shouldOverrideUrlLoading--->url====" + url);
                // The token cookie is refreshed only for links whose host equals the cart host,
                // ignoring case, so links to other hosts do not get it from here.
                if (isCartHost(url)) {
                    syncCookies(url);
                }
                // Any URL containing cart/index stays in this WebView through the default
                // handling. Every other URL goes to handleUrl, which always returns true, so the
                // WebView does not load it itself. For example, .../page/cart/index.html loads
                // here, while .../page/goods/1.html opens WebViewActivity.
                return (!url.contains("cart/index") && handleUrl(view, url)) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A connection failure shows the no-network text and icon; any other error code
                // shows the load-failed pair.
                if (errorCode == WebViewClient.ERROR_CONNECT)
                {
                    errorView.setText(getString(R.string.no_net));
                    errorView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_wifi, 0, 0);
                }
                else
                {
                    errorView.setText(getString(R.string.load_fail));
                    errorView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.load_fail, 0, 0);
                }

                errorLayout.setVisibility(View.VISIBLE);
                // The listener is set again on each error; a click hides the error layout and
                // reloads whatever page the WebView was showing.
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        ShopCarFragment.this.webView.reload();
                    }
                });
            }
        });
    }

    private boolean isCartHost(String url) {
        String host = Uri.parse(url).getHost();
        String cartHost = Uri.parse(cartUrl).getHost();
        return host != null && host.equalsIgnoreCase(cartHost);
    }

    private void syncCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Stores the saved token, or an empty token if none is saved, as this URL's cookie. It
        // needs getActivity to be non-null, so it works only while the fragment is attached.
        cookieManager.setCookie(url, "token=" + SharedPrefsHelper.getInstance(getActivity()).getString("token", ""));
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !pageLoaded && viewCreated) {
            webView.loadUrl(cartUrl);
            syncCookies(cartUrl);
            pageLoaded = false;
        }
    }


    private boolean handleUrl(WebView view, String url) {
        Logger.logDebug("shouldOverrideUrlLoading:=================" + url);
        if (url.toLowerCase().startsWith(callAppScheme.toLowerCase())) {
            // goIndex switches the host to page 0, which requires the host activity to be a
            // MainActivity. goLogin opens the login screen and then finishes the activities in
            // ActivityStack. Other callApp links are consumed with no action.
            if (url.toLowerCase().startsWith(buildAppUrl("goIndex"))) {
                ((MainActivity) getActivity()).setCurrentPage(0);
            } else if (url.toLowerCase().startsWith(buildAppUrl("goLogin"))) {
                IntentUtils.startActivity(getActivity(), MineLoginNormal.class, false);
                ActivityStack.finishAll();
            }

        } else {
            // Non-app links open in WebViewActivity with an empty title; onActivityResult checks
            // for request code 12.
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("url", url);
            startActivityForResult(new Intent(getActivity(), WebViewActivity.class).putExtras(bundle), 12);
        }
        return true;
    }

    private String buildAppUrl(String url) {
        return (callAppScheme + url).toLowerCase();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the code-12 page, whatever its resultCode, reloads the cart through
        // setUserVisibleHint so that changes made there appear.
        if (requestCode == 12) {
            setUserVisibleHint(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Whether back goes past this page to the host: true unless the cart is the page shown, so
     * that only then handleKeyDown steps back in the cart's web history.
     */
    public boolean canGoBack() {
        return !getUserVisibleHint();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // Consumes back only when the WebView has history to return to; false lets the caller
        // handle the key, and other keys are never consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            isConsume = true;
        }
        return isConsume;
    }
}
