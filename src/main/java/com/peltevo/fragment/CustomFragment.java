/*
 * Shows a web page in a ProgressWebView for the menu id saved in preferences, reloading it on
 * every resume. A signed-in member gets a URL that carries the member id and access token; a guest
 * gets the guest URL built when the view is created. The page's JavaScript can call the native
 * object registered as "app". The back key steps back through the page history before it leaves
 * the page.
 */
package com.peltevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltevo.R;
import com.peltevo.applications.MyApplication;
import com.peltevo.utils.PreferenceHelper;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.webview.ProgressWebView;
import com.peltevo.webview.WebViewJavaScriptInterface;

public class CustomFragment extends Fragment {
    private String url = SendAPIRequestUtils.wapService;
    private ProgressWebView storeWebview;
    private String noLoginUrl;
    private String menuId;
    private MyApplication application;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        application = (MyApplication) getActivity().getApplication();
        // Read once per view creation, and both URLs use this value, so a later change only shows
        // after the view is recreated.
        menuId = PreferenceHelper.readString(getActivity(), "che09", "coustommenu_id");
        webViewInit(view);
        return view;
    }
    /**
     * 初始化webView
     */
    private void webViewInit(View view) {
        storeWebview = (ProgressWebView) view.findViewById(R.id.search_store_webview);
        storeWebview.requestFocus();
        storeWebview.requestFocusFromTouch();
        storeWebview.getSettings().setJavaScriptEnabled(true);
        storeWebview.addJavascriptInterface(new WebViewJavaScriptInterface(getActivity()), "app");// 由Js调用Html标签跳转本地Native页面
        // 0 and 0 fill the member-id and token positions of the member URL's pattern.
        noLoginUrl = url+ "/passport-app2wap-0-0-"+menuId+".html";
        // 按返回键时WebView回退到上一页
        storeWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only key-down is handled. A back press therefore steps back one page, and on the
                // first page the event passes on unhandled.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && storeWebview.canGoBack()) {
                        storeWebview.goBack(); // goBack()表示返回WebView的上一页面
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // This happens in onResume, not onCreateView, so a login or logout made elsewhere takes
        // effect when the tab comes back.
        if (application.sp.getBoolean("LOGIN_STATUS", false)) {
            // 0 and an empty token are the defaults when the keys are missing.
            int memberId = application.sp.getInt("memberid", 0);
            String accesstoken = application.sp.getString("accesstoken", "");
            String urls = url + "/passport-app2wap-" + memberId + "-" + accesstoken+ "-"+ menuId + ".html";
            storeWebview.loadUrl(urls);
        }else if(!application.sp.getBoolean("LOGIN_STATUS", false)){
            // 游客身份
            storeWebview.loadUrl(noLoginUrl);
        }
    }
}
