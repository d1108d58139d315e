/*
 * Lists the signed-in member's coupons and returns the chosen one's code to the caller.
 * setListeners starts the coupon request. Its success callback either fills
 * mDiscountCouponDataList and the list adapter together, or shows the no-data text when the reply
 * has no data part. A tapped row sends its memc_code back on the launching intent with result code
 * 31 and closes the screen.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.DiscountCouponAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.DiscountCouponDataList;
import com.peltevo.bean.DiscountCouponObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectYouHuiQuanActivity extends BaseActivity {

	private ImageView close;
	private Intent intent;
	private ListView discountList;
	private DiscountCouponDataList mDiscountCouponData;
	/**
	 * Assigned in the same step that sets the list adapter, so rows can be tapped only once it is
	 * non-null, and row positions match its indexes.
	 */
	private List<DiscountCouponDataList> mDiscountCouponDataList;
	private Dialog dialog;
	private TextView noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_select_you_hui_quan);
		intent = getIntent();
		close = (ImageView) findViewById(R.id.close);
		discountList = (ListView) findViewById(R.id.discount_coupon_list);
		noData = (TextView) findViewById(R.id.no_data);

	}

	@Override
	protected void init() {
		discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDiscountCouponData = mDiscountCouponDataList.get(position);
				String memcCode = mDiscountCouponData.getMemc_code();
				intent.putExtra("memc_code", memcCode);
				// The caller receives result code 31 with the memc_code extra; closing with the
				// icon finishes without setting a result.
				setResult(31, intent);
				finish();

			}
		});
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		// The coupon request starts here, after the views and the item listener are in place.
		getDiscountCoupon();

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		}
	}
	private void getDiscountCoupon(){
		dialog = ProgressDialogUtils.createLoadingDialog(this,getResources().getString(R.string.get_data));
		dialog.show();
		// Reads the memberid stored at signin; when none is stored, the default 0 is sent as
		// member_id.
		final int memberid = application.sp.getInt("memberid", 0);
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_coupon_list");
		SendAPIRequestUtils.params.put("member_id",memberid);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int i, Header[] headers, String s, Object o) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					String rsp = jsonObject.getString("rsp");
					if("succ".equals(rsp)){
						// HttpUtil.getPerson maps the whole response text into
						// DiscountCouponObject. A null data part means no coupons, and then only
						// the no-data text is shown.
						DiscountCouponObject mDiscountCouponObject = HttpUtil.getPerson(s, DiscountCouponObject.class);
						if (mDiscountCouponObject.getData() == null) {
							noData.setVisibility(View.VISIBLE);
						}else {
							noData.setVisibility(View.GONE);
							mDiscountCouponDataList = mDiscountCouponObject.getData().getData();
							DiscountCouponAdapter mAdapter = new DiscountCouponAdapter(SelectYouHuiQuanActivity.this, mDiscountCouponDataList);
							discountList.setAdapter(mAdapter);
						}
					}else {
						toast(getResources().getString(R.string.network_request_failed));
					}
					// The dialog closes on both the success branch and the rsp-failure branch.
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
				toast();
				dialog.dismiss();
			}

			@Override
			protected Object parseResponse(String s, boolean b) throws Throwable {
				return null;
			}
		});
	}
}
