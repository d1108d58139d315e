/*
 * Binds a phone number or email to the logged-in member. The user record comes in the "personal"
 * extra and the bind target in the "type" extra, where 1 means phone and any other value means
 * email. findViews picks one of four layouts from which of the record's mobile and email strings
 * are empty. The confirm button's text, the title and the picker text then decide which check runs
 * on click. The four request methods fill the shared SendAPIRequestUtils.params map and send it
 * through HttpUtil.get, and check results either call succOk or reset the matching countdown.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.LoginUserInfoData;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述： 绑定手机和邮箱页面。
 * 手机和邮箱都不存在时，直接输入并确认绑定；
 * 只存在手机或只存在邮箱时，先对已有的账号做安全验证；
 * 手机和邮箱都存在时，可通过下拉列表选择验证方式，默认与绑定类型一致。
 **/
public class BindActivity extends BaseActivity {
	
	private Intent intent;
	private Dialog dialog;
	private LoginUserInfoData userData;
	/**
	 * bindType is the "type" extra and defaults to 0; only 1 selects phone, and every other value,
	 * 0 included, selects email. member_id defaults to 0 when the preference is absent.
	 */
	private int  bindType,member_id;
	private LinearLayout ll_email,ll_phone,ll_item;
	private EditText uName, uVcode,inputEmail,inputVcode,mAccountType;
	private TextView getVcode,uGetVcode,tvTitle;
	private Button bt_sure;
	private String accesstoken;
	/**
	 * time drives the phone resend control uGetVcode, while times drives the email resend control
	 * getVcode, despite that field's name.
	 */
	private TimeCount time;
	private TimeCountEmail times;
	
