/*
 * Lets the user edit the plate number of one car and send it back to the screen that opened this
 * one. findViews reads a MyCarDataList from the launching Intent's "carinfo" extra and puts its
 * plate number in the text field. Saving checks the field is not empty and sends
 * b2c.member.save_plate_number with the member id and access token from shared preferences. On a
 * "succ" reply it returns the new number with result code 28 and closes.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.MyCarDataList;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpddateCarNumberActivity extends BaseActivity{
	private Intent intent;
	private EditText carNumber;
	private ImageView closeCar;
	private Button saveCar;
	private Dialog dialog;
	private MyCarDataList carInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_upddate_car_number);
		intent = getIntent();
		carNumber = (EditText) findViewById(R.id.car_number);
		closeCar = (ImageView) findViewById(R.id.close_car);
		saveCar = (Button) findViewById(R.id.save_car);
		carInfo = (MyCarDataList) intent.getSerializableExtra("carinfo");
		carNumber.setText(carInfo.getPlate_number());
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		// Both views are assigned in findViews, so that hook must have run before this one.
		saveCar.setOnClickListener(this);
		closeCar.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_car://关闭按钮
			finish();
			break;
		case R.id.save_car://保存按钮
			saveCarNumber();
			break;

		default:
			break;
		}
	}
	private void saveCarNumber(){
		final String carN = getEditTextStr(carNumber);
		if(!"".equals(carN)){
			saveNumber(carN);
		}else{
			toast("车牌号码不能为空");
		}
	}
	private void saveNumber(final String carN) {
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在保存");
		dialog.show();
		String accesstoken = application.sp.getString("accesstoken", "");
		int memberid = application.sp.getInt("memberid", 0);
		// SendAPIRequestUtils.params is static and shared by every request these screens build, so
		// all keys for this call are put right before the get.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.save_plate_number");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("library_id",carInfo.getLibrary_id());
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("plate_number",carN);
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response, Object result) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String rsp = jsonObject.getString("rsp");
							if("succ".equals(rsp)){
								// The launching Intent is reused as the result data, so the caller
								// gets its own "carinfo" back plus the new "car_number".
								intent.putExtra("car_number", carN);
								UpddateCarNumberActivity.this.setResult(28, intent);
								finish();
							}else{
								toast(getResources().getString(R.string.network_request_failed));
							}
						} catch (JSONException e) {
							// A reply that is not JSON or has no "rsp" closes the dialog below
							// with no toast, and the screen stays open.
							e.printStackTrace();
						}
						dialog.dismiss();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object response) {
						toast();
						dialog.dismiss();
					}
					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Returning null means the result argument of onSuccess is always null, so
						// the raw response string is parsed there instead.
						return null;
					}
				});	
	}
}
