/*
 * Stand-in for the push-ad SDK's AdWebView: a web view that loads the ad's page and moves the
 * progress bar while it loads.
 */
package com.daldavik.msg.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AdWebView extends WebView {

	public AdWebView(Context context, final ProgressBar progressBar, String url, Handler handler, int mode) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				progressBar.setProgress(newProgress);
			}
		});
		loadUrl(url);
	}
}
