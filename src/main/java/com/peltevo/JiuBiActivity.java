/*
 * Displays an HTML article fetched from the server in a ProgressWebView, with a close icon that
 * finishes the activity. init configures the web view and setListeners starts the request. A
 * successful response's data.content is wrapped in a minimal page and loaded into the view.
 */
package com.peltevo;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.webview.ProgressWebView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JiuBiActivity extends BaseActivity{
	
	private ProgressWebView wvJb;
	private WebViewClient myWebViewClient;
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_jiu_bi);
		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		wvJb = (ProgressWebView) findViewById(R.id.wv_jb);
	}
	
	@Override
	protected void init() {
		WebSettings webSettings = wvJb.getSettings();
		// Lays the article out in a single column and opens in overview mode, zoomed out to fit
		// the page.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wvJb.getSettings().setLoadWithOverviewMode(true);
		/**
		 * 支持js脚本
		 */
		wvJb.getSettings().setJavaScriptEnabled(true);
		wvJb.requestFocus();
	}
	
	@Override
	protected void setListeners() {
		// Besides the close icon set in findViews, no listeners are needed; this only starts the
		// article request.
		getInfo();
	}
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getInfo() {
		
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.article.get_coin_article");
		HttpUtil.get(SendAPIRequestUtils.apiService, 
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), 
				new BaseJsonHttpResponseHandler<Object>() {
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// A null parse result leaves onSuccess to read rawJsonResponse itself.
				return null;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String rsp = jsonObject.getString("rsp");
					if("succ".equals(rsp)){
						// A missing data object or content field throws JSONException, which is
						// only printed, so the view stays blank.
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						String content = jsonObject2.getString("content");
						// The content goes inside html and body tags and is loaded as UTF-8
						// text/html with no base URL or history URL.
						wvJb.loadDataWithBaseURL(null, "<html><body>"+content+"</body></html>", "text/html", "UTF-8", null);
					}else {
						toast(getResources().getString(R.string.network_request_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object response) {
				toast();
			}
		});
		
	}
	
}
