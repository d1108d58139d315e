/*
 * Drives the order-confirmation screen: it loads the member's cart from the b2c API, shows its
 * goods and total, finds the nearest store from the first location fix, lets the user pick
 * payment, store and coupon, and then creates the order. Every server call follows one pattern:
 * call getParams(), fill the shared SendAPIRequestUtils.params, send it with HttpUtil.get, and
 * read the raw JSON in onSuccess, where rsp equal to "succ" counts as success. Each coupon change
 * ends by requesting b2c.order.check_cost again so the total matches the cart. Child screens
 * report back through onActivityResult by result code. aHandler, which is handed to both adapters,
 * reacts to messages 27, 28 and 1.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peltevo.adapter.CartListAdapter;
import com.peltevo.adapter.PaymentTypeAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CartData;
import com.peltevo.bean.CartDataCouponLists;
import com.peltevo.bean.CartDataObject;
import com.peltevo.bean.CartDataObjectList;
import com.peltevo.bean.CartObject;
import com.peltevo.bean.CommodityPrice;
import com.peltevo.bean.GoodsInfoData;
import com.peltevo.bean.PaymentType;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends BaseActivity {
	/**
	 * Scan interval in milliseconds for the location client; the client keeps reporting at this
	 * rate, but only its first fix is used (see count).
	 */
	private static final int UPDATE_TIME = 5000;

	private ImageView closeSubmitOreder;
	private Button affirmOrder, btConfirm;
	private TextView money, placeName;
	private LinearLayout updateShop, llYhq;
	private ListView payTypeList, commodityList;
	private PaymentTypeAdapter adapter;
	/**
	 * Order matters: indexes 0, 1 and 2 of this list are mapped to wxpay, malipay and deposit in
	 * createOrder.
	 */
	private List<PaymentType> mPaymentType = new ArrayList<PaymentType>();
	/**
	 * Chosen payment index, starting at 0 (wxpay); only message 1 on aHandler changes it, taking
	 * the value from arg1.
	 */
	private int position = 0;
	/**
	 * place_id is set by the nearest-store lookup or by the store picker's result and is sent as
	 * store_id; carId falls back to "0" when no default car is stored.
	 */
	private String tid, memcCode, accesstoken, place_id, carId, carName;
	/**
	 * Filled from the first location fix and passed to the store list; they stay null until that
	 * fix arrives.
	 */
	private String Province, City, District;
	private Intent intent;
	private GoodsInfoData goodsDetails;
	private int member_id;
	private CartData mCartData;
	private CartDataObject mCartDataObject;
	private CartObject mCartObject;
	private List<CartDataObjectList> mCartDataObjectList = new ArrayList<CartDataObjectList>();
	private List<CommodityPrice> commodityPricesList = new ArrayList<CommodityPrice>();
	private EditText etCodeName;
	private TextView tvCancel;
	private TextView tvHint;
	private TextView tvLine;
	private int cartPosition;
	private boolean isSubmitOrder = false;
	private EditText phoneNumber;
	/**
	 * Shared loading dialog: each long request replaces it with a new one, and the response
	 * handlers dismiss whichever one is current.
	 */
	public static Dialog dialog;
	private String contactsPhone;
	private CartListAdapter mAdapter;
	private LinearLayout llCar;
	private TextView tvDefaultCar;
	private LocationClient mLocClient;
	/**
	 * 0 until the first cart load; set to 1 before a reload so getCartInfo refreshes the existing
	 * adapter instead of building a new one.
	 */
	private int update = 0;

	/**
	 * handleMessage returns false, so the Handler's own handleMessage still runs after this
	 * callback.
	 */
	public Handler aHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both reload cases clear commodityPricesList first because getCartInfo appends one
			// row per good; without the clear the old rows stay and each good shows twice. Case 28
			// also toasts and shows a loading dialog, which getCartInfo dismisses.
			case 28:
				toast("删除成功");
				commodityPricesList.clear();
				update = 1;
				dialog = ProgressDialogUtils.createLoadingDialog(
						SubmitOrderActivity.this, "正在设置");
				dialog.show();
				getCartInfo();
				break;
			case 27:
				commodityPricesList.clear();
				update = 1;
				getCartInfo();
				break;
			case 1:
				position = msg.arg1;
				break;
			}
			return false;
		}
	});

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_submit_order);
		intent = getIntent();
		// Member id and token come from preferences, 0 and "" when absent; most requests send
		// both.
		member_id = application.sp.getInt("memberid", 0);
		accesstoken = application.sp.getString("accesstoken", "");
		// The contact phone is stored per member, e.g. member 57 uses key "contacts_phone57"; when
		// nothing is stored it is fetched from the server.
		contactsPhone = application.sp.getString(
				"contacts_phone" + member_id, "");
		phoneNumber = (EditText) findViewById(R.id.phone_number);
		if (contactsPhone != null && !"".equals(contactsPhone)) {
			phoneNumber.setText(contactsPhone);
		} else {
			getPhoneNumber();
		}

		goodsDetails = (GoodsInfoData) intent.getSerializableExtra("goods_details");
		closeSubmitOreder = (ImageView) findViewById(R.id.close_submit_oreder);
		affirmOrder = (Button) findViewById(R.id.affirm_order);
		btConfirm = (Button) findViewById(R.id.bt_confirm);
		money = (TextView) findViewById(R.id.money);
		placeName = (TextView) findViewById(R.id.place_name);
		updateShop = (LinearLayout) findViewById(R.id.update_shop);
		llYhq = (LinearLayout) findViewById(R.id.ll_yhq);
		payTypeList = (ListView) findViewById(R.id.pay_type_list);
		commodityList = (ListView) findViewById(R.id.commodity_list);
		etCodeName = (EditText) findViewById(R.id.et_code_name);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setVisibility(View.GONE);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		tvLine = (TextView) findViewById(R.id.tv_line);
		llCar = (LinearLayout) findViewById(R.id.ll_car);
		tvDefaultCar = (TextView) findViewById(R.id.tv_default_car);
		// With no default car, "0" is sent as library_id and llCar keeps the visibility set in the
		// layout.
		carId = application.sp.getString("DEFAULT_CAR_ID", "");
		carName = application.sp.getString("DEFAULT_CAR_NAME", "");
		if (!"".equals(carId)) {
			llCar.setVisibility(View.VISIBLE);
			tvDefaultCar.setText(carName);
		} else {
			carId = "0";
			tvDefaultCar.setText("暂无默认车型");
		}
	}

	@Override
	protected void init() {
		mPaymentType.add(new PaymentType(R.mipmap.weixinzhifu, "微信支付", ""));
		mPaymentType.add(new PaymentType(R.mipmap.zhifubao, "支付宝支付", ""));
		mPaymentType.add(new PaymentType(R.mipmap.yinlian, "预存款支付", ""));
		// payTypeList is looked up in findViews, so findViews must run before this.
		adapter = new PaymentTypeAdapter(this, mPaymentType, aHandler, 0);
		payTypeList.setAdapter(adapter);
		// Tap and selection both only move the highlighted row in the adapter; the index read by
		// createOrder changes only through message 1.
		payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.changeSelected(position);
			}
		});
		payTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						adapter.changeSelected(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	@Override
	protected void setListeners() {
		affirmOrder.setOnClickListener(this);
		closeSubmitOreder.setOnClickListener(this);
		updateShop.setOnClickListener(this);
		llYhq.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		// Opening the screen starts two independent requests: the cart load, which dismisses this
		// dialog, and the location lookup that leads to the nearest store.
		dialog = ProgressDialogUtils.createLoadingDialog(SubmitOrderActivity.this,
				"正在处理");
		dialog.show();
		getCartInfo();
		getLocalAdreess();
	}

	// 获取购物车相关信息
	private void getCartInfo() { // b2c.member.get_cart_info
		// SendAPIRequestUtils.params is shared by every request, so it is filled right before
		// getParameter reads it in the same call.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.member.get_cart_info");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);

		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {

						try {
							// parseResponse returns null, so the reply is always read from
							// rawJsonResponse here.
							JSONObject j = new JSONObject(rawJsonResponse);
							String rsp = j.getString("rsp");
							if ("succ".equals(rsp)) {
								mCartObject = HttpUtil.getPerson(rawJsonResponse,
										CartObject.class);
								// A null data means an empty cart: result code 4 is handed back
								// with the original intent and the screen closes.
								if (mCartObject.getData() == null) {// 购物车中没有商品
									setResult(4, intent);
									finish();
								} else {
									mCartData = mCartObject.getData();
									mCartDataObject = mCartData.getObject();
									mCartDataObjectList = mCartDataObject
											.getGoods();
									List<CartDataCouponLists> mCartDataCouponLists = mCartData.getCoupon_lists();
									// The coupon row shows only for a non-empty coupon list;
									// otherwise the row and its separator line are hidden.
									if (mCartDataCouponLists != null &&
											mCartDataCouponLists.size()!=0) {
										tvHint.setHint("可用优惠券");
										llYhq.setVisibility(View.VISIBLE);
									}else {
										tvHint.setHint("暂无可使用的优惠券");
										llYhq.setVisibility(View.GONE);
										tvLine.setVisibility(View.GONE);
									}
									// Each good becomes one CommodityPrice row appended to the
									// list the adapter shows.
									for (CartDataObjectList m : mCartDataObjectList) {
										commodityPricesList
												.add(new CommodityPrice(m.getName(), m.getPrice(), m.getQuantity(), m.getGoods_id(), m.getProduct_id(), m.getPic()));
									}
									// The first load builds the adapter over commodityPricesList
									// and gives it aHandler, the member id and the token; reloads
									// (update 1) only notify it.
									if (update == 1) {
										mAdapter.notifyDataSetChanged();
									}else {
										mAdapter = new CartListAdapter(
												SubmitOrderActivity.this,
												commodityPricesList, aHandler, member_id, accesstoken);
										commodityList.setAdapter(mAdapter);
									}
								}
								// Runs on every "succ" reply, the empty-cart case included.
								updatePrice();

							} else {
								toast(getResources().getString(
										R.string.network_request_failed));
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}

				});
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		// Province, City and District are null here until the first location fix; the picker's
		// answer comes back as result code 13.
		case R.id.update_shop: {
			Intent intent = new Intent(this, StoreListActivity.class);
			intent.putExtra("Province",Province);
			intent.putExtra("City",City);
			intent.putExtra("District",District);
			startActivityForResult(intent, 14);
			break;
		}
		// The phone and store checks happen in createOrders before any request is sent.
		case R.id.affirm_order:
			createOrders();
			break;
		case R.id.close_submit_oreder:
			finish();
			break;
		// The applied coupon is tvHint's text, which a typed code also becomes once accepted.
		// Removal acts on it, else on a code still only typed, clears both, and does nothing when
		// both are empty.
		case R.id.tv_cancel:					//移除优惠券的
			if ("".equals(getEditTextStr(etCodeName)) && "".equals(getTextViewStr(tvHint))) {
			}else{
				if (!"".equals(getTextViewStr(tvHint))) {
					removeCoupon(getTextViewStr(tvHint));
					tvHint.setHint("可用优惠券");
					tvHint.setText("");
					etCodeName.setText("");
				}else {
					removeCoupon(getEditTextStr(etCodeName));
					etCodeName.setText("");
				}
			}
			tvCancel.setVisibility(View.GONE);
			break;
		case R.id.ll_yhq: {
			Intent intent = new Intent(this, SelectYouHuiQuanActivity.class);
			startActivityForResult(intent, 30);
			break;
		}
		// The typed code replaces the applied one: the code in tvHint's text is removed before the
		// new one is added.
		case R.id.bt_confirm:			//添加优惠券的
			// Empty input stops here with a toast and sends nothing.
			if ("".equals(getEditTextStr(etCodeName))) {
				toast("不能填写空白");
				break;
			}
			if (!"".equals(getTextViewStr(tvHint))) {
				removeCoupon(getTextViewStr(tvHint));
				tvHint.setHint("可用优惠券");
				tvHint.setText("");
			}
			addCoupon(getEditTextStr(etCodeName));
			break;
		}
	}

	private void createOrders() {
		String phone = getEditTextStr(phoneNumber);
		// The phone is saved before the store check, so it persists even when ordering stops for
		// lack of a store.
		if (!phone.equals("")) {// 保存手机号到本地
			SharedPreferences.Editor edit = application.sp.edit();
			edit.putString("contacts_phone" + member_id, phone);
			edit.commit();
			// An empty placeName means neither the nearest-store lookup nor the picker has set a
			// store yet.
			if ("".equals(placeName.getText().toString())) {
				toast("请选择门店");
			} else {
				createOrder(phone);
			}
		} else {
			toast("手机号码不能为空,请重新输入");
		}
	}

	// 创建订单b2c.order.create
	public void createOrder(final String phone) {
		dialog = ProgressDialogUtils.createLoadingDialog(SubmitOrderActivity.this,
				"正在生成订单");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.order.create");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("store_id", place_id);
		SendAPIRequestUtils.params.put("mobile", phone);				//库的手机号
		SendAPIRequestUtils.params.put("library_id", carId);
		SendAPIRequestUtils.params.put("is_app", 1);
		SendAPIRequestUtils.params.put("source", "android");

		// Maps the payment index from init's list order; any other value sends no
		// payment_pay_app_id.
		switch (position) {
		case 0:
			SendAPIRequestUtils.params.put("payment_pay_app_id", "wxpay");
			break;
		case 1:
			SendAPIRequestUtils.params.put("payment_pay_app_id", "malipay");
			break;
		case 2:
			SendAPIRequestUtils.params.put("payment_pay_app_id", "deposit");
			break;
		}

		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							String rsp = j.getString("rsp");
							Log.d("ddddddd", rawJsonResponse);
							if ("succ".equals(rsp)) {
								// On success data holds the order id, which is passed on together
								// with the payment index.
								tid = j.getString("data");		//订单id
								Intent intent = new Intent(SubmitOrderActivity.this,
										AffirmOrderActivity.class);
								intent.putExtra("pay_type", position);
								intent.putExtra("activity", "SubmitOrderActivity");
								intent.putExtra("t_id", tid);
								// Request code 30 is also used by the coupon picker, but
								// onActivityResult branches only on the result code, so both
								// screens are handled the same way.
								startActivityForResult(intent, 30);		//回调结果在onActivityResult进行接收,第二个参数是请求码.作标识用.
							} else {
								toast(getResources().getString(
										R.string.network_request_failed));
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}

				});
	}

	// 获取当前定位
	private int count = 0;
	/**
	 * Kept as a field so onDestroy can stop it.
	 */
	private LocationClient locationClient;
    private void getLocalAdreess() {
		// bd09ll coordinates with GPS on; address type "all" makes the fix carry the province,
		// city and district names read in onLocationChanged.
		locationClient=new LocationClient(this);
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		option.setProdName("LocationDemo");
		option.setScanSpan(UPDATE_TIME);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		if (locationClient != null) {
			locationClient.start();
			// The listener fires every UPDATE_TIME ms; count lets only the first fix through, and
			// later ones are only counted.
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					if(count<1){
						onLocationChanged(location);
					}
					count++;
				}
			});
		}
	}
	private void onLocationChanged(BDLocation location) {//用于地图定位使用到
		// A null first fix is dropped, and because the listener counts it anyway, later fixes are
		// not used either.
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			Province = location.getProvince();
			// Drops the last character when the name contains 市 or 省, e.g. "广东省" becomes "广东";
			// this short form is what the store list receives.
			if (Province != null && (Province.contains("市") || Province.contains("省"))) {
				Province = Province.substring(0, Province.length() - 1);
			}
			City = location.getCity();
			District = location.getDistrict();
			getShopAddress(latitude, longitude);
		}

	}

	// 获取车库门店
	private void getShopAddress(double lat, double lng) {
		// Looks up the nearest store by coordinates only; no member id or token is sent.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.serviceplace.get_nearest_store");
		SendAPIRequestUtils.params.put("lat", lat);
		SendAPIRequestUtils.params.put("lng", lng);

		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {

						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							String rsp = j.getString("rsp");
							// The reply's place_name and place_id become the default store; a
							// later pick from the store list overwrites both.
							if ("succ".equals(rsp)) {
								j = j.getJSONObject("data");
								String place_name = j.getString("place_name");
								place_id = j.getString("place_id");
								placeName.setText(place_name);
							} else {
								toast(getResources().getString(
										R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}

				});
	}
	//获取手机号码
	private void getPhoneNumber() {
		// Called only from findViews, when no phone is stored for this member.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.member.get_member_mobile");
		SendAPIRequestUtils.params.put("member_id", member_id);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {

						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							String rsp = j.getString("rsp");
							if ("succ".equals(rsp)) {
								// The server's number fills the field and is saved under the
								// per-member key, so later visits read it locally.
								String phone = j.getString("data");
								if (contactsPhone != null
										|| !"".equals(contactsPhone)) {
									phoneNumber.setText(phone);
									SharedPreferences.Editor edit = application.sp.edit();
									edit.putString("contacts_phone" + member_id, phone);
									edit.commit();
								}
							} else {
								toast(getResources().getString(
										R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client only if it is running, and drops the reference.
		if (locationClient != null)			//销毁LocationClient
			if (locationClient.isStarted()) {
				locationClient.stop();
				locationClient = null;
			}
		// Same removal rule as tv_cancel: leaving the screen sends remove_coupon for the applied
		// coupon, or else for a code that is still only typed.
		if ("".equals(getEditTextStr(etCodeName)) && "".equals(getTextViewStr(tvHint))) {
		}else{
			if (!"".equals(getTextViewStr(tvHint))) {
				removeCoupon(getTextViewStr(tvHint));
				tvHint.setHint("可用优惠券");
				tvHint.setText("");
				etCodeName.setText("");
			}else {
				removeCoupon(getEditTextStr(etCodeName));
				etCodeName.setText("");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 13 carries the chosen store's name and id, which replace the nearest-store
		// values.
		if (resultCode == 13) {
			String address = data.getStringExtra("address_name");
			place_id = data.getStringExtra("address_id");
			placeName.setText(address);
			toast("更换成功");
		}else if (resultCode == 4) {
			setResult(4, intent);
			finish();
		}
		else if (resultCode == 31) {
			memcCode = data.getStringExtra("memc_code");
			// As on confirm, the coupon applied before (tvHint's text) is removed first, unless it
			// is the one picked again; else a code still only typed is.
			if (!"".equals(getTextViewStr(tvHint)) && !memcCode.equals(getTextViewStr(tvHint))) {
				removeCoupon(getTextViewStr(tvHint));
				tvHint.setHint("可用优惠券");
				tvHint.setText("");
				etCodeName.setText("");
			}else if (!"".equals(getEditTextStr(etCodeName))) {
				removeCoupon(getEditTextStr(etCodeName));
				etCodeName.setText("");
			}
			// The picked code is added even when it equals the applied one: with "A" applied and
			// "A" picked, nothing is removed and add_coupon is sent for "A" again.
			addCoupon(memcCode);
		}
	}

	//添加优惠券,成功后通过b2c.order.check_cost更新价格
	private void addCoupon(final String memcCode) {
		// The cancel link shows before the reply so the pending code can be removed; a rejected
		// code hides it again.
		tvCancel.setVisibility(View.VISIBLE);
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.add_coupon");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("coupon", memcCode);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							String rsp = j.getString("rsp");
							if ("succ".equals(rsp)) {
								j = j.getJSONObject("data");
								String status = j.getString("status");
								// Accepted: the code moves into tvHint's text, which tv_cancel,
								// bt_confirm and onDestroy treat as the applied coupon, and then
								// the total refreshes.
								if (StringUtils.toBool(status)) {

									tvHint.setText(memcCode);
									updatePrice();
									toast(j.getString("message"));
								}else {
									toast(j.getString("message"));
									tvCancel.setVisibility(View.GONE);
								}
							
							} else {
								toast(getResources().getString(
										R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}

				});
	}

	//底部金额
	private void updatePrice() {
		// Asks the server for the cart's total with any applied coupon; the amount is shown
		// exactly as returned, after a ￥ sign.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.order.check_cost");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							String rsp = j.getString("rsp");
							// The inner try covers the data and total_amount lookups; the outer
							// one covers parsing the reply.
							try {
								if ("succ".equals(rsp)) {
									j = j.getJSONObject("data");
									String totalAmount = j.getString("total_amount");
									money.setText("￥" + totalAmount);
								} else {
									toast(getResources().getString(
											R.string.network_request_failed));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}

				});
	}

	// 移除优惠券 b2c.member.remove_coupon
	private void removeCoupon(final String memcCode) {
		// Sends only the server call; callers clear tvHint and etCodeName themselves, before the
		// reply arrives.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.member.remove_coupon");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("coupon", memcCode);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							String rsp = j.getString("rsp");
							try {
								if ("succ".equals(rsp)) {
									j = j.getJSONObject("data");
									String status = j.getString("status");
									// The server's message is shown either way, but the total
									// refreshes only when status reads as true.
									toast(j.getString("message"));
									if (StringUtils.toBool(status)) {
										updatePrice();//更新价格
									}
								} else {
									toast(getResources().getString(
											R.string.network_request_failed));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						toast();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}

				});
	}
}
