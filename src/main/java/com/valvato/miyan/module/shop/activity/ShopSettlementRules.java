/*
 * Displays the revenue settlement rules page in a ProgressWebView under a title bar with a back
 * button; the page address is built once in initViews when the activity is created.
 */
package com.valvato.miyan.module.shop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.widget.ProgressWebView;
import com.valvato.miyan.module.others.widget.TitleView;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class ShopSettlementRules extends AppCompatActivity {
    private TitleView titleView;
    private ProgressWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_settlement_rules);
        initViews();
    }

    private void initViews() {
        titleView = (TitleView) findViewById(R.id.viewTitle);
        titleView.setTitle(getString(R.string.revenue_settlement_rules));
        titleView.setBackImageButton(R.mipmap.icon_back_black);
        webView = (ProgressWebView) findViewById(R.id.webView);
        // ApiService.baseUrl is used when set, otherwise the server_url string resource. The
        // relative path is appended with no separator, so whichever base is used must end with a
        // slash.
        WebviewInstrumentation.loadUrl(webView, (ApiService.baseUrl != null ? ApiService.baseUrl : getString(R.string.server_url)) + "page/article/settlement.html");
    }
}
