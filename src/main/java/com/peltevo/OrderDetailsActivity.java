/*
 * Shows one order passed in through the intent, lists its items, then fills store and contact
 * details from a second API call. The serialized order from the order_details extra feeds init,
 * which sets the order code, item count, amount and item list. Tapping an item opens
 * CarWashDetailsActivity with that item. setListeners starts getOrderDetails, whose success
 * handler fills the phone, payment type and store fields and stores the store telephone as the
 * first dialog entry used by call.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.CommodityDetailsAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CommodityOrders;
import com.peltevo.bean.UserOrderData;
import com.peltevo.bean.UserOrderObejct;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {

	private ListView commodityList;
	private TextView orderCode;
	private TextView phoneNumber;
	private TextView preType;
	private TextView mNumber;
	private TextView mMoney;
	private TextView  shopName;
	private TextView shopAddress;
	/**
	 * Must arrive as the order_details extra; init and getOrderDetails dereference it without a
	 * null check.
	 */
	private CommodityOrders.DataEntity.OrderDataEntity orderData;
	private Intent intent;
	private UserOrderObejct mUserOrderObejct;
	private UserOrderData mUserOrderData;
	/**
	 * The same list object is given to the adapter, so a clicked row's position indexes straight
	 * into it in onItemClick.
	 */
	List<CommodityOrders.DataEntity.OrderDataEntity.ItemEntity> list;
	/**
	 * Dialog entries: index 0 holds the store phone and stays empty until getOrderDetails
	 * succeeds; index 1 is the cancel option, which only closes the dialog.
	 */
	private String[] items = {"","取消"};
	private TextView mAddress;
	private TextView mContacts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_order_details);
		intent = getIntent();
		orderData = (CommodityOrders.DataEntity.OrderDataEntity) intent.getSerializableExtra("order_details");
		
		commodityList = (ListView) findViewById(R.id.commodity_list);
		orderCode = (TextView) findViewById(R.id.order_code);
		phoneNumber = (TextView)findViewById(R.id.phone_number);
		preType = (TextView)findViewById(R.id.pre_type);
		mNumber = (TextView)findViewById(R.id.number);
		mMoney = (TextView) findViewById(R.id.money);
		shopName = (TextView) findViewById(R.id.shop_name);
		shopAddress = (TextView) findViewById(R.id.shop_address);
	}

	@Override
	protected void init() {
		orderCode.setText(orderData.getOrder_id());
		mNumber.setText(orderData.getItemnum());
		mMoney.setText(orderData.getAmount());
		
		list = orderData.getItem();
		CommodityDetailsAdapter mAdapter = new CommodityDetailsAdapter(this, list);
		commodityList.setAdapter(mAdapter);
		
	}

	@Override
	protected void setListeners() {
		commodityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommodityOrders.DataEntity.OrderDataEntity.ItemEntity entity = list.get(position);
				Intent intent = new Intent(OrderDetailsActivity.this,
						CarWashDetailsActivity.class);
				intent.putExtra("store_details", entity);
				startActivity(intent);
			}
		});
		getOrderDetails();
	}
	@Override
	protected void widgetClick(View v) {

	}


	private void getOrderDetails() {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.order.detail");
		// The order's id is sent as tid; the reply supplies the receiver phone, payment type and
		// store fields shown on this screen.
		SendAPIRequestUtils.params.put("tid", orderData.getOrder_id());
		
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonData, Object response) {
			try {
				JSONObject object = new JSONObject(rawJsonData);
				String rsp = object.getString("rsp");
				
				if ("succ".equals(rsp)) {
					// rawJsonData is mapped a second time into UserOrderObejct through
					// HttpUtil.getPerson; the JSONObject above is used only to read rsp.
					mUserOrderObejct = HttpUtil.getPerson(rawJsonData, UserOrderObejct.class);
					mUserOrderData = mUserOrderObejct.getData();
					phoneNumber.setText(mUserOrderData.getReceiver_mobile());
					preType.setText(mUserOrderData.getPayment_type());
					shopName.setText(mUserOrderData.getStore_name());
					shopAddress.setText(mUserOrderData.getStore_address());
					// Storing the telephone here is what enables call; until this runs, call shows
					// the no-contact toast instead of the dialog.
					items[0] = mUserOrderData.getStore_tel();
				} else {
					toast(getResources().getString(R.string.network_request_failed));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Object response) {
            toast();
		}

		@Override
		protected Object parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			// No parsed object is produced, so both handlers work from rawJsonData alone.
			return null;
		}
    	  
      });
}
	
	/**
	 * Takes a View so it can serve as a click handler. With no phone stored it only shows a toast;
	 * otherwise it offers the phone and cancel entries.
	 */
	public void call(View view){
		if ("".equals(items[0])) {
			toast("暂无联系方式");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("拨打电话").setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
					case 0:
						if (!"".equals(items[0])) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// so it needs the CALL_PHONE permission; the URI is "tel:" followed by
							// the stored number.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+items[0]));
							startActivity(intent);
						}
						break;

					default:
						break;
					}
					// Runs for both choices, so picking cancel (index 1) goes through the default
					// branch and just closes the dialog.
					dialog.dismiss();
				}
			}).show();
		}

	}
	
	/**
	 * Uses the same View-argument form as call and simply finishes the activity.
	 */
	public void close(View view){
		finish();
	}
}
