/*
 * Lets the user drill down a region hierarchy one level at a time and returns the chosen path to
 * the caller. init loads the top level; each tap records the region name in mAddress, counts the
 * level in addressType and loads that region's children. When a tapped region has no children, the
 * path without its trailing "/" and that region's id are set on the launching intent with result
 * code 13, and the screen finishes. A failed load rolls the tap back through showLevelAgain.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.AddressListAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.AddressSelectData;
import com.peltevo.bean.AddressSelectObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectActivity extends BaseActivity {
	
	/**
	 * Rows of the list now shown. A tap indexes into it, and each successful load with rows
	 * replaces it.
	 */
	private List<AddressSelectData> mAddressSelectData;
	/**
	 * Picked names, each followed by "/"; for example, "P/C/D/" after three taps.
	 */
	private StringBuffer mAddress = new StringBuffer("");
	private AddressSelectObject mAddressSelectObject;
	private Intent intent;
	/**
	 * Counts the levels picked so far. Values 0 and 1 decide whether the province or the city
	 * label shows the tapped name.
	 */
	private int addressType = 0;  //请求区域信息的参数
	
	private ListView addressList;
	private TextView mProvince;
	private TextView mCity;
	private ImageView close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_address_select_one);
		intent = getIntent();
		addressList = (ListView) findViewById(R.id.address_list);
		mProvince = (TextView) findViewById(R.id.province);
		mCity = (TextView) findViewById(R.id.city);
		close = (ImageView) findViewById(R.id.close);
	}

	@Override
	protected void init() {
		getAddress(addressType);
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With no rows loaded, the tap records nothing and regionId stays 0, so the top
				// level is requested again.
				int regionId = 0;
				if (null != mAddressSelectData && 0 != mAddressSelectData.size()) {
					AddressSelectData addressSelectData = mAddressSelectData.get(position);
					if (addressType == 0) {
						mProvince.setVisibility(View.VISIBLE);
						mProvince.setText(addressSelectData.getLocal_name());
					}
					if (addressType == 1) {
						mCity.setVisibility(View.VISIBLE);
						mCity.setText(addressSelectData.getLocal_name());
					}
					mAddress.append(addressSelectData.getLocal_name() + "/");
					// The tapped region's id becomes the parent for the next request. If that
					// region has no children, it is also the district_id returned.
					regionId = Integer.valueOf(addressSelectData.getRegion_id());
					addressType++;
				}
				// Hidden until the next level arrives, so taps on the old list are not handled. A
				// level that fails to load shows the old list again (showLevelAgain).
				addressList.setVisibility(View.GONE);
				getAddress(regionId);
			}
		});
		
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * regionId is final so the callbacks still know which tapped region a reply or failure belongs
	 * to.
	 */
	private void getAddress(final int regionId) {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.serviceplace.get_regions");
		// Region id 0 omits p_region_id; init uses it to load the first level.
		if (0 != regionId) {
			SendAPIRequestUtils.params.put("p_region_id", regionId);
		}
		HttpUtil.get(SendAPIRequestUtils.apiService, 
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), 
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						try {
							JSONObject mJsonObject = new JSONObject(rawJsonResponse);
							String rsp = mJsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								mAddressSelectObject = HttpUtil.getPerson(rawJsonResponse, AddressSelectObject.class);
								mAddressSelectData = mAddressSelectObject.getData();
								if (null != mAddressSelectData && 0 != mAddressSelectData.size()) {
									addressList.setVisibility(View.VISIBLE);
									AddressListAdapter adapter = new AddressListAdapter(AddressSelectActivity.this, 
																						mAddressSelectData,
																						2);
									addressList.setAdapter(adapter);
								} else {
									// no deeper region: return the chosen path without its trailing "/"
									intent.putExtra("address_name", mAddress.toString().substring(0, mAddress.toString().length()-1));
									// For example, after "P/C/D/" the caller gets "P/C/D" together
									// with D's region id.
									intent.putExtra("district_id", regionId);
									setResult(13, intent);
									finish();
								}
							} else {
								toast(getResources().getString(R.string.network_request_failed));
								showLevelAgain(regionId);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							showLevelAgain(regionId);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
						showLevelAgain(regionId);
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
				});
	}

	/**
	 * The children of a tapped region failed to load: the list shows again and the tap is taken
	 * back, so that level can be picked afresh. Region id 0 came with no tapped region.
	 */
	private void showLevelAgain(int regionId) {
		addressList.setVisibility(View.VISIBLE);
		if (0 != regionId) {
			addressType--;
			// Cuts the last name off the path: "P/C/" (length 4) searches back from index 2, finds
			// '/' at 1 and keeps "P/". "P/" finds none, since lastIndexOf returns -1, and becomes
			// "".
			mAddress.setLength(mAddress.lastIndexOf("/", mAddress.length() - 2) + 1);
		}
	}

}
