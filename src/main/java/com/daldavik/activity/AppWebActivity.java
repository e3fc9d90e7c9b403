/*
 * Loads the page given in the intent's "url" extra into a WebView with JavaScript on. While the
 * page loads, its progress drives a progress bar and its title replaces the header text.
 */
package com.daldavik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavik.R;

/**
 * Shows the web page given under the "url" extra; back closes it.
 */
public class AppWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_web);
		final TextView title = (TextView) findViewById(R.id.textView1);
		final ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.web);
		// Pages that build their content with scripts would show nothing without JavaScript
		// enabled.
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links the user follows inside this WebView instead of
		// handing them to an outside browser.
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar stays visible until progress reaches 100 and then is removed from
				// layout; a new page starting brings it back.
				pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String text) {
				title.setText(text);
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
