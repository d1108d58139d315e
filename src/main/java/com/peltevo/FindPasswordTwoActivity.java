/*
 * Handles the second step of password recovery: the user types a new password twice. After the
 * length and match checks, it fetches the encryption parameters (account and createtime) for
 * uname. Only then does it submit the password, hashed through extendsPassMd5, with the member id
 * and the lost_token saved by FindPasswordActivity. The second request is sent from inside the
 * first one's success callback, because name and createtime are set only there. The dialog shown
 * in widgetClick is dismissed by whichever handler ends the chain.
 */
package com.peltevo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordTwoActivity extends BaseActivity{

	private ImageView close;

	private EditText uInputPassword;
	private EditText uAffirmPasswrod;
	private Button uSubmit;
	/**
	 * Kept in a field so the encryption-parameter callback can pass it to submitPassword.
	 */
	private String nPass;//密码
	private String memberId;
	private String uname;
	/**
	 * name and createtime are null until getEncryptionParameter succeeds.
	 */
	private String name;//联合加密账号key
	private String createtime;//联合加密时间key
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_find_password_two);
		
		// Extras put by FindPasswordActivity; memberid arrives as a String.
		memberId = getIntent().getStringExtra("memberid");
		uname = getIntent().getStringExtra("uname");
		
		close = (ImageView) findViewById(R.id.close);
		
		uInputPassword = (EditText) findViewById(R.id.input_password);
		uAffirmPasswrod = (EditText) findViewById(R.id.affirm_password);
		uSubmit = (Button) findViewById(R.id.submit);
		
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		uSubmit.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.submit:
			nPass = getEditTextStr(uInputPassword);
			String aPass = getEditTextStr(uAffirmPasswrod);
			
			// Length must be 6 to 32 inclusive: 5 or 33 characters are rejected, while 6 and 32
			// pass.
			if (nPass.length()<6 || nPass.length()>32){
				toast(getResources().getText(R.string.password_erreo));
			}
			else
			{
				if (!aPass.equals(nPass)){
					toast(getResources().getText(R.string.password_erreos));
				}else
				{
					dialog = ProgressDialogUtils.createLoadingDialog(FindPasswordTwoActivity.this, 
							getResources().getString(R.string.get_data));
					dialog.show();
					
					// Starts the two-request chain; the dialog just shown stays up until a later
					// handler dismisses it.
					getEncryptionParameter();
				}
			}
			break;
		}
	}
	
	/**
	 * 提交密码
	 * @param password 密码
	 */
	private void submitPassword(String password){
		//读取保存的token
		String token = application.sp.getString("lost_token", "");
		
		// The token comes from the "lost_token" preference written in the previous step, read with
		// "" as the default.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.lost_reset_password");
		SendAPIRequestUtils.params.put("member_id", memberId);
		SendAPIRequestUtils.params.put("lost_token", token);
		// The password is sent only in hashed form, combined with the account and createtime from
		// the encrypt-params response.
		SendAPIRequestUtils.params.put("password", SendAPIRequestUtils.extendsPassMd5(password, name, createtime));
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
							String status = jsonObject.getString("status");
							// Closes the screen only on a true status; the server message is shown
							// either way.
							if (StringUtils.toBool(status)) {
								finish();
							}
							toast(jsonObject.getString("message"));
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						toast();
						dialog.dismiss();
					}
					
					@Override
					protected Object parseResponse(String arg0, boolean arg1)
							throws Throwable {
						return null;
					}
				});
	}
	
	private void getEncryptionParameter(){
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_encrypt_params");
		SendAPIRequestUtils.params.put("uname", uname);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
							// get(...).toString() accepts any JSON type, so a numeric createtime
							// becomes its decimal text, while a missing key throws JSONException.
							name = jsonObject.get("account").toString();
							createtime = jsonObject.get("createtime").toString();
							
							// Called only once the parameters are stored, which keeps the hash
							// inputs filled.
							submitPassword(nPass);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// Failure only closes the dialog; no message is shown and nothing is
						// submitted.
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1)
							throws Throwable {
						return null;
					}
				});
	}

}
