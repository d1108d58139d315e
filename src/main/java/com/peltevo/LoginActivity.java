/*
 * Logs a member in by two server calls. get_encrypt_params turns the typed name into an account
 * and its createtime. signin then sends that account with the password hashed by extendsPassMd5
 * against both values. A success stores memberid and accesstoken, keeps the login through keep and
 * closes through loggedIn. WeChat login hands off to the WeChat app, and onResume reads the
 * outcome from shared preferences. One loading dialog stays up across both password requests.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a member in with name and password or through WeChat, or opens registration or password
 * recovery. A WeChat account not yet linked to a member is linked by the next password login.
 */
public class LoginActivity extends BaseActivity {

	private EditText uName, uPassword;
	private Dialog dialog;
	/**
	 * Set only when WeChat login was started, so onResume checks the outcome only on the return
	 * from that hand-off.
	 */
	private boolean weixin;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_login);
		uName = (EditText) findViewById(R.id.input_username);
		uPassword = (EditText) findViewById(R.id.input_password);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.close_login).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.to_register).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		findViewById(R.id.weixin_login).setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_login:
			finish();
			break;
		case R.id.login:
			String name = getEditTextStr(uName);
			String pass = getEditTextStr(uPassword);
			// Both fields must be non-empty before any request goes out.
			if (name.length() == 0 || pass.length() == 0) {
				toast(getResources().getText(R.string.login_empty));
			} else {
				dialog = ProgressDialogUtils.createLoadingDialog(this, "正在登录");
				dialog.show();
				getEncryptionParameter(name, pass);
			}
			break;
		case R.id.to_register:
			activityForResults(RegisterUserActivity.class, 1);
			break;
		case R.id.forget_password:
			gotoActivity(FindPasswordActivity.class);
			break;
		case R.id.weixin_login:
			// False marks this WeChat auth as a plain login rather than the linking that loggedIn
			// starts.
			application.sp.edit().putBoolean("WX_BIND_LOGIN", false).commit();
			weixin = true;
			sendAuth();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (weixin) {
			weixin = false;
			// A WeChat login that already signed a member in closes this screen; an unlinked
			// WeChat account instead asks for a password login that will link it.
			if (application.sp.getBoolean("LOGIN_STATUS", false)) {
				finish();
			} else if (weixinToBind()) {
				toast(getResources().getText(R.string.weixin_bind_hint));
			}
		}
	}

	/** WeChat signed in with an account that no member is linked to yet (WXEntryActivity). */
	private boolean weixinToBind() {
		// The default 2 means a missing entry never counts as waiting to bind; only a stored 0
		// does.
		return application.sp.getInt("wx_login_first_bind" + application.sp.getString("weixin_open_id", ""), 2) == 0;
	}

	private void sendAuth() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		application.api.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			// The registration signed in and kept the login already.
			loggedIn();
		}
	}

	private void getEncryptionParameter(final String name, final String pass) {
		// getParams is called before the keys go into SendAPIRequestUtils.params, a static map
		// that every request here fills in turn.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_encrypt_params");
		SendAPIRequestUtils.params.put("uname", name);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int i, Header[] headers, String s, Object o) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// data is read before rsp is checked, so a reply without it lands in the catch
					// and only closes the dialog.
					JSONObject data = jsonObject.getJSONObject("data");
					if ("succ".equals(jsonObject.getString("rsp"))) {
						// On success the dialog is left showing, and toLogin's handlers close it.
						toLogin(name, pass, data.getString("account"), data.getString("createtime"));
						return;
					}
					toast(data.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
				dialog.dismiss();
				toast();
			}

			@Override
			protected Object parseResponse(String s, boolean b) throws Throwable {
				return null;
			}
		});
	}

	private void toLogin(final String name, final String pass, final String account, final String createtime) {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.signin");
		SendAPIRequestUtils.params.put("uname", account);
		// Sends the same salted hash that keep stores, built from the account and createtime
		// returned by the first call.
		SendAPIRequestUtils.params.put("password", SendAPIRequestUtils.extendsPassMd5(pass, account, createtime));
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int i, Header[] headers, String s, Object o) {
				dialog.dismiss();
				try {
					JSONObject dataobj = new JSONObject(s).getJSONObject("data");
					toast(dataobj.getString("message"));
					// The server's message is shown either way; only status "true" counts as
					// logged in.
					if ("true".equals(dataobj.getString("status"))) {
						// memberid and accesstoken are what the member screens read back to send
						// with their own requests.
						application.sp.edit().putInt("memberid", Integer.valueOf(dataobj.getString("member_id")))
								.putString("accesstoken", dataobj.getString("accesstoken")).commit();
						keep(application.sp, name, pass, account, createtime);
						loggedIn();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
				dialog.dismiss();
				toast();
			}

			@Override
			protected Object parseResponse(String s, boolean b) throws Throwable {
				return null;
			}
		});
	}

	/**
	 * Keeps the login as the other screens read it: the silent re-login, password change and rebinding.
	 * The password is kept only as the salted hash that signin sends, never as typed.
	 */
	static void keep(SharedPreferences sp, String name, String pass, String account, String createtime) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("LOGIN_STATUS", true);
		edit.putString("username", name);
		edit.putString("password", SendAPIRequestUtils.extendsPassMd5(pass, account, createtime));
		// A name that StringUtils.isPhone accepts gives "mobile", else a name containing "@" gives
		// "email", else "uname".
		edit.putString("login_type", StringUtils.isPhone(name) ? "mobile" : name.contains("@") ? "email" : "uname");
		edit.putString("acctoun", account);
		edit.putString("createtime", createtime);
		// createtime is kept both plainly and under a key ending in the account, so it can be
		// found for that account later.
		edit.putString("createtime" + account, createtime);
		edit.putBoolean("reset", true);
		// The WX, XL and QQ login status ints are reset to 0, as this login was by password.
		edit.putInt("WX_LOGIN_STATUS", 0);
		edit.putInt("XL_LOGIN_STATUS", 0);
		edit.putInt("QQ_LOGIN_STATUS", 0);
		edit.commit();
	}

	/**
	 * Closes after any login; if an unlinked WeChat account is waiting, it first starts a second
	 * WeChat auth with WX_BIND_LOGIN true so that account is linked to this member.
	 */
	private void loggedIn() {
		if (weixinToBind()) {
			// WXEntryActivity links the WeChat account to this member.
			application.sp.edit().putBoolean("WX_BIND_LOGIN", true).commit();
			sendAuth();
		}
		finish();
	}
}
