/*
 * Edits one saved shipping address passed in as the "address_info" extra, and sends save,
 * set-default and delete requests for it to the remote API. findViews reads the extra and the
 * stored member id and access token, and binds the views; init fills the form from the address;
 * clicks are routed through widgetClick. The region and contact pickers are started for a result,
 * and their replies, told apart by result code, update the form. Each request fills the shared
 * static SendAPIRequestUtils.params and shows a loading dialog. On a "succ" reply it sets a result
 * code on the launching intent: 17 for save, 23 for default and 24 for delete; the last two also
 * finish.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.AddressListData;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.StringTokenizer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfoActivity extends BaseActivity {
	
	/**
	 * Request codes for the two pickers. onActivityResult tells replies apart by result code, so
	 * these values are never compared there.
	 */
	private int ADDRESS_REQUEST_CODE = 1;
	private int REQUEST_CONTACT_CODE = 2;
	private int member_id;
	private String accesstoken;
	/**
	 * Region id that ends ship_area. It comes from the stored address in init or from the region
	 * picker, and is sent back on save.
	 */
	private String districtId;
	/**
	 * The launching intent, reused as the result intent for every setResult call here.
	 */
	private Intent intent;
	/**
	 * Address being edited. The save, default and delete paths all read its ship id or default
	 * flag, so they need it to be non-null.
	 */
	private AddressListData addressInfo;
	
	private ImageView closeNewAddress;
	private ImageView mContacts;
	
	private TextView updateAddress;
	private LinearLayout selectAddress;
	private TextView inputAddress;
	private EditText mName;
	private EditText phoneNumber;
	private EditText detailedAddress;
	private EditText postCode;
	private Button defaultAddress;
	private Button deleteAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		
		setContentView(R.layout.activity_address_info);
		intent = getIntent();
		addressInfo = (AddressListData) intent.getSerializableExtra("address_info");
		// Falls back to member id 0 and an empty token when none are stored; both go into every
		// request.
		member_id = application.sp.getInt("memberid", 0); 
		accesstoken = application.sp.getString("accesstoken", "");
		closeNewAddress = (ImageView) findViewById(R.id.close_new_address);
		updateAddress = (TextView) findViewById(R.id.update);
		mContacts = (ImageView) findViewById(R.id.contacts);
		selectAddress = (LinearLayout) findViewById(R.id.l_select_address);
		inputAddress = (TextView) findViewById(R.id.input_address);
		mName = (EditText) findViewById(R.id.name);
		phoneNumber = (EditText) findViewById(R.id.phone_number);
		detailedAddress = (EditText) findViewById(R.id.detailed_address);
		postCode = (EditText) findViewById(R.id.postcode);
		defaultAddress = (Button) findViewById(R.id.default_address);
		deleteAddress = (Button) findViewById(R.id.delete_address);
		
	}


	@Override
	protected void init() {
		
		if (addressInfo != null) {
			mName.setText(addressInfo.getShip_name());
			// ship_area has the form "mainland:<area name>:<district id>"
			String address = addressInfo.getShip_area();
			// The first token, the region scope, is skipped; the name and id are kept. For
			// example, "mainland:A/B/C:57" gives the label "A/B/C" and districtId "57". Fewer than
			// three non-empty parts make nextToken throw NoSuchElementException, and a ':' inside
			// the name would shift the parts.
			StringTokenizer stringTokenizer = new StringTokenizer(address, ":");
			stringTokenizer.nextToken();
			address = stringTokenizer.nextToken();
			districtId = stringTokenizer.nextToken();
			inputAddress.setText(address);
			phoneNumber.setText(addressInfo.getShip_mobile());
			detailedAddress.setText(addressInfo.getShip_addr());
			postCode.setText(addressInfo.getShip_zip());
		}
		
	}

	@Override
	protected void setListeners() {
		mContacts.setOnClickListener(this);
		selectAddress.setOnClickListener(this);
		closeNewAddress.setOnClickListener(this);
		updateAddress.setOnClickListener(this);
		defaultAddress.setOnClickListener(this);
		deleteAddress.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		
		switch (v.getId()) {
		case R.id.update:
			judgeTextView();
			break;
			
		case R.id.close_new_address:
			finish();
			break;
			
		case R.id.contacts:
			activityForResults(ContactListActivity.class, REQUEST_CONTACT_CODE);
			break;
			
		case R.id.l_select_address:
			// This local Intent shadows the field, so the launching intent kept for results is
			// left untouched.
			Intent intent = new Intent(this, AddressSelectActivity.class);
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);
			break;
			
		case R.id.default_address:
			// Is_default is compared as the string "true". An address that is already the default
			// gets only a notice and no request.
			if ("true".equals(addressInfo.getIs_default())) {
				toast("已设置默认");
			} else {
				setDefaultAddress();
			}
			break;
		
		case R.id.delete_address:
			deleteAddressDialog();
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Replies are matched by result code alone. Code 13 comes from AddressSelectActivity with
		// the picked region path and id; both branches expect data to be non-null.
		if (resultCode == 13) {
			String addressName = data.getStringExtra("address_name");
			// A missing district_id extra yields "0".
			districtId = String.valueOf(data.getIntExtra("district_id", 0));
			inputAddress.setText(addressName);
		} 
		
		// Code 15 carries a picked contact's name and phone, which overwrite the name and phone
		// fields.
		if (resultCode == 15) {
			String contactName = data.getStringExtra("contact_name");
			String contactPhone = data.getStringExtra("contact_phone");
			mName.setText(contactName);
			phoneNumber.setText(contactPhone);
		}
		
	}
	
	private void deleteAddressDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除账户");
		builder.setMessage("确定要删除吗?");
		// The negative button carries the confirm label and runs the deletion; the positive one
		// only closes. setCancelable(false) below forces one of the two to be chosen.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteAddress();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	
	//删除地址
	private void deleteAddress() {
		
		final Dialog dialog = ProgressDialogUtils.createLoadingDialog(AddressInfoActivity.this, "删除地址");
		dialog.show();
		
		// params is a static map shared by every request built in this class and in
		// AddressSelectActivity. getParams is called first, then the map is filled and handed
		// straight to the request.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.delete_member_addr");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("addr_id", addressInfo.getShip_id());
		HttpUtil.get(SendAPIRequestUtils.apiService, 
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), 
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						try {
							// The reply is read from the raw text because parseResponse below
							// returns null. Any rsp other than "succ" just closes the dialog and
							// leaves the screen open.
							JSONObject mJsonObject = new JSONObject(rawJsonResponse);
							String rsp = mJsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								// The deleted address is put back on the result intent, with code
								// 24, before the screen finishes.
								intent.putExtra("address_info", addressInfo);
								setResult(24, intent);
								finish();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						// On a network or HTTP failure a message is shown, the dialog is closed
						// and the screen stays open.
						toast();
						dialog.dismiss();
					}

					// Returning null skips typed parsing, so the callbacks receive null for the
					// parsed object and work from the raw JSON.
					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						return null;
					}
		});
	} 
	
	
	//设置默认地址
	private void setDefaultAddress() {
		
		final Dialog dialog = ProgressDialogUtils.createLoadingDialog(AddressInfoActivity.this, "设置默认地址");
		dialog.show();
		
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.set_default_addr");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("addr_id", addressInfo.getShip_id());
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
								// Result 23 is set on the launching intent with no extra added
								// before finishing.
								setResult(23, intent);
								toast("默认成功");
								finish();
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
	
	
	/**
	 * Switches the form between editable and read-only. Enabling also focuses the name field and
	 * toggles the soft keyboard through a Runnable posted on mName with a 500 ms delay; disabling
	 * only drops focusability. The region picker row and the contacts icon are enabled or disabled
	 * to match.
	 */
	private void setFocusable(boolean focus) {
		
		if (focus){
			mName.setFocusable(focus);
			mName.setFocusableInTouchMode(focus);
			mName.requestFocus();
			mName.requestFocusFromTouch();
			mName.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 500);
		} else {
			mName.setFocusable(focus);
			mName.setFocusableInTouchMode(focus);
		}
		selectAddress.setEnabled(focus);
		mContacts.setEnabled(focus);
		phoneNumber.setFocusable(focus);
		phoneNumber.setFocusableInTouchMode(focus);
		detailedAddress.setFocusable(focus);
		detailedAddress.setFocusableInTouchMode(focus);
		postCode.setFocusable(focus);
		postCode.setFocusableInTouchMode(focus);
	}
	
	private void judgeTextView() {
		
		// Checks run in a fixed order and stop at the first failure, each with its own toast: name
		// non-empty, phone passing StringUtils.isPhone, region label non-empty, then detailed
		// address non-empty. The postcode is never checked and may be sent empty.
		String address = getTextViewStr(inputAddress);
		String name = getEditTextStr(mName);
		String phone = getEditTextStr(phoneNumber);
		String mAddress = getEditTextStr(detailedAddress);
		String postcode = getEditTextStr(postCode);
		
		if (!StringUtils.isEmpty(name)) {
			if (StringUtils.isPhone(phone)) {
				if (!StringUtils.isEmpty(address)) {
					if (!StringUtils.isEmpty(mAddress)) {
						saveAddress(name, phone, address, mAddress, postcode);
					} else {
						toast("详细地址不能为空");
					}
				} else {
					toast("地区信息不能为空");
				}
			} else {
				toast("手机号码格式不对，或为空");
			}
		} else {
			toast("收货人姓名不能为空");
		}
		
	}
	
	
	private void saveAddress(String name,String phone,
			String address,String mAddress,String postcode) {
		
		final Dialog dialog = ProgressDialogUtils.createLoadingDialog(AddressInfoActivity.this, "正在保存地址");
		dialog.show();
		
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.save_address");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("ship_name", name);
		SendAPIRequestUtils.params.put("ship_mobile", phone);
		// Rebuilds ship_area in the form init parses. For example, the label "A/B/C" with
		// districtId "57" gives "mainland:A/B/C:57".
		SendAPIRequestUtils.params.put("ship_area", "mainland:" +  address + ":" + districtId);
		SendAPIRequestUtils.params.put("ship_addr", mAddress);
		SendAPIRequestUtils.params.put("ship_zip", postcode);
		SendAPIRequestUtils.params.put("ship_id", addressInfo.getShip_id());
		
		// The default state is kept as it was: the string "true" becomes 1, and anything else
		// becomes 0.
		if ("true".equals(addressInfo.getIs_default())) {
			SendAPIRequestUtils.params.put("is_default", 1);
		} else {
			SendAPIRequestUtils.params.put("is_default", 0);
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
								// Unlike the default and delete paths, a successful save sets
								// result 17 but does not finish, so the form stays open.
								setResult(17, intent);
								Toast.makeText(AddressInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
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
}
