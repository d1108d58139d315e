/*
 * Shows a passport web page in a ProgressWebView, built from the stored member id, access token
 * and menu id. onCreateView configures the view, reads the menu id and sends the back key into the
 * page history. onResume calls loginUser only while the static SendAPIRequestUtils.countin is
 * zero, and a logged-in load raises it, so the page loads once until the counter is reset, which
 * MyFragment's logout does. A logged-out member gets LoginActivity instead and the counter stays
 * zero, so the next resume tries again.
 */
package com.peltevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.peltevo.LoginActivity;
import com.peltevo.R;
import com.peltevo.applications.MyApplication;
import com.peltevo.utils.PreferenceHelper;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.webview.ProgressWebView;
import com.peltevo.webview.WebViewJavaScriptInterface;

public class InsuranceFragment extends Fragment {
    private ProgressWebView insurance_webview;
    private MyApplication application;//获取token
    /**
     * Base address for the passport URL, read once when the fragment is constructed.
     */
    private String url = SendAPIRequestUtils.wapService;
    private String menuId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.insurance, container, false);
        insurance_webview = (ProgressWebView) view.findViewById(R.id.insurance_webview);
        application = (MyApplication) getActivity().getApplication();
        menuId = PreferenceHelper.readString(getActivity(), "che09", "insurance_id");
        insurance_webview.requestFocus();//触摸焦点集中浏览器控件上
        insurance_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        insurance_webview.requestFocusFromTouch();//通过触屏得到焦点
        insurance_webview.getSettings().setJavaScriptEnabled(true);//设置是否允许执行js代码
        insurance_webview.getSettings().setAppCacheEnabled(false);//设置是否开启缓存
        insurance_webview.getSettings().setDomStorageEnabled(true);//设置是否开启DOM存储接口
        insurance_webview.requestFocus();//触摸焦点集中浏览器控件上
        insurance_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        insurance_webview.requestFocusFromTouch();//通过触屏得到焦点
        insurance_webview.getSettings().setJavaScriptEnabled(true);//设置是否允许执行js代码
        // Pages loaded here can call WebViewJavaScriptInterface under the JavaScript name app;
        // JavaScript is enabled above so that the object can be reached.
        insurance_webview.addJavascriptInterface(new WebViewJavaScriptInterface(getActivity()), "app");
        insurance_webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back is consumed only when the page has history; otherwise false is
                            // returned and the activity handles back as usual.
                            if (insurance_webview.canGoBack()) {
                                insurance_webview.goBack();
                                result = true;
                            }
                            break;
                    }
                }
                return result;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(SendAPIRequestUtils.countin == 0) {
            loginUser();
        }
    }
    private void loginUser(){
        if(application.sp.getBoolean("LOGIN_STATUS",false)){
            SendAPIRequestUtils.countin ++;
            int memberId = application.sp.getInt("memberid",0);
            String accesstoken = application.sp.getString("accesstoken","");
            // For example, member 42, token T and menu id 7 give wapService +
            // /passport-app2wap-42-T-7.html.
            String urls  = url+"/passport-app2wap-"+memberId+"-"+accesstoken+"-"+menuId+".html";
            insurance_webview.loadUrl(urls);
        }else{
            startActivity(new Intent(getActivity(),LoginActivity.class));

        }

    }

}
