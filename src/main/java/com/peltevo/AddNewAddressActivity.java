/*
 * Collects a new shipping address and saves it on the server as the default address. findViews
 * binds the form and opens the soft keyboard after a delay, and widgetClick either closes the
 * screen, opens the contact or region picker for a result, or starts validation. onActivityResult
 * fills in the region, or the name and phone, choosing by result code. judgeEditText checks the
 * fields in order and only then calls saveAddress, which fills the shared static request params,
 * sends a GET and, on a "succ" reply, returns result code 16 and closes.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加收货地址界面
 */
public class AddNewAddressActivity extends BaseActivity{
	private ImageView closeNewAddress;
	private ImageView mContacts;
	private LinearLayout selectAddress;
	private TextView inputAddress;
	private EditText mName , phoneNumber , detailedAddress , postCode;
	private Button saveAddress;
	/**
	 * Holds the district code from the region picker as text; it stays null until a result with
	 * code 13 arrives, and it is appended to ship_area.
	 */
	private String districtId;// 收货地址 地区代码
	/**
	 * Request codes passed to activityForResults; onActivityResult ignores them and branches on
	 * the result code instead.
	 */
	private int ADDRESS_REQUEST_CODE = 0X01; // 请求码
	private int REQUEST_CONTACT_CODE = 0X02;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_add_new_address);
		intent = getIntent();
		closeNewAddress = (ImageView)findViewById(R.id.close_new_address);
		mContacts = (ImageView)findViewById(R.id.contacts);
		selectAddress = (LinearLayout)findViewById(R.id.select_address);
		inputAddress = (TextView)findViewById(R.id.input_address);
		mName = (EditText)findViewById(R.id.name);
		phoneNumber = (EditText)findViewById(R.id.phone_number);
		detailedAddress = (EditText)findViewById(R.id.detailed_address);
		postCode = (EditText)findViewById(R.id.postcode);
		saveAddress = (Button)findViewById(R.id.save_address);
		//打开键盘
		mName.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			  InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		this.closeNewAddress.setOnClickListener(this);
		this.saveAddress.setOnClickListener(this);
		this.mContacts.setOnClickListener(this);
		this.selectAddress.setOnClickListener(this);
	}
	
	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.close_new_address: // 关闭添加收货地址页面
				finish();
			break;
		case R.id.contacts:
			activityForResults(ContactListActivity.class, REQUEST_CONTACT_CODE);
			break;
		case R.id.select_address: // 查询省市区域
			activityForResults(AddressSelectActivity.class , ADDRESS_REQUEST_CODE);
			break;
		case R.id.save_address: // 保存加的收货地址
			judgeEditText();
			break;
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 13 comes from the region picker; a missing district_id becomes "0", so
		// districtId is never null after this branch.
		if(resultCode == 13){ //返回结果是  地址
			String address = data.getStringExtra("address_name");
			districtId = String.valueOf(data.getIntExtra("district_id", 0));
			inputAddress.setText(address);
		}
		// Result code 15 comes from the contact list and overwrites any name and phone already
		// typed.
		if(resultCode == 15){ //联系人信息
			String contactName = data.getStringExtra("contact_name");
			String contactPhone = data.getStringExtra("contact_phone");
			mName.setText(contactName);
			phoneNumber.setText(contactPhone);
		}
	}

	
	/**
	 * 判断其他部分不为空
	 */
	private void judgeEditText(){
		String address = getTextViewStr(inputAddress);
		String name = getEditTextStr(mName);
		String phone = getEditTextStr(phoneNumber);
		String mAddress = getEditTextStr(detailedAddress);
		String postcode = getEditTextStr(postCode);
		// Checks run in this order and only the first failure is shown; the postcode is never
		// checked and may be sent empty.
		if(StringUtils.isEmpty(name)){
			toast("收货人姓名不能为空");
		}else if(!StringUtils.isPhone(phone)){
			toast("手机号码格式不对，或为空");
		}else if(StringUtils.isEmpty(address)){
			toast("地区信息不能为空");
		}else if(StringUtils.isEmpty(mAddress)){
			toast("详细地址不能为空");
		}else{
			saveAddress(name , phone , address , mAddress ,postcode);
		}
	}
	
	/**
	 * 保存添加的收货地址
	 */
	private void saveAddress(String name , String phone , String address , String mAddress , String postcode ){
		final Dialog dialog = ProgressDialogUtils.createLoadingDialog(this, "正在保存地址");
		dialog.show();
		// Credentials are read from shared preferences on each save; a missing member id sends 0
		// and a missing token sends an empty string.
		final int member_id = application.sp.getInt("memberid", 0);
		String accesstoken = application.sp.getString("accesstoken", "");
		// getParams() is called before any put, so this request is built on the shared static
		// params map.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.save_address");
    	SendAPIRequestUtils.params.put("member_id", member_id);
    	SendAPIRequestUtils.params.put("accesstoken", accesstoken);
    	SendAPIRequestUtils.params.put("ship_name", name);
    	SendAPIRequestUtils.params.put("ship_mobile", phone);
    	// Packs the region text and district code into one value, e.g. region "X" with district 42
    	// gives "mainland:X:42".
    	SendAPIRequestUtils.params.put("ship_area", "mainland:"+address+":"+this.districtId);
    	SendAPIRequestUtils.params.put("ship_addr", mAddress);
    	SendAPIRequestUtils.params.put("ship_zip", postcode);
    	SendAPIRequestUtils.params.put("is_default", "true");
    	HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				try {
					// parseResponse below returns null, so the raw body is parsed here; a reply
					// other than "succ" only closes the dialog with no message, and a body without
					// "rsp" throws into the catch.
					JSONObject obj = new JSONObject(rawJsonResponse);
					String rsp = obj.getString("rsp");
					if("succ".equals(rsp)){
						setResult(16, intent);
						finish(); 
					}  
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					toast();
					dialog.dismiss();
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
