/*
 * Searches the store by loading a WAP gallery page into an in-app web view. Keywords come either
 * from the search box, when the search button is clicked, or from a picked suggestion from the
 * fixed arr list. Both paths append the keywords to searchStoreUrl. The web view runs JavaScript
 * with WebViewJavaScriptInterface exposed as "app", and the back key steps back through its
 * history before leaving the screen.
 */
package com.peltevo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.webview.ProgressWebView;
import com.peltevo.webview.WebViewJavaScriptInterface;

public class SearchStoreActivity extends BaseActivity {

    private ImageView closeSearch;
    private TextView btSearch;
    private AutoCompleteTextView searchCont;
    private String[] arr = new String[]{"aa", "aab", "aac"};
    private ArrayAdapter<String> arrayAdapter;
    private ProgressWebView storeWebview;
    private MyWebViewClient myWebViewClient = new MyWebViewClient();
    /**
     * Keywords are appended after "n," as typed and are not URL-encoded, so "shoes" loads
     * wapService + "/gallery.html?scontent=n,shoes".
     */
    private String searchStoreUrl = SendAPIRequestUtils.wapService + "/gallery.html?scontent=n,";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_search_store);
        // This runs after setContentView because it looks up the web view in that layout.
        webViewInit();
        closeSearch = (ImageView) findViewById(R.id.close_search);
        btSearch = (TextView) findViewById(R.id.bt_search);
        searchCont = (AutoCompleteTextView) findViewById(R.id.search_cont);
    }

    @Override
    protected void init() {
        // The listener set here reads arrayAdapter only when an item is clicked, so creating the
        // adapter on the next line is soon enough.
        autoCompleteTextView();
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr);
        searchCont.setAdapter(arrayAdapter);
    }

    @Override
    protected void setListeners() {
        closeSearch.setOnClickListener(this);
        btSearch.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close_search:
                finish();
                break;
            case R.id.bt_search:
                String search_keywords = searchCont.getText().toString();
                // An empty box still loads the URL, which then ends in "n,".
                storeWebview.loadUrl(searchStoreUrl + search_keywords);
                break;
            default:
                break;
        }
    }

    private void webViewInit() {
        // webview 初始化
        storeWebview = (ProgressWebView) findViewById(R.id.search_store_webview);
        storeWebview .getSettings().setJavaScriptEnabled(true);
        storeWebview.requestFocus();
        WebSettings webSettings = storeWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages loaded here can call methods of WebViewJavaScriptInterface through the JavaScript
        // name "app".
        storeWebview.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");

    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back returns to the previous page while the web view has history; only when it has none
        // does the normal back handling close the screen.
        if (storeWebview.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            storeWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void autoCompleteTextView() {
        searchCont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's filtered list, so getItem returns the suggestion
                // that was shown, which is not necessarily arr[position].
                String search_keywords = arrayAdapter.getItem(position);
                storeWebview.loadUrl(searchStoreUrl + search_keywords);
            }
        });
    }
}
