/*
 * Lists the shops of one district and opens a map page for the tapped shop. The district id and
 * path text come from the launching intent, and the list is fetched once when listeners are set. A
 * shop that has map coordinates is passed to ShopSelectActivity. Result 13 from there is forwarded
 * to the caller with the shop's name and id, while close and Back return result 4 instead.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.ShopListAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.ShopAddressData;
import com.peltevo.bean.ShopAddressObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends BaseActivity{
	private List<ShopAddressData> mShopAddressData;
	private ShopAddressObject mShopAddressObject;
	private ListView shopList;
	private ImageView close;
	private Intent resultIntents;
	private TextView noData;
	/**
	 * Sent as the district parameter; it holds the decimal text of the region id chosen on the
	 * previous screen.
	 */
	private String district_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_shop_list);
		
		resultIntents = getIntent();
		String addressName = resultIntents.getStringExtra("address_name");
		district_id = resultIntents.getStringExtra("district_id");
		
		noData = (TextView) findViewById(R.id.no_data);
		
		shopList = (ListView) findViewById(R.id.shop_list);
		
		close = (ImageView) findViewById(R.id.close);
		
		TextView addressTitle = (TextView) findViewById(R.id.address_title);
		// Drops the last two characters of the path, so "A < B < " becomes "A < B ".
		addressTitle.setText(addressName.substring(0, addressName.length() - 2));

	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		// mShopAddressData is set in the same response that installs the adapter, so each row
		// position indexes the matching shop.
		getShopList(district_id);
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShopAddressData s = mShopAddressData.get(position);
				// A shop with no baidumap value cannot be placed on the map, so tapping it only
				// shows a toast instead of opening the detail page.
				if(s.getBaidumap() == null || "".equals(s.getBaidumap())){
					toast("暂时没有数据");
				}else{
					Intent intent = new Intent(ShopListActivity.this, ShopSelectActivity.class);
					intent.putExtra("shop_info", s);
					// Request code 14; when the detail page answers, only the result code is
					// checked.
					startActivityForResult(intent, 14);
				}
			}
			
		});
	}
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		
		case R.id.close:
			// Result 4 makes ShopAddressSelectActivity close as well.
			setResult(4, resultIntents);
			finish();
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the list with result 4, as the close button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(4, resultIntents);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void getShopList(String district_id) {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.serviceplace.get_list");
		SendAPIRequestUtils.params.put("district", district_id);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>(){

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String responsed, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(responsed);
							String rsp = jsonObject.getString("rsp");
							if("succ".equals(rsp)){
								mShopAddressObject = HttpUtil.getPerson(responsed, ShopAddressObject.class);
								mShopAddressData = mShopAddressObject.getData();
								// A missing or empty list hides the list view and shows the
								// no-data text.
								if(mShopAddressData == null || mShopAddressData.size() == 0){
									noData.setVisibility(View.VISIBLE);
									shopList.setVisibility(View.GONE);
								}else{
									ShopListAdapter adapter = new ShopListAdapter(ShopListActivity.this, mShopAddressData);
									shopList.setAdapter(adapter);
								}
							}else{
								toast(getResources().getString(R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							Object errorObject) {
						// Failures only show a toast. Unlike the region screen, there is no
						// loading dialog here to close.
						toast();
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
		// Only 13 is handled. The name and id from the detail page are copied onto the launching
		// intent so the region screen can relay them upward.
		if(resultCode == 13){
			String address = data.getStringExtra("address_name");
			String addressId = data.getStringExtra("address_id");
			resultIntents.putExtra("address_name", address);
			resultIntents.putExtra("address_id", addressId);
			setResult(13, resultIntents);
			finish();
		}
	}

}
