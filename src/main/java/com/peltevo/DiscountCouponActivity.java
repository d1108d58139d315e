/*
 * Shows a paged list of the stored member's discount coupons. setListeners opens a loading dialog
 * and requests page 1. The response handler fills nDiscountCouponDataList, builds the adapter for
 * page 1, and only notifies the adapter for later pages. Pull-to-refresh resets pagerNo to 1 and
 * load-more increments it, each after a 2-second delay posted on mHandler. findViews assigns close
 * and discountList, so it has to run before setListeners uses them.
 */
package com.peltevo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.DiscountCouponAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.DiscountCouponData;
import com.peltevo.bean.DiscountCouponDataList;
import com.peltevo.bean.DiscountCouponObject;
import com.peltevo.customwidget.XListView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCouponActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private ImageView close;
	private XListView discountList;
	/**目录list*/
	private List<DiscountCouponDataList> nDiscountCouponDataList = new ArrayList<DiscountCouponDataList>();
	private DiscountCouponAdapter adapter;
	
	private DiscountCouponObject mDiscountCouponObject;
	/**一页显示几条数据*/
	private int pageSize = 6;
	/**
	 * Current 1-based page, changed only by onRefresh and onLoadMore.
	 */
	private int pagerNo = 1;
	
	private Dialog dialog;
	private TextView noData;
	/**xlistview下拉加载**/
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_discount_coupon);
		
		close = (ImageView) findViewById(R.id.close);
		discountList = (XListView) findViewById(R.id.discount_coupon_list);
		noData = (TextView) findViewById(R.id.no_data);
		
		//xlistview
		discountList.setPullLoadEnable(false);//禁止自动加载
		discountList.setXListViewListener(this);
		// Created on the UI thread, so the delayed refresh and load callbacks run there and may
		// touch views.
		mHandler = new Handler();
		
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		
		// Shown once for the initial load and dismissed by the response handler.
		dialog = ProgressDialogUtils.createLoadingDialog(DiscountCouponActivity.this, 
				getResources().getString(R.string.get_data));
		dialog.show();
		
		getDiscountCoupon(pagerNo);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		}
	}
	
	/**
	 * The parameter shadows the field, so the callback branches on the page this request asked
	 * for, not on whatever pagerNo holds when the response arrives.
	 */
	private void getDiscountCoupon(final int pagerNo){
		// Falls back to member id 0 when none is stored.
		int memberid = application.sp.getInt("memberid", 0);
		// params is shared static state, so every put for this request must come after this call
		// and before getParameter reads it.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_coupon_list");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("page_size", pageSize);
		SendAPIRequestUtils.params.put("page_no", pagerNo);
		
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							// A body without "rsp" throws JSONException, which is caught below.
							String rsp = new JSONObject(rawJsonResponse).getString("rsp");
							
							if ("succ".equals(rsp)) {
								mDiscountCouponObject = HttpUtil.getPerson(rawJsonResponse, DiscountCouponObject.class);
								DiscountCouponData mDiscountCouponData = mDiscountCouponObject.getData();
								
								// A null list on page 1 shows the empty-state text, while on later
								// pages it just leaves the list as it is.
								if (mDiscountCouponData.getData() == null) {
									if (pagerNo < 2) {//不是xlist加载获取数据
										noData.setVisibility(View.VISIBLE);
									}
								}else{
									
									// Page 1 replaces the list and later pages append; for
									// example, 6 items then 3 items gives 9 rows.
									if (pagerNo<2) {//不是xlist加载获取数据
										nDiscountCouponDataList.clear();
									}
									//解析出目录list
									List<DiscountCouponDataList> mList = new ArrayList<DiscountCouponDataList>();
									mList = mDiscountCouponData.getData();
									
									for (DiscountCouponDataList discountCouponDataList : mList) {
										nDiscountCouponDataList.add(discountCouponDataList);
									}
									
									if (pagerNo == 1) {
										// Example: 4 items on page 1 gives 4 < 6, so load-more is
										// disabled; 6 items enables it.
										if (nDiscountCouponDataList.size() < pageSize) {
											discountList.setPullLoadEnable(false);
										}else {
											discountList.setPullLoadEnable(true);
										}
										
										noData.setVisibility(View.GONE);
										// The adapter is created only here, so the notify branch
										// relies on an earlier page-1 response that carried data.
										adapter = new DiscountCouponAdapter(DiscountCouponActivity.this,nDiscountCouponDataList);
										discountList.setAdapter(adapter);
									}else {
										adapter.notifyDataSetChanged();
									}
								}
							}else {
								toast(getResources().getString(R.string.network_request_failed));
							}
							
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1)
							throws Throwable {
						// Returning null leaves response unused; the handlers parse
						// rawJsonResponse themselves.
						return null;
					}
				});
	}
	//xlistview下拉刷新重载函数
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	// Reset before the request so a refresh always reloads from page 1 and clears the
            	// list.
            	pagerNo = 1;
            	getDiscountCoupon(pagerNo);
            	onLoad();
            }
        }, 2000);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
            	// Incremented before the request, so the first load-more asks for page 2.
            	pagerNo++;
            	getDiscountCoupon(pagerNo);//加载请求数据
            	onLoad();//关闭xlist加载的提示界面
            }
        }, 2000);
	}
	
	//提示下拉加载成功
	private void onLoad() {
		// Stops both the header and footer indicators, whichever one triggered the call.
		Toast.makeText(DiscountCouponActivity.this, getResources().getString(R.string.load_ok), Toast.LENGTH_SHORT).show();
        discountList.stopRefresh();
        discountList.stopLoadMore();
     }

}
