/*
 * Shows web pages in a WebView that draws its own thin horizontal progress bar as a child view.
 * The constructor adds the bar, turns on JavaScript, skips the cache and installs two callbacks.
 * The Chrome client shows the bar and feeds it the load percentage. The view client keeps link
 * navigation inside this view and hides the bar when a page finishes. onScrollChanged moves the
 * bar to the current scroll offset so it stays at the top of the visible area.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is full width, 3 px tall and placed at (0, 0). onScrollChanged casts back to
		// these absolute layout params to move it.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 0, 0));
		addView(progressBar);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		setWebChromeClient(new ProgressChromeClient());
		setWebViewClient(new ProgressWebViewClient());
	}

	@Instrumented
	public class ProgressWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (!(webView instanceof WebView)) {
                webView.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl(webView, url);
            }
			// Returning true stops WebView from handling the navigation itself, because the URL
			// has already been loaded into this same view above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value, such as 40, makes a hidden bar visible
			// again and sets it to 40.
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar's x and y are set to the scroll offset, so it moves along with the scroll and
		// does not slide off the top with the content.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
