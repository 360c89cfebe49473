/*
 * Stand-in for the APM agent's web view hook (com.mato.sdk.instrumentation.WebviewInstrumentation),
 * which no package registry serves. It passes straight through to WebView.loadUrl.
 */
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public class WebviewInstrumentation {

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
