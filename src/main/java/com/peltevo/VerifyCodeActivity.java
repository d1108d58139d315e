/*
 * Checks a consumption code in two steps, and the button's own label records which step comes
 * next. Under the query label, a press sends b2c.member.select_member_code, shows the store name,
 * service type and expiry, and relabels the button for verification. The next press sends
 * b2c.serviceplace.doVerifyCode, and a "10000" result puts the query label back and clears the
 * three text views. The member id comes from shared preferences in findViews, and both requests
 * share the one dialog field.
 */
package com.peltevo;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeActivity extends BaseActivity{
	private Button mVerify;
	private TextView tvName;
	private TextView tvStoreName;
	private TextView tvTime;
	private ImageView close;	
	/**
	 * Falls back to 0 when no "memberid" is stored.
	 */
	private int memberid;
	private EditText verify_code;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_verify_code);
		memberid = application.sp.getInt("memberid", 0);
		close = (ImageView) findViewById(R.id.close);
		mVerify = (Button) findViewById(R.id.verify);
		verify_code = (EditText) findViewById(R.id.verify_code);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvStoreName = (TextView) findViewById(R.id.tv_store_name);
		tvTime = (TextView) findViewById(R.id.tv_time);

	}
	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		mVerify.setOnClickListener(this);		
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.verify:
			String verCode= getEditTextStr(verify_code);
			if(StringUtils.isEmpty(verCode)){
				toast("消费码不能为空");
			}else{
				String btName=mVerify.getText().toString();
				// The label texts set in findVerifyCodeType and verifyCode must match this literal
				// exactly, or every press goes to verifyCode.
				if("查询消费码服务类型".equals(btName)){
					findVerifyCodeType(verCode);
				}else{
					verifyCode(verCode);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 查询验证码服务类型
	 */
	private void findVerifyCodeType(final String verCode){		
		// Each call builds a new dialog into the shared field, and the callback dismisses whatever
		// the field holds when the reply arrives.
		dialog=ProgressDialogUtils.createLoadingDialog(this,getResources().getString(R.string.get_data));
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.select_member_code");
		SendAPIRequestUtils.params.put("member_id",memberid);
		SendAPIRequestUtils.params.put("vcode",verCode);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String response, Object result) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String rsp = jsonObject.getString("rsp");
							if("succ".equals(rsp)){
								toast("查询成功");
								// A "data" that is not an object throws into the catch, which
								// skips the relabel but still closes the dialog.
								JSONObject data= jsonObject.getJSONObject("data");
								String name=data.getString("name");
								// store_name is optional. A reply without it hides this view,
								// one without a name hides tvName and tvTime, until a reply
								// that has them shows them again.
								if(data.has("store_name")){
									String store_name=data.getString("store_name");
									tvStoreName.setText(store_name);
									tvStoreName.setVisibility(View.VISIBLE);
								}else{
									tvStoreName.setVisibility(View.GONE);
								}
								
								if(!StringUtils.isEmpty(name)){
									tvName.setText("消费码服务类型:"+name);
									tvName.setVisibility(View.VISIBLE);
									tvTime.setVisibility(View.VISIBLE);
								}else{
									tvName.setVisibility(View.GONE);
									tvTime.setVisibility(View.GONE);
								}
								
								String expire_time=data.getString("expire_time");
								// A digits-only value is treated as a timestamp and formatted by
								// StringUtils.getDataOne, for example "1700000000". Anything else,
								// such as "2024-01-01", is shown as sent. An empty string also
								// counts as digits here.
								if(isNumeric(expire_time)){
									tvTime.setText("有效期:"+StringUtils.getDataOne(expire_time));
								}else{
									tvTime.setText("有效期:"+expire_time);
								}
									
								
								// Changing the label sends the next press of this button to
								// verifyCode.
								mVerify.setText("验证消费码");								
							}else{
								// On failure "data" holds the message to show, not an object.
								String data=jsonObject.getString("data");
								toast(data);
								
							}
						} catch (JSONException e) {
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
						return null;
					}
				});	
	}
	
	//判断是否为整数
	public   boolean isNumeric(String str){ 
		  // Uses matches, so the whole string must fit. "123" gives true and "12a" gives false.
		  // Because of the *, "" also gives true. Signs and decimal points give false.
		  Pattern pattern = Pattern.compile("[0-9]*"); 
		  Matcher isNum = pattern.matcher(str);
		   if( !isNum.matches() ){
		       return false; 
		   } 
		   return true; 
		}
	/** 
	 * 验证消费码
	 */
	private void verifyCode(final String verCode){
		dialog=ProgressDialogUtils.createLoadingDialog(this,getResources().getString(R.string.get_data));
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.serviceplace.doVerifyCode");
		SendAPIRequestUtils.params.put("member_id",memberid);
		SendAPIRequestUtils.params.put("vcode",verCode);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String response, Object result) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// This endpoint reports its outcome under "res" as the code "10000",
							// not under "rsp" as "succ".
							String rsp = jsonObject.getString("res");//10000
							// The message is read before the check, so it is toasted whether the
							// code is success or not. A missing "data" throws and shows nothing.
							String msg=jsonObject.getString("data");
							Log.d("bbbbbbbb", ""+jsonObject);
							Log.d("bbbbbbb",rsp);
							if("10000".equals(rsp)){
								// The texts are cleared but visibility is left as it was, and the
								// next press goes back to the query step.
								mVerify.setText("查询消费码服务类型");
								tvStoreName.setText("");
								tvName.setText("");
								tvTime.setText("");								
							}
							toast(msg);
						} catch (JSONException e) {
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
						return null;
					}
				});				
	}
}
