/*
 * Lets a member pick a service item and request a verification code for a phone number. When the
 * listeners are set, the activity fetches the member's service items. Their names fill serviceItem
 * for a picker dialog on the service-type field, and the picked index selects mproject_id from the
 * parallel mServiceItemData list. Tapping send checks the phone field and, if it passes, sends the
 * phone and the current mproject_id while a loading dialog shows. The close icon finishes the
 * activity.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.ServiceItemData;
import com.peltevo.bean.ServiceItemObject;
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

public class GetConsumptionActivity extends BaseActivity{

	private ServiceItemObject mServiceItemObject;
	private List<ServiceItemData> mServiceItemData;
	private Button mSend;
	private EditText mPhone;
	private Dialog dialog;
	private ImageView closeImage;
	private EditText serviceType;
	/**
	 * Picker labels built from mServiceItemData in the same order, so index which in the dialog
	 * points at the same item in both.
	 */
	private String[] serviceItem;
	/**
	 * Project id of the last picked service item; stays null until an item is chosen, and is put
	 * into the code request as it is.
	 */
	private String mproject_id;
	private List<String> serviceNameList = new ArrayList<>();
	private int member_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_get_consumption);
		// Member id read from preferences under memberid, defaulting to 0; it is sent with the
		// service-item request.
		member_id = application.sp.getInt("memberid", 0);
		closeImage = (ImageView) findViewById(R.id.close);
		mSend = (Button) findViewById(R.id.send);
		mPhone = (EditText) findViewById(R.id.phone);
		serviceType = (EditText) findViewById(R.id.service_type);
	}
	
	@Override
	protected void init() {}
	
	@Override
	protected void setListeners() {
		
		serviceType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GetConsumptionActivity.this);
				builder.setTitle("选择你的服务项目");
				builder.setItems(serviceItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String serType = serviceItem[which];
						serviceType.setText(serType);
						// Since serviceItem was built by walking mServiceItemData in order,
						// picking entry 2 in the dialog takes the id of the third data item.
						mproject_id = mServiceItemData.get(which).getMproject_id();
						dialog.dismiss();
					}
				}).show();
			}
		});
		closeImage.setOnClickListener(this);
		mSend.setOnClickListener(this);
		// The service-item request starts here, so the picker has entries only after its response
		// succeeds.
		getServiceItem();
	}
	
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.send:
			String phone = mPhone.getText().toString();
			// Only input accepted by StringUtils.isPhone is sent; anything else shows the
			// phone-number error toast.
			if(StringUtils.isPhone(phone))
				sendPhoneNumber(phone);
			else
				toast(getResources().getString(R.string.phone_number_erreo));
			break;
		default:
			break;
		}
	}
	
	private void getServiceItem() {
		
		// getParams comes first, then the method name and arguments go into the static params map,
		// which getParameter turns into the parameters for HttpUtil.get.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.serviceplace.get_mproject");
		SendAPIRequestUtils.params.put("member_id", member_id);
		HttpUtil.get(SendAPIRequestUtils.apiService, 
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), 
				new BaseJsonHttpResponseHandler<Object>() {
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Returning null makes the typed response always null, so onSuccess parses
				// rawJsonResponse itself.
				return null;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String rsp = jsonObject.getString("rsp");
					// Only rsp equal to succ is treated as data; any other value shows the
					// request-failed toast.
					if("succ".equals(rsp)){
						mServiceItemObject = HttpUtil.getPerson(rawJsonResponse, ServiceItemObject.class);
						mServiceItemData = mServiceItemObject.getData();
						// Names are appended to serviceNameList and then copied into an array, so
						// items A and B appear in the dialog as A then B.
						for(ServiceItemData sid : mServiceItemData){
							serviceNameList.add(sid.getName());
						}
						serviceItem = serviceNameList.toArray(new String[serviceNameList.size()]);
					}else {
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
		});
			
	}

	private void sendPhoneNumber(String phone) {
		
		// The loading dialog is kept in a field so both callbacks can dismiss it.
		dialog = ProgressDialogUtils.createLoadingDialog(this, getResources().getString(R.string.get_data));
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_vcode");
		SendAPIRequestUtils.params.put("mproject_id", mproject_id);
		SendAPIRequestUtils.params.put("phone", phone);
		HttpUtil.get(SendAPIRequestUtils.apiService, 
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), 
				new BaseJsonHttpResponseHandler<Object>() {
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					// The server's data string is shown as a toast before the loading dialog is
					// dismissed.
					toast(jsonObject.getString("data"));
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object response) {
				toast();
				dialog.dismiss();			
			}
		});
	}
	
}
