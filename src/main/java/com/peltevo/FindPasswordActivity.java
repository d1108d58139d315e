/*
 * Handles the first step of password recovery by phone number. Tapping get_vcode requests an SMS
 * code. A matching success message starts a 120-second TimeCount, which greys out the button and
 * shows the seconds left. Tapping affirm sends the number and code for verification. The handler
 * stores the returned lost_token in shared preferences and, when status is true, opens
 * FindPasswordTwoActivity with the member id and phone number, then finishes.
 * FindPasswordTwoActivity reads the token back from the same preference key, so saveToken must run
 * before that screen submits.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity{

	private ImageView closeFindPass;
	private EditText uName;
	private EditText uVcode;
	private TextView getVcode;
	private Button uAffirm;
	/**
	 * Created in findViews and started only from a successful send-code response.
	 */
	private TimeCount time;//计时器
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_find_password);
		
		// 120000 ms in total with a tick every 1000 ms, so the label counts down about 120 steps.
		time = new TimeCount(120000, 1000);//构造CountDownTimer对象
		closeFindPass = (ImageView) findViewById(R.id.close_findpass);
		uName = (EditText) findViewById(R.id.input_phone_number);
		uVcode = (EditText) findViewById(R.id.input_vcode);
		getVcode = (TextView) findViewById(R.id.get_vcode);
		uAffirm = (Button) findViewById(R.id.affirm);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		closeFindPass.setOnClickListener(this);
		getVcode.setOnClickListener(this);
		uAffirm.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_findpass:
			finish();
			break;
		case R.id.get_vcode:
			verifyPhone();
			break;
		case R.id.affirm:
			submitFind();
			break;
		}
	}
	
	private void submitFind(){
		String uname = uName.getText().toString();
		String vcode = uVcode.getText().toString();
		
		// Only an empty code is rejected here; the phone number is sent as typed.
		if (vcode.length()!=0) {
			findPassword(uname, vcode);
		}else {
			toast("请输入的验证码");
		}
	}
	
	/**
	 * No format check is done, so an empty field is sent to the server as an empty mobile value.
	 */
	private void verifyPhone(){
		String uname = uName.getText().toString();
		getVcode(uname);
					
	}

	/**
	 * uname is final so the callback can forward it to the next screen.
	 */
	private void findPassword(final String uname,String vcode){
		dialog = ProgressDialogUtils.createLoadingDialog(FindPasswordActivity.this, 
				getResources().getString(R.string.get_data));
		dialog.show();
		
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.lost_verify_vcode");
		SendAPIRequestUtils.params.put("mobile", uname);
		SendAPIRequestUtils.params.put("vcode", vcode);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
						
							String status = jsonObject.getString("status");
							// optString yields "" when the key is absent, so a failed verification
							// still overwrites any earlier stored token with an empty string.
							String token = jsonObject.optString("lost_token");
							String member_id = jsonObject.optString("member_id");
							saveToken(token);
							
							// Moves on only when the status text converts to true; otherwise the
							// user stays here to retry.
							if (StringUtils.toBool(status)) {
								Intent intent = new Intent(FindPasswordActivity.this,FindPasswordTwoActivity.class);
								intent.putExtra("memberid", member_id);
								intent.putExtra("uname", uname);
								startActivity(intent);
								finish();
							}
							// The server message is shown on both outcomes, including after the
							// next activity has been started.
							Toast.makeText(FindPasswordActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						Toast.makeText(FindPasswordActivity.this, getResources().getText(R.string.network_connectionless), 
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
					
					@Override
					protected Object parseResponse(String arg0, boolean arg1)
							throws Throwable {
						return null;
					}
				});
	}
	
	/**
	 * 保存校验验证码返回的令牌
	 * @param token 令牌
	 */
	private void saveToken(String token){
		// Uses the same preferences and key that FindPasswordTwoActivity reads; commit writes
		// synchronously before the next screen can start.
		SharedPreferences.Editor edit = application.sp.edit();
		edit.putString("lost_token", token);
		edit.commit();
	}
	
	/**
	 * 获取验证码
	 * @param uname 手机号
	 */
	public void getVcode(final String uname){
		
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.lost_send_vcode");
		SendAPIRequestUtils.params.put("mobile", uname);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
							String message = jsonObject.getString("message");
							
							// The timer starts only when the message equals this exact literal, so
							// any other wording leaves the button clickable.
							if ("短信发送成功".equals(message)) {
								//计时器开始计时
								time.start();
							}
							
							// Logs the whole raw response at debug level.
							Log.d("pppppppp", rawJsonResponse);
							Toast.makeText(FindPasswordActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						Toast.makeText(FindPasswordActivity.this, getResources().getText(R.string.network_connectionless), 
								Toast.LENGTH_SHORT).show();
					}
					
					@Override
					protected Object parseResponse(String arg0, boolean arg1)
							throws Throwable {
						return null;
					}
				});
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		/**
		 * The arguments are passed straight to CountDownTimer, which calls onTick every interval
		 * and onFinish at the end.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Clickable and enabled are both restored, undoing what onTick set.
			getVcode.setText("重新发送");
			getVcode.setClickable(true);
			getVcode.setEnabled(true);
			
			if (this !=null) {
				getVcode.setBackgroundResource(R.color.login_button_color);//恢复 按钮原样
			}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-applied on every tick, so the button stays blocked for the full countdown.
			getVcode.setClickable(false);
			// Integer division truncates; for example, 119999 ms shows as 119.
			getVcode.setText(millisUntilFinished / 1000 + "秒后可重发");
			
			if (this != null) {
				getVcode.setBackgroundResource(R.color.common_signin_btn_light_text_focused);//改变按钮变灰
			}
		}
	}
}
