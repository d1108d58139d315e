/*
 * Renews the shop's access token for a logged-in user once ten minutes have passed since the last
 * stamped login time. aginGetToken picks the renewal path from flags in application.sp. A working
 * WeChat, Weibo or QQ login is renewed through bindUser's trust_login call. Anything else goes
 * through getEncryptionParameter and then toLogin, which signs in again with the stored username
 * and password. A successful renewal sets "reset" to true, so the next aginGetToken call restamps
 * SAVE_CURRENT_TIME and starts a new ten-minute window. Requests share the static
 * SendAPIRequestUtils.params map with other callers.
 */
package com.peltevo.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.applications.MyApplication;
import com.peltevo.bean.LoginUserInfoData;
import com.peltevo.bean.WxLoginInfoData;
import com.peltevo.bean.WxLoginInfoObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WxLogin {

	/**
	 * Set by aginGetToken, and bindUser sets application as well. getEncryptionParameter and
	 * toLogin read both fields, so they depend on aginGetToken having run on this instance.
	 */
	private MyApplication application;
	private Context mContex;

	// 获取登录token
	public void aginGetToken(Context mContext) {
		this.mContex = mContext;
		application = ((MyApplication) mContext.getApplicationContext());
		// Does nothing unless LOGIN_STATUS is true.
		if (application.sp.getBoolean("LOGIN_STATUS", false)) {
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			try {
				Date begin = dfs.parse(dfs.format(new Date()));
				// "reset" defaults to true, so the first call, and the first call after a
				// successful renewal, stamps the current time and clears the flag. Until a renewal
				// succeeds the stamp stays fixed, so every call past the ten-minute mark sends
				// another request.
				if (application.sp.getBoolean("reset", true)) {
					SharedPreferences.Editor editor = application.sp.edit();
					editor.putLong("SAVE_CURRENT_TIME", begin.getTime());
					editor.putBoolean("reset", false);
					editor.commit();
				}
				long time = application.sp.getLong("SAVE_CURRENT_TIME", 0);
				long newTime = begin.getTime();
				// Paths are tried in order: WeChat needs both WX_LOGIN_STATUS 1 and a first-bind
				// flag of 1 for the stored openid, where a missing flag reads as 2. Then
				// XL_LOGIN_STATUS 2, then QQ_LOGIN_STATUS 3. For example, stamped at 600000 and
				// now 1200001, the difference of 600001 exceeds 600000, so a renewal runs. At
				// exactly 600000 it does not.
				if (application.sp.getInt("WX_LOGIN_STATUS", 0) == 1
						&& application.sp.getInt("wx_login_first_bind" + application.sp.getString("weixin_open_id", ""),
								2) == 1) {
					// 微信登录绑定成功
					if (newTime - time > 10 * 60 * 1000) {
						// A fresh instance is used with isLogin false, so bindUser shows no bind
						// toasts and writes no first-bind flag.
						new WxLogin().bindUser(1, mContext, false);
					}
				} else if (application.sp.getInt("XL_LOGIN_STATUS", 0) == 2) {
					// 新浪微博登录登录绑定成功
					if (newTime - time > 10 * 60 * 1000) {
						new WxLogin().bindUser(2, mContext, false);
					}
				} else if (application.sp.getInt("QQ_LOGIN_STATUS", 0) == 3) {
					// QQ登录登录绑定成功
					if (newTime - time > 10 * 60 * 1000) {
						new WxLogin().bindUser(3, mContext, false);
					}
				} else {
					// 第三方登录绑定不成功
					if (newTime - time > 10 * 60 * 1000) {
						getEncryptionParameter();
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 获取加密参数
	private void getEncryptionParameter() {
		// Both values are read from preferences and default to empty. The password is sent exactly
		// as stored.
		final String name = application.sp.getString("username", "");
		final String pass = application.sp.getString("password", "");
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_encrypt_params");
		SendAPIRequestUtils.params.put("uname", name); // 当前登录账号
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject rs = new JSONObject(rawJsonResponse);
							String rsp = rs.getString("rsp");
							// Only a "succ" reply continues, passing the server's createtime and
							// account on to toLogin. Any other reply ends the renewal silently.
							if ("succ".equals(rsp)) {
								rs = rs.getJSONObject("data");
								String createtime = rs.getString("createtime");
								String account = rs.getString("account");
								toLogin(name, account, pass, createtime);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse,
							Object rawJsonData) {
						Toast.makeText(mContex, mContex.getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT);
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

	// 获取用信息之后加密登录
	private void toLogin(final String name, String account, String pass, final String createtime) {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.signin");
		SendAPIRequestUtils.params.put("uname", name);
		SendAPIRequestUtils.params.put("password", pass);// 加密后的密码 (kept as the hash)
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject rs = new JSONObject(rawJsonResponse);
							rs = rs.getJSONObject("data");
							String status = rs.getString("status");
							// Only status "true" stores anything. The new member id and token are
							// saved, createtime is keyed by username (for "alice" the key is
							// "createtime" + "alice"), and "reset" is set so the next check
							// restamps the time.
							if ("true".equals(status)) {
								String member_id = rs.getString("member_id");
								String accesstoken = rs.getString("accesstoken");
								SharedPreferences.Editor editor = application.sp.edit();
								editor.putInt("memberid", Integer.valueOf(member_id));
								editor.putString("createtime" + name, createtime);
								editor.putString("accesstoken", accesstoken);
								editor.putBoolean("reset", true);
								editor.commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse,
							Object rawJsonData) {
						Toast.makeText(mContex, mContex.getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT);
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

	// 用户绑定 type=微信 1 新浪微博 2 qq 3
	public boolean bindUser(int type, final Context mContext, boolean isLogin) {
		String open_id = "", tag_name = "";
		application = ((MyApplication) mContext.getApplicationContext());
		if (type == 1) {
			open_id = application.sp.getString("weixin_open_id", "");
			tag_name = application.sp.getString("weixin_nick_name", "");
		} else if (type == 2) {
			open_id = application.sp.getString("sina_open_id", "");
			tag_name = application.sp.getString("sina_nick_name", "");
		} else if (type == 3) {
			open_id = application.sp.getString("sina_open_id", "");
			tag_name = application.sp.getString("sina_nick_name", "");
		}
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.trust_login");
		SendAPIRequestUtils.params.put("open_id", open_id);
		SendAPIRequestUtils.params.put("tag_name", tag_name);
		if (type == 1) {
			SendAPIRequestUtils.params.put("login_type", "weixin");
		} else if (type == 2) {
			SendAPIRequestUtils.params.put("login_type", "weibo");
		} else if (type == 3) {
			SendAPIRequestUtils.params.put("login_type", "qq");
		}
		// A one-element array lets the anonymous handler, which can only capture final locals,
		// record the outcome.
		final boolean[] isFinish = new boolean[1];
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject rs = new JSONObject(rawJsonResponse);
							String rsp = rs.getString("rsp");
							if ("succ".equals(rsp)) {
								WxLoginInfoObject mWxLoginInfoObject = HttpUtil.getPerson(rawJsonResponse,
										WxLoginInfoObject.class);
								WxLoginInfoData mWxLoginInfoData = mWxLoginInfoObject.getData();
								String result = mWxLoginInfoData.getResult();
								LoginUserInfoData mLoginUserInfoData = mWxLoginInfoData.getLogin_result();
								Toast.makeText(mContext, mWxLoginInfoObject.toString(), Toast.LENGTH_SHORT);
								// On result "true" the user is marked logged in, and the returned
								// member id and token replace the stored ones. "reset" restarts
								// aginGetToken's ten-minute window.
								if ("true".equals(result)) {
									SharedPreferences.Editor editor = application.sp.edit();
									editor.putBoolean("LOGIN_STATUS", true);
									if (isLogin) {
										if (type == 1) {
											Toast.makeText(mContext, "微信绑定成功", Toast.LENGTH_SHORT);
											// Written through its own editor and committed at
											// once, separately from the editor committed below.
											application.sp
													.edit().putInt(
															"wx_login_first_bind"
																	+ application.sp.getString("weixin_open_id", ""),
													1)
													.commit();
										} else if (type == 2) {
											Toast.makeText(mContext, "新浪绑定成功", Toast.LENGTH_SHORT);
										} else if (type == 3) {
											Toast.makeText(mContext, "QQ绑定成功", Toast.LENGTH_SHORT);
										}
									}
									editor.putInt("memberid", Integer.valueOf(mLoginUserInfoData.getMember_id()));
									editor.putString("accesstoken", mLoginUserInfoData.getAccesstoken());
									editor.putBoolean("reset", true);
									editor.commit();
									isFinish[0] = true;
								} else {
									// A failed binding clears LOGIN_STATUS and all three
									// third-party status flags. aginGetToken then skips every path
									// until the user logs in again.
									SharedPreferences.Editor editor = application.sp.edit();
									editor.putBoolean("LOGIN_STATUS", false);
									editor.putInt("WX_LOGIN_STATUS", 0);
									editor.putInt("XL_LOGIN_STATUS", 0);
									editor.putInt("QQ_LOGIN_STATUS", 0);
									editor.commit();
									Toast.makeText(mContext, "绑定失败，或者平台账号已绑定，请使用其他未绑定的账号", Toast.LENGTH_SHORT);
									isFinish[0] = false;
								}
							} else {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse,
							Object rawJsonData) {
						Toast.makeText(mContext, mContext.getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT);
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}
				});
		// Returns whatever isFinish[0] holds at this point. It starts false and is set only inside
		// the handler.
		return isFinish[0];
	}
}
