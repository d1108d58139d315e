/*
 * Shows a business-cooperation article. findViews takes a BusinessCollborateData from the
 * "business_collaborate_info" extra, shows its title and requests the article by its id. init
 * configures the ProgressWebView for single-column, fitted display with JavaScript on. When the
 * response reports success, its data.content HTML is wrapped in a page and loaded into that view.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.BusinessCollborateData;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.webview.ProgressWebView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述：  商家合作
 **/
public class BusinessCActivity extends BaseActivity {
	private Intent intent;
	private ImageView close;
	private TextView title;
	private ProgressWebView storeWebview;
	private WebViewClient myWebViewClient;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_business_c);
		intent = getIntent();
		// This extra is required, because businessInfo is dereferenced without a check just below.
		BusinessCollborateData businessInfo = (BusinessCollborateData) intent.getSerializableExtra("business_collaborate_info");
		
		title = (TextView) findViewById(R.id.title);
		close = (ImageView) findViewById(R.id.close);
		
		title.setText(businessInfo.getTitle());
		
		getInfo(businessInfo.getArticle_id());
	}

	@Override
	protected void init() {
		storeWebview = (ProgressWebView) findViewById(R.id.search_store_webview);
        //设置排版方式并进行自适应全屏
		storeWebview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Starts zoomed out so the whole page width fits the screen.
		storeWebview.getSettings().setLoadWithOverviewMode(true);
		webViewInit();
	}

	@Override
	protected void setListeners() {
		 close.setOnClickListener(this);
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

	
	private void webViewInit() {
		//启用JavaScript
		storeWebview.getSettings().setJavaScriptEnabled(true);
		// Gives the web view focus so it can take input as soon as the page loads.
		storeWebview.requestFocus();
	}
	
	private void getInfo(String article_id){
		// The request reuses the same shared static params map as other screens, with only the
		// method and article id set.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.article.get_article");
		SendAPIRequestUtils.params.put("article_id", article_id);
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>(){
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String rsp = jsonObject.getString("rsp");
					// The content is loaded only when "rsp" is "succ"; any other value shows the
					// network failure string, and missing keys throw a JSONException that leaves
					// the view empty.
					if("succ".equals(rsp)){
						String content = jsonObject.getJSONObject("data").getString("content");
						// The content is inserted into the body as is; for example, "<p>Hi</p>"
						// becomes "<html><body><p>Hi</p></body></html>". The null base URL gives
						// relative links nothing to resolve against.
						storeWebview.loadDataWithBaseURL(null,"<html><body>"+content+"</body></html>","text/html", "UTF-8",null);
					}else{
						toast(getResources().getString(R.string.network_request_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				toast();
			}
		});
	}
}
