package com.peltevo.webview;

import android.view.View;
import android.webkit.WebViewClient;

import com.peltevo.R;
import com.peltevo.base.BaseActivity;

/**
 * Shows the page a message links to, given by the "url" extra.
 */
public class MessageWebView extends BaseActivity {

	private ProgressWebView webView;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_message_web_view);
		findViewById(R.id.close).setOnClickListener(this);
		webView = (ProgressWebView) findViewById(R.id.message_webview);
	}

	@Override
	protected void init() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Links in the page open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void widgetClick(View v) {
		if (v.getId() == R.id.close) {
			finish();
		}
	}
}