	/**
	 * The click handler indexes this array by the chosen position, so the order must match the
	 * dialog items; picking "取消" matches neither branch and only dismisses the dialog.
	 */
	public String[] accounts = {"手机验证","邮箱验证","取消"};
	@Override
	protected void findViews() {
		setContentView(R.layout.activity_bind);
		ImageView closeRegister = (ImageView) findViewById(R.id.close_register);
		closeRegister.setOnClickListener(this);
		// 120000 ms total with a 1000 ms tick, so each resend control stays locked for two minutes
		// after a successful send.
		time = new TimeCount(120000, 1000);
		times = new TimeCountEmail(120000, 1000);
		
		member_id = application.sp.getInt("memberid", 0);
		// Both values are sent unchanged with every request on this page; an absent token is sent
		// as an empty string.
		accesstoken = application.sp.getString("accesstoken", "");
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
		mAccountType = (EditText) findViewById(R.id.account_type);
		mAccountType.setFocusable(false);
		// The keyboard never opens for this field, but taps still reach the click listener set in
		// setListeners, which shows the chooser dialog.
		mAccountType.setFocusableInTouchMode(false);//失去焦点  and 不可触摸
		
		intent = getIntent();
		// The "personal" extra is required, because userData is dereferenced on the next lines
		// without a check.
		userData = (LoginUserInfoData) intent.getSerializableExtra("personal");
		bindType = intent.getIntExtra("type", 0);
		
		uName = (EditText) findViewById(R.id.input_phone_number);
		uName.setText(userData.getMobile());
		uVcode = (EditText) findViewById(R.id.input_vcode);
		
		inputEmail = (EditText) findViewById(R.id.input_email);
		inputEmail.setText(userData.getEmail());
		inputVcode = (EditText) findViewById(R.id.input_e_vcode);
		uGetVcode = (TextView) findViewById(R.id.get_vcode);
		uGetVcode.setOnClickListener(this);
		
		getVcode = (TextView) findViewById(R.id.getVcode);
		getVcode.setOnClickListener(this);
		
		// Only the empty string counts as missing here; a null mobile or email fails the "".equals
		// test and is treated as present.
		if("".equals(userData.getEmail()) && "".equals(userData.getMobile())){
			// 手机号和邮箱都不存在，绑定手机或者邮箱，然后确定绑定
			if(bindType == 1){
				ll_phone.setVisibility(View.VISIBLE);
				tvTitle.setText("手机绑定");
			}else{
				ll_email.setVisibility(View.VISIBLE);
				tvTitle.setText("邮箱绑定");
			}
			// This exact button text is compared in panDuanBind and succOk to tell first-time
			// binding from security verification, so changing it changes both flows.
			bt_sure.setText("确认绑定");
		}else if("".equals(userData.getEmail()) && !"".equals(userData.getMobile())){
			// 邮箱不存在，有手机，先验证手机
			tvTitle.setText("手机安全验证");
			// The number already on file is locked, so the code is sent to it; the title set just
			// above is matched in panDuanBind to pick the phone check.
			uName.setEnabled(false);
			ll_phone.setVisibility(View.VISIBLE);//EditText不可用，并且使用手机号验证方式
			bt_sure.setText("下一步");
		}else if(!"".equals(userData.getEmail()) && "".equals(userData.getMobile())){
			//手机号不存在，有邮箱，先验证邮箱
			tvTitle.setText("邮箱安全验证");
			// The email on file is locked, and the "邮箱安全验证" title routes the confirm click to the
			// email check.
			inputEmail.setEnabled(false);
			ll_email.setVisibility(View.VISIBLE);//EditText不可用，并且使用邮箱号验证方式
			bt_sure.setText("下一步");
		}else if(!"".equals(userData.getEmail()) && !"".equals(userData.getMobile())){
			//手机号和邮箱都存在，可选择验证方式
			ll_item.setVisibility(View.VISIBLE);
			// The default choice follows bindType; for example, type 2 shows the email panel and
			// puts "邮箱验证" into the picker, which panDuanBind then reads.
			if(bindType == 1){
				// 默认值为手机验证
				ll_phone.setVisibility(View.VISIBLE);
				mAccountType.setText("手机验证");
			}else{
				// 默认值为邮箱验证
				ll_email.setVisibility(View.VISIBLE);
				mAccountType.setText("邮箱验证");
			}
			//手机和邮箱不可编辑
			inputEmail.setEnabled(false);
			uName.setEnabled(false);
			bt_sure.setText("下一步");
		}
	}
	@Override
	protected void init() {
	}
	@Override
	protected void setListeners() {
		mAccountType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BindActivity.this);
				builder.setTitle("选择你的验证方式");
				builder.setCancelable(false);//设置点击空白处无法取消dialog
				builder.setItems(accounts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirm button is made visible whichever item is picked, including
						// "取消".
						bt_sure.setVisibility(View.VISIBLE);
						// For example, which 1 gives "邮箱验证", which shows the email panel, hides
						// the phone panel and stores the text that panDuanBind matches.
						String accType = accounts[which];
						if("手机验证".equals(accType)){
							ll_phone.setVisibility(View.VISIBLE);
							ll_email.setVisibility(View.GONE);
							mAccountType.setText(accType);
						}else if("邮箱验证".equals(accType)){
							ll_email.setVisibility(View.VISIBLE);
							ll_phone.setVisibility(View.GONE);
							mAccountType.setText(accType);
						}
						dialog.dismiss();
					}
				}).show();
			}
		});
	}
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_register:
			finish();
			break;
		case R.id.bt_sure:
			panDuanBind();
			break;
			
		case R.id.get_vcode:	// 获取手机验证码
			// get_vcode is the phone control; an empty number sends no request.
			String mobile = getEditTextStr(uName);
			if(!"".equals(mobile)){
				getPhoneVcode(mobile);
			}
			break;
		// The getVcode id belongs to the email control; an empty address sends no request.
		case R.id.getVcode:	// 获取邮箱验证码
			String email = getEditTextStr(inputEmail);
			if(!"".equals(email)){
				getEmailVcode(email);
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in priority order: button text, then title, then picker text. For example, when
	 * both accounts exist and the picker shows "邮箱验证", neither earlier test matches, so
	 * checkEmailVcode runs with type 2. If nothing matches, the click does nothing.
	 */
	private void panDuanBind() {
		if("确认绑定".equals(bt_sure.getText().toString())){
			// 根据绑定类型校验验证码并绑定
			if(bindType == 1){
				// 绑定手机
				checkSmsVcode(getEditTextStr(uName), getEditTextStr(uVcode),1);
			}else{
				// 绑定邮箱
				checkEmailVcode(getEditTextStr(inputEmail), getEditTextStr(inputVcode),1);
			}
		}else if("手机安全验证".equals(getTextViewStr(tvTitle))){
			// 邮箱不存在，只有手机，验证手机
			checkSmsVcode(getEditTextStr(uName), getEditTextStr(uVcode),2);
		}else if("邮箱安全验证".equals(getTextViewStr(tvTitle))){
			// 手机不存在，只有邮箱，验证邮箱
			checkEmailVcode(getEditTextStr(inputEmail), getEditTextStr(inputVcode),2);
		}else if("手机验证".equals(getEditTextStr(mAccountType))){
			// 手机与邮箱都存在，下拉列表是手机验证，点击下一步，验证手机验证码
			checkSmsVcode(getEditTextStr(uName), getEditTextStr(uVcode),2);
		}else if("邮箱验证".equals(getEditTextStr(mAccountType))){
			// 手机与邮箱都存在，下拉列表是邮箱验证，点击下一步，验证邮箱验证码
			checkEmailVcode(getEditTextStr(inputEmail), getEditTextStr(inputVcode),2);
		}
	}
	/**
	 * 获取手机验证码
	 * @param uname 手机号
	 */
	public void getPhoneVcode(String uname){
		// The dialog field is replaced on each request, and the callbacks dismiss whatever dialog
		// the field holds in both the success and failure paths.
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在获取验证码");
		dialog.show();
		// getParams is called before the shared static params map is filled; every request in this
		// file builds its query through that map.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.send_sms_vcode");
		SendAPIRequestUtils.params.put("mobile", uname);
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>(){

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returning null means the response argument is always null, so the callbacks
				// parse rawJsonResponse themselves.
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					// The countdown starts only when the server's "data" text is exactly "发送成功";
					// any other text is only shown in the toast.
					if("发送成功".equals(jsonObject.getString("data"))){
						time.start();
					}
					toast(jsonObject.getString("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissal sits after the try block, so the dialog closes even when the body is
				// not valid JSON.
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				toast();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 获取邮箱验证码
	 * @param email 邮箱账号
	 */
	public void getEmailVcode(String email){
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在获取验证码");
		dialog.show();
		SendAPIRequestUtils.getParams();
		// This follows the same flow as getPhoneVcode but uses the email send method, and on
		// success it starts times instead of time.
		SendAPIRequestUtils.params.put("method", "b2c.member.send_email_vcode");
		SendAPIRequestUtils.params.put("email", email);
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>(){

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					if("发送成功".equals(jsonObject.getString("data"))){
						times.start();
					}
					toast(jsonObject.getString("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				toast();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 检验手机验证码
	 * @param mobile 手机号
	 * @param vCode　验证码
	 * @param type 1表示确认绑定，否则表示安全验证
	 */
	public void checkSmsVcode(String mobile,String vCode,final int type){
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在获取验证码");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.check_sms_vcode");
		SendAPIRequestUtils.params.put("mobile", mobile);
		// The member's uname from the passed record is sent alongside the number being checked.
		SendAPIRequestUtils.params.put("uname", userData.getUname());
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("vcode", vCode);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		// "op" 1 is added only for the binding call from the "确认绑定" state; security verification
		// (type 2) omits it.
		if(type == 1){
			SendAPIRequestUtils.params.put("op", 1);
		}
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>(){

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					// The server's "data" text is shown before branching, so the user sees it
					// whether or not the check passed.
					Toast.makeText(BindActivity.this,jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					if("操作成功".equals(jsonObject.getString("data"))){
						// 成功跳转页面
						succOk();
					}else{
						// 失败，重置获取验证码按钮
						time.cancel();
						// Calling onFinish right after cancel restores the "重新发送" phone control at
						// once instead of waiting out the remaining seconds.
						time.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				toast();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 检验邮箱验证码
	 * @param email 邮箱账号
	 * @param vCode　验证码
	 * @param type 1表示确认绑定，否则表示安全验证
	 */
	public void checkEmailVcode(String email,String vCode,final int type){
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在获取验证码");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.check_email_vcode");
		SendAPIRequestUtils.params.put("email", email);
		// As with the SMS check, the uname comes from the passed record, while the address comes
		// from the input field.
		SendAPIRequestUtils.params.put("uname", userData.getUname());
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("vcode", vCode);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		if(type == 1){
			SendAPIRequestUtils.params.put("op", 1);
		}
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>(){

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					Toast.makeText(BindActivity.this,jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					if("操作成功".equals(jsonObject.getString("data"))){	
						// 成功跳转页面
						succOk();
					}else{
						// 失败，重置获取验证码按钮
						times.cancel();
						// This resets the email resend control the same way as the SMS check
						// resets the phone control.
						times.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				toast();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 验证成功，绑定页面跳转
	 */
	private void succOk(){
	    // The button text is read again here: after a completed bind, a local broadcast with
	    // action "android.intent.action.CART" is sent; after verification, the next screen is
	    // opened.
	    if("确认绑定".equals(bt_sure.getText().toString())){
			//绑定成功，发送广播更新界面
			Intent intents = new Intent("android.intent.action.CART");
			LocalBroadcastManager.getInstance(BindActivity.this).sendBroadcast(intents);
		}else{
			Intent intent = new Intent(BindActivity.this,ChangeBindPhoneActivity.class);
        	// Any bindType other than 1, including the default 0, is passed on as 2.
        	if(bindType == 1){
        		intent.putExtra("bindType", 1);
        	}else{
        		intent.putExtra("bindType", 2);
        	}
			startActivity(intent);
		}
		// finish runs in both branches, so this page never stays open after a successful check.
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timers are cancelled so that no tick or finish callback updates views of a destroyed
		// activity.
		time.cancel();
		times.cancel();
	}
	
	/**
	 * 自定义获取手机验证码倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * This timer locks the phone resend control, uGetVcode.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
		    super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// onFinish calls setEnabled(true), while onTick only makes the control unclickable;
			// checkSmsVcode also calls onFinish directly on failure.
			uGetVcode.setText("重新发送");
			uGetVcode.setClickable(true);
			uGetVcode.setEnabled(true);
			if(this != null){
				uGetVcode.setBackgroundResource(R.color.login_button_color);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			uGetVcode.setClickable(false);
			// Integer division truncates; for example, 45600 ms left shows "45秒后可重发".
			uGetVcode.setText(millisUntilFinished / 1000 + "秒后可重发");
			if(this != null){
				uGetVcode.setBackgroundResource(R.color.common_signin_btn_light_text_focused);
			}
		}
	}
   
	/**
	 * 自定义获取邮箱验证码倒计时
	 * 
	 */
	class TimeCountEmail extends CountDownTimer {
		/**
		 * This timer has the same behaviour as TimeCount, applied to the email resend control
		 * getVcode.
		 */
		public TimeCountEmail(long millisInFuture, long countDownInterval) {
		    super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getVcode.setText("重新发送");
			getVcode.setClickable(true);
			getVcode.setEnabled(true);
			if(this != null){
				getVcode.setBackgroundResource(R.color.login_button_color);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getVcode.setClickable(false);
			// For example, 119800 ms left shows "119秒后可重发".
			getVcode.setText(millisUntilFinished / 1000 + "秒后可重发");
			if(this != null){
				getVcode.setBackgroundResource(R.color.common_signin_btn_light_text_focused);
			}
		}
	}
}
