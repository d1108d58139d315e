/*
 * Shows a product's description in a WebView. When the view is created, it enables JavaScript and
 * overview mode, then loads the static CarWashDetailsActivity.GoodsContext wrapped in an HTML page
 * that links a remote stylesheet. GoodsContext is read only at that moment, so it must already
 * hold the HTML before this fragment's view is built.
 */
package com.peltevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peltevo.CarWashDetailsActivity;
import com.peltevo.R;

/**
 * @ClassName: CarProductIntroFragment
 * @Function: 商品详情介绍
 */
public class CarProductIntroFragment extends Fragment
{
    //详情Webview
    private WebView storeWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_car_product, container, false);
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        //详情Webview
        storeWebview = (WebView) view.findViewById(R.id.search_store_webview);

        //支持js
        storeWebview.getSettings().setJavaScriptEnabled(true);
        storeWebview.getSettings().setLoadWithOverviewMode(true);
        webViewInit();
    }

    private void webViewInit()
    {
        // The stylesheet link is absolute, so it does not depend on the null base URL. A null
        // GoodsContext would be concatenated as the text "null".
        storeWebview.loadDataWithBaseURL(null, "<html><head>" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://www.shop.example/themes/app/css/app_detail.css\">" +
                "</head><body>" + CarWashDetailsActivity.GoodsContext + "</body></html>", "text/html", "UTF-8", null);
    }


}
