/*
 * Walks the user down a region hierarchy one level per tap, then hands the final district to the
 * shop list. Each request asks the server for the children of a region id. A non-empty answer
 * refills the list, while an empty one marks the last tapped region as a leaf and starts
 * ShopListActivity with the tapped path and that id. Result 13 from that chain is relayed to this
 * screen's caller, and result 4 just closes this screen.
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

import com.peltevo.adapter.AddressListAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.AddressSelectData;
import com.peltevo.bean.AddressSelectObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAddressSelectActivity extends BaseActivity{

	/**
	 * Depth of the next tap: 0 fills the province label, 1 the city label, and deeper levels only
	 * extend mAddress. It is also the first request's argument, so the opening query goes out with
	 * no parent id.
	 */
	private int addressType = 0;
	private List<AddressSelectData> mAddressSelectData;
	private AddressSelectObject mAddressSelectObject;
	private ListView addressList;
	private TextView mCity;
	private TextView mProvince;
	private ImageView close;
	private Dialog dialog;
	/**
	 * Path of tapped names, each followed by " < "; tapping A then B gives "A < B < ".
	 */
	private StringBuffer mAddress = new StringBuffer("");
	private Intent resultIntents;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_address_select_one);
		
		resultIntents = getIntent();
		
		addressList = (ListView) findViewById(R.id.address_list);
		
		mProvince = (TextView) findViewById(R.id.province);
		mCity = (TextView) findViewById(R.id.city);
		
		close = (ImageView) findViewById(R.id.close);

	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Stays 0 when no list is loaded, so the request below then carries no
				// p_region_id.
				int regionId = 0;
				if(mAddressSelectData == null || mAddressSelectData.size() == 0){

				}else{
					AddressSelectData region = mAddressSelectData.get(position);
					if(addressType == 0){
						mProvince.setVisibility(View.VISIBLE);
						mProvince.setText(region.getLocal_name());
					}
					if(addressType == 1){
						mCity.setVisibility(View.VISIBLE);
						mCity.setText(region.getLocal_name());
					}
					mAddress.append(region.getLocal_name() + " < ");
					// This id is the parent for the next query and, if that query returns nothing,
					// the district sent to the shop list.
					regionId = Integer.valueOf(region.getRegion_id());
					addressType ++;
				}
				// The dialog field is replaced on every tap, and the response handlers dismiss
				// whichever dialog is current.
				dialog = ProgressDialogUtils.createLoadingDialog(ShopAddressSelectActivity.this, getResources().getString(R.string.get_data));
				dialog.show();
				getAddress(regionId);
			}

		});
		
		dialog = ProgressDialogUtils.createLoadingDialog(ShopAddressSelectActivity.this, getResources().getString(R.string.get_data));
		dialog.show();
		getAddress(addressType);
	}
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		
		case R.id.close:
			finish();
			break;
		}

	}
	
	private void getAddress(int regionId) {
		// params is a static field of SendAPIRequestUtils, so the request is built on shared
		// state. getParams is called before any entry is put.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.serviceplace.get_regions_by_parent");
		if(regionId != 0){
			SendAPIRequestUtils.params.put("p_region_id", regionId);
		}
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>(){

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String responsed, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(responsed);
							String rsp = jsonObject.getString("rsp");
							if("succ".equals(rsp)){
								mAddressSelectObject = HttpUtil.getPerson(responsed, AddressSelectObject.class);
								mAddressSelectData = mAddressSelectObject.getData();
								// An empty child list means a leaf region, so the screen moves on
								// to its shops with request code 14. It passes the path text and
								// regionId as decimal text.
								if(mAddressSelectData == null || mAddressSelectData.size() == 0){
									Intent intent = new Intent(ShopAddressSelectActivity.this, ShopListActivity.class);
									intent.putExtra("address_name", mAddress.toString());
									intent.putExtra("district_id", "" + regionId);
									startActivityForResult(intent, 14);
								}else{
									AddressListAdapter adapter = new AddressListAdapter(ShopAddressSelectActivity.this, mAddressSelectData, 2);
									addressList.setAdapter(adapter);
								}
							}else{
								toast(getResources().getString(R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both the success path and the JSON-error path, so the loading
						// dialog closes either way.
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							Object errorObject) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String response,
							boolean isFailure) throws Throwable {
						return null;
					}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 13 arrives when a shop is confirmed further down. Its name and id are copied onto the
		// launch intent and passed up with the same code.
		if(resultCode == 13){
			String address = data.getStringExtra("address_name");
			String address_id = data.getStringExtra("address_id");
			resultIntents.putExtra("address_name", address);
			resultIntents.putExtra("address_id", address_id);
			setResult(13, resultIntents);
			finish();
		}
		// 4 is what the shop list returns on close or Back, so this screen closes too, without
		// setting a result.
		if(resultCode == 4){
			finish();
		}
	}

}
