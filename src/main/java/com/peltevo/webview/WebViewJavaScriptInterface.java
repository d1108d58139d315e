/*
 * Gives page scripts in a WebView two callable methods, one that opens the login screen from the
 * held activity and one that returns a fixed number.
 */
package com.peltevo.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.peltevo.LoginActivity;

public class WebViewJavaScriptInterface {

	private Activity mActivity; // 存放activity的指针，方便跳转调用

	public WebViewJavaScriptInterface(Activity activity) {
		this.mActivity = activity;
	}

	@JavascriptInterface
	public void userLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Always returns 1, whatever the page or app state.
	 */
	@JavascriptInterface
	public int getTag() {
		return 1;
	}
}
