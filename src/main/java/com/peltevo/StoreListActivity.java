/*
 * Lets the user pick a store by walking a province, city and district region tree from the
 * b2c.serviceplace API, starting from a location passed in the launching intent. findViews starts
 * getDefualtAddress(0), whose success handler matches Province, then City, then District by name.
 * On each match it sends the next level's request with the matched region id, and the district
 * level ends in getShopList. Tapping the three labels instead calls getAddress, which loads one
 * level into a popup list, and a pick there stores the id the next level queries. The region ids,
 * addressType, addType and mAddressSelectData are shared by these callbacks, so the levels must be
 * chosen in order.
 */
package com.peltevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltevo.adapter.AddressListAdapter;
import com.peltevo.adapter.ShopListAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.AddressSelectData;
import com.peltevo.bean.AddressSelectObject;
import com.peltevo.bean.ShopAddressData;
import com.peltevo.bean.ShopAddressObject;
import com.peltevo.utils.DataUtil;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店列表
 * 
 */
public class StoreListActivity extends BaseActivity {
	private TextView tvProvince, tvCity, tvAddress;// 省市区
	private ImageView close;
	/**
	 * Region names read from the launching intent; they are shown as the first label text and
	 * matched against local_name with an exact equals.
	 */
	private String Province,City,District;
	private ListView lvAdd,shopList;
	private PopupWindow popupWindow;
	/**
	 * Holds the last region level fetched by either getDefualtAddress or getAddress; the popup
	 * adapter and its click handler both read this field, and the click handler reads it at click
	 * time.
	 */
	private List<AddressSelectData> mAddressSelectData;
	private List<ShopAddressData> mShopAddressData;
	private TextView noData;
	/**
	 * Level the popup is choosing: 0 province, 1 city, 2 district; read by the popup click handler
	 * and by initPopuptWindow to pick the anchor label.
	 */
	private int addressType = 0;
	/**
	 * Region ids matched or picked per level; provinceId and citiId become p_region_id for the
	 * next level's request, and addressId becomes the district for getShopList.
	 */
	private int provinceId,citiId,addressId;
	private Intent intent;
	private int regionId = 0;
	private Dialog dialog;
	/**
	 * Level (0, 1 or 2) at which automatic matching found no region, or -1; the label clicks for
	 * levels below it are refused until a province or city is picked from the popup.
	 */
	private int addType=-1;
	/**
	 * Set when the current response held a match; setInfo reads it right after the matching loop.
	 */
	private boolean isExist;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_store_list);
		intent = getIntent();
		Province = intent.getStringExtra("Province");
		City = intent.getStringExtra("City");
		District =intent.getStringExtra("District");
		tvProvince = (TextView) findViewById(R.id.tv_province);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		close = (ImageView) findViewById(R.id.close);
		shopList = (ListView) findViewById(R.id.shop_list);
		noData= (TextView) findViewById(R.id.no_data);
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mShopAddressData, the same list getShopList gave to the
				// adapter.
				ShopAddressData s=mShopAddressData.get(position);
				// A store whose baidumap is null or empty only shows a toast and is not opened.
				if (s.getBaidumap()==null|| "".equals(s.getBaidumap())){
					toast("暂时没有数据");
				}else{
					Intent intent=new Intent(StoreListActivity.this,ShopSelectActivity.class);
					intent.putExtra("shop_info",s);
					// Request code 14; onActivityResult checks only the result code 13 and ignores
					// this code.
					startActivityForResult(intent,14);
				}
			}
		});
		dialog=ProgressDialogUtils.createLoadingDialog(this, getResources().getString(R.string.get_data));
		dialog.show();
		getDefualtAddress(0);

	}
    /**
     * Matches one level of the launch location: type 0 asks for top-level regions with no
     * p_region_id, 1 for children of provinceId, 2 for children of citiId. A single call can run a
     * chain of up to three region requests plus one store request.
     */
    private void getDefualtAddress(final int type){


		// params is a static map on SendAPIRequestUtils used by every request in both activities;
		// here it is filled and passed to getParameter within the same call.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.serviceplace.get_regions_by_parent");
		if (type==1){
			SendAPIRequestUtils.params.put("p_region_id", provinceId);
		}else if(type == 2){
			SendAPIRequestUtils.params.put("p_region_id", citiId);
		}


		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils
						.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					// Returns null, so the typed response object is unused and onSuccess parses
					// the raw string itself.
					@Override
					protected Object parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onSuccess(int i, Header[] headers,
										  String stringResponse, Object o) {

						try {

							JSONObject jsonO = new JSONObject(stringResponse);
							String rsp = jsonO.getString("rsp");
							// Any rsp other than succ stops the chain here and dismisses the
							// loading dialog.
							if ("succ".equals(rsp)) {

								AddressSelectObject mAddressSelectObject = HttpUtil.getPerson(stringResponse, AddressSelectObject.class);
								mAddressSelectData = mAddressSelectObject
										.getData();
								// Reset before the loop so setInfo reflects only a match in this
								// response.
								isExist = false;
								// An empty level ends the chain, and the no-data text replaces the
								// store list.
								if (mAddressSelectData==null||mAddressSelectData.size()==0){
										dialog.dismiss();
										noData.setVisibility(View.VISIBLE);
										shopList.setVisibility(View.GONE);
								}else {
									if (type == 0) {
										// The loop does not break, so two entries with the same
										// local_name would each start a request; getRegion_id is
										// parsed with Integer.parseInt, which throws
										// NumberFormatException for text that is not numeric.
										for (AddressSelectData a : mAddressSelectData) {
											if (a.getLocal_name().equals(Province)) {
												provinceId = Integer.parseInt(a.getRegion_id());
												getDefualtAddress(1);
												isExist = true;
											}
										}
										// At this point the next request has only been sent, so on
										// a match setInfo just refreshes the labels. With no match
										// it stores this level in addType: if Province matches but
										// City does not, the type 1 response sets addType to 1,
										// and tapping the district label then toasts City plus
										// 暂无门店.
										setInfo(type);

									} else if (1 == type) {
										for (AddressSelectData a : mAddressSelectData) {
											if (a.getLocal_name().equals(City)) {
												citiId = Integer.parseInt(a.getRegion_id());
												getDefualtAddress(2);
												isExist = true;
											}
										}
										setInfo(type);

									} else if (2 == type) {
										for (AddressSelectData a : mAddressSelectData) {
											if (a.getLocal_name().equals(District)) {
												addressId = Integer.parseInt(a.getRegion_id());
												// District level reached: the store list request
												// replaces any further region request.
												getShopList(addressId);
												isExist = true;
											}
										}
										setInfo(type);

									}

								}

							}else{
								toast(getResources().getString(R.string.network_request_failed));
								dialog.dismiss();
							}


						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
										  Throwable throwable,
										  String errorResponse, Object o) {
						toast();
						dialog.dismiss();
					}
				});
    }

	/**
	 * Shows the three intent names on the labels after each level responds. If that level had no
	 * match, it records type in addType, shows the no-data text and dismisses the loading dialog.
	 */
	private void setInfo(int type) {
		tvProvince.setText(Province);
		tvCity.setText(City);
		tvAddress.setText(District);
		if (!isExist){
           addType = type;
			noData.setVisibility(View.VISIBLE);
			toast("定位地区暂无可选门店,可查看附近区域");
			dialog.dismiss();
		}

	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		tvProvince.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.tv_province:
			addressType = 0;
			getAddress(addressType);
			break;
		case R.id.tv_city:
			// addType 0 means the launch province never matched, so city choice is refused until a
			// province popup pick resets addType to -1.
			if (addType==0){
				toast(Province+"暂无门店");
			}else{
				// A province label still showing the placeholder 省级 means no province is chosen,
				// so provinceId would not name a parent.
				if ("省级".equals(getTextViewStr(tvProvince))) {
					toast("请先选择省份");
				} else {
					addressType = 1;
					getAddress(addressType);
				}

			}

			break;
		case R.id.tv_address:
			// addType 2 falls through to getStore like -1, so the district popup still opens when
			// only the district name failed to match.
			if (addType==0){
				toast(Province+"暂无门店");
				break;
			}else if(addType==1){
				toast(City+"暂无门店");
				break;
			}else if (addType==2){

			}
			getStore();
			break;
		default:
			break;
		}
	}
	/**
	 * Guards the district popup: the popup writes 市级 to the city label whenever a new province is
	 * picked, so that text means citiId may still belong to the earlier province.
	 */
	private void getStore() {
		if ("省级".equals(getTextViewStr(tvProvince))) {
			toast("请先选择省份");
		} else if ("市级".equals(getTextViewStr(tvCity))) {
			toast("请先选择城市");
		} else {

			addressType = 2;
			getAddress(addressType);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 13 carries address_name and address_id from ShopSelectActivity. They are
		// copied onto the launching intent and returned to this activity's caller with the same
		// code, and then the activity closes. data is read without a null check, so a result of 13
		// must come with an intent.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==13){
			String address = data.getStringExtra("address_name");
			String addressId = data.getStringExtra("address_id");
			intent.putExtra("address_name",address);
			intent.putExtra("address_id",addressId);
			setResult(13,intent);
			finish();
		}
	}

	/**
	 * 弹出省市区选择列表
	 */
	private void initPopuptWindow() {
		// Builds a new popup each time over the current mAddressSelectData. A pick sets that
		// level's label and id and resets lower labels to their placeholders, and only a district
		// pick loads stores.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popwindow_store, null, false);
		lvAdd = (ListView) popupWindow_view.findViewById(R.id.lv_add);
		AddressListAdapter adapter = new AddressListAdapter(this,
				mAddressSelectData,1);
		lvAdd.setAdapter(adapter);
		lvAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				AddressSelectData a = mAddressSelectData.get(position);
				if (addressType == 0) {
					// Picking a province or city clears addType, lifting the block set by
					// automatic matching.
					addType=-1;
					tvProvince.setText(a.getLocal_name());
					tvCity.setText("市级");
					tvAddress.setText("区级");
					// citiId and addressId keep their old values here; getStore's 市级 check keeps
					// the stale citiId out of the district request.
					provinceId = Integer.parseInt(a.getRegion_id());
				} else if (addressType == 1) {
					addType=-1;
					tvCity.setText(a.getLocal_name());
					tvAddress.setText("区级");
					citiId = Integer.parseInt(a.getRegion_id());
				} else if (addressType == 2) {
					tvAddress.setText(a.getLocal_name());
					addressId = Integer.parseInt(a.getRegion_id());
					getShopList(addressId);
				}
			}
		});

		// Width is a third of DataUtil.screenWidth, e.g. 1080 gives 360; the final true makes the
		// popup focusable.
		popupWindow = new PopupWindow(popupWindow_view,
				(DataUtil.screenWidth * 1) / 3, LinearLayout.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// A background drawable lets touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 刷新状态
		popupWindow.update();
		popupWindow.setTouchable(true);

		if (StoreListActivity.this != null) {
			// The popup drops down under the label of the level being chosen.
			if (addressType==0){
				popupWindow.showAsDropDown(findViewById(R.id.tv_province),0,0);
			}else if (addressType==1){
				popupWindow.showAsDropDown(findViewById(R.id.tv_city),0,0);
			} else if (addressType==2){
				popupWindow.showAsDropDown(findViewById(R.id.tv_address),0,0);
			}

		}
	}
	/**
	 * Sets the alpha of the given activity's whole window, from 0f transparent to 1f opaque.
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}
	/**
	 * 获取省市区
	 *
	 * @param addressType =0 获取省 =1 根据地区id获取市 =2 根据地区id获取区
	 */
	private void getAddress(final int addressType) {


		// Same region request as getDefualtAddress, made for a manual choice with the same
		// parent-id rule per level. A non-empty response opens the popup, and an empty one only
		// toasts for levels 1 and 2. This method never touches the loading dialog.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.serviceplace.get_regions_by_parent");
		if (addressType == 1) {
			SendAPIRequestUtils.params.put("p_region_id", provinceId);
		} else if (addressType == 2) {
			Log.d("citiId",citiId+"");
			SendAPIRequestUtils.params.put("p_region_id", citiId);
		}
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils
						.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					protected Object parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onSuccess(int i, Header[] headers,
										  String stringResponse, Object o) {

						try {

							JSONObject jsonO = new JSONObject(stringResponse);
							String rsp = jsonO.getString("rsp");
							if ("succ".equals(rsp)) {

								AddressSelectObject mAddressSelectObject = HttpUtil.getPerson(stringResponse, AddressSelectObject.class);
								mAddressSelectData = mAddressSelectObject
										.getData();
								if (mAddressSelectData == null
										|| mAddressSelectData.size() == 0) {

									if (addressType==1){
										toast("该省份暂无门店");
									}else if (addressType==2){
										toast("该市暂无门店");
									}

								} else {
									initPopuptWindow();

								}

							}else{
								toast(getResources().getString(R.string.network_request_failed));
							}


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
										  Throwable throwable,
										  String errorResponse, Object o) {
						toast();
					}
				});
	}

	/**
	 * 获取门店
	 *
	 *
	 */
	private void getShopList(int  district_id) {


		// Requests the stores of one district id and shows them, or the no-data text if there are
		// none. The loading dialog is dismissed on every outcome, which ends the chain started in
		// findViews.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.serviceplace.get_list");
		SendAPIRequestUtils.params.put("district", district_id);

		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils
						.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					protected Object parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onSuccess(int i, Header[] headers,
										  String stringResponse, Object o) {

						try {

							JSONObject jsonO = new JSONObject(stringResponse);
							String rsp = jsonO.getString("rsp");
							if ("succ".equals(rsp)) {
								ShopAddressObject mShopAddressObject= HttpUtil.getPerson(stringResponse, ShopAddressObject.class);
								// The field is replaced before the adapter is built, so the item
								// click handler indexes the same list the adapter shows.
								mShopAddressData=mShopAddressObject.getData();
								if (mShopAddressData==null||mShopAddressData.size()==0){
									noData.setVisibility(View.VISIBLE);
									shopList.setVisibility(View.GONE);
								}else{
									shopList.setVisibility(View.VISIBLE);
									noData.setVisibility(View.GONE);
									ShopListAdapter adapter=new ShopListAdapter(StoreListActivity.this,mShopAddressData);
									shopList.setAdapter(adapter);

								}

							}else{
								toast(getResources().getString(R.string.network_request_failed));
							}
							if (dialog!=null){
								dialog.dismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
										  Throwable throwable,
										  String errorResponse, Object o) {
						toast();
						if (dialog!=null){
							dialog.dismiss();
						}
					}
				});
	}


}
