/*
 * Receives the WeChat SDK's reply to a login request and turns it into a logged-in or bound shop
 * account. The SDK delivers the reply to onResp; a success code starts a chain of three requests,
 * each begun only from the previous one's success handler: exchange the code for an access token
 * and openid, fetch the user's profile, then call the shop's trust_login method. Profile fields
 * and the login result go into application.sp, which WxLogin reads later to decide how to refresh
 * the token. Every request fills SendAPIRequestUtils.params, a static map shared with other
 * callers, so each one calls getParams before putting its own keys.
 */
package com.peltevo.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.peltevo.R;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.LoginUserInfoData;
import com.peltevo.bean.WeiXinLoginInfo;
import com.peltevo.bean.WxLoginInfoData;
import com.peltevo.bean.WxLoginInfoObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Created in findViews. onNewIntent dereferences it, so it relies on findViews having run
	 * first.
	 */
	private IWXAPI api;
	private LoginUserInfoData mLoginUserInfoData;
	private WeiXinLoginInfo mWeiXinLoginInfo;
	private WxLoginInfoObject mWxLoginInfoObject;
	private WxLoginInfoData mWxLoginInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_wxentry);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Hands the launch intent to the SDK, which calls back onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void widgetClick(View v) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one, passes it to the
		// SDK, then closes this screen.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			// Only ERR_OK goes on to the token exchange. A user cancel closes the screen, and any
			// other code, such as a denial, leaves it open without a message.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The cast assumes an auth reply. Any other reply type throws here, and the catch
				// below shows its fixed toast and finishes.
				String code = ((SendAuth.Resp) resp).code;
				getAccessToken(code);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			toast("分享成功");
			finish();
		}
	}

	/***
	 * 获取openid accessToken值用于后期操作
	 */
	private void getAccessToken(String code) {
		// Each request follows the same steps: call getParams, put its keys into the shared static
		// map, then let getParameter turn the map into the query sent by HttpUtil.get.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("appid", "YOUR_WX_APP_ID");
		SendAPIRequestUtils.params.put("secret", "YOUR_WX_APP_SECRET");
		SendAPIRequestUtils.params.put("code", code);
		SendAPIRequestUtils.params.put("grant_type", "authorization_code");
		HttpUtil.get(SendAPIRequestUtils.wxApiLogin, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							// Reads access_token and openid from the raw text. If either key is
							// missing, the JSONException is only printed, so the chain stops and
							// the activity stays open.
							JSONObject rs = new JSONObject(rawJsonResponse);
							String access_token = rs.getString("access_token");
							String openid = rs.getString("openid");
							SharedPreferences.Editor editor = application.sp.edit();
							editor.commit();
							getUserInfo(access_token, openid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							String errorResponse, Object rawJsonData) {
						// A transport failure ends the chain after a toast, and nothing is written
						// to preferences.
						toast();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Returning null means the response argument is always null, so each
						// success handler parses rawJsonResponse itself.
						return null;
					}
				});
	}

	/***
	 * 获取用户信息
	 * 
	 * @param access_token
	 * @param openid
	 */
	private void getUserInfo(final String access_token, final String openid) {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("appid", "YOUR_WX_APP_ID");
		SendAPIRequestUtils.params.put("access_token", access_token);
		SendAPIRequestUtils.params.put("openid", openid);
		HttpUtil.get(SendAPIRequestUtils.wxApiInfo, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						// Maps the profile JSON into WeiXinLoginInfo. The openid saved and sent on
						// comes from this response, not from the openid argument.
						mWeiXinLoginInfo = HttpUtil.getPerson(rawJsonResponse, WeiXinLoginInfo.class);
						SharedPreferences.Editor editor = application.sp.edit();
						editor.putString("weixin_acc_token", access_token);
						editor.putString("weixin_open_id", mWeiXinLoginInfo.getOpenid());
						editor.putString("weixin_nick_name", mWeiXinLoginInfo.getNickname());
						// Committed before bindWeixin runs, because bindWeixin's handler builds
						// its flag key from the stored weixin_open_id.
						editor.commit();
						bindWeixin(mWeiXinLoginInfo.getOpenid(), mWeiXinLoginInfo.getNickname());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse,
							Object rawJsonData) {
						toast();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

	// 获取用户信息绑定
	private void bindWeixin(String openid, String nickname) {
		// Builds a trust_login call for the weixin login type, using the profile's openid and
		// nickname as open_id and tag_name.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.trust_login");
		SendAPIRequestUtils.params.put("open_id", openid);
		SendAPIRequestUtils.params.put("tag_name", nickname);
		SendAPIRequestUtils.params.put("login_type", "weixin");
		// When WX_BIND_LOGIN is set, the WeChat account is tied to the member already logged in,
		// so that member's id is sent. A missing memberid sends "0". Otherwise member_id is sent
		// empty.
		if (true == application.sp.getBoolean("WX_BIND_LOGIN", false)) {
			SendAPIRequestUtils.params.put("member_id", "" + application.sp.getInt("memberid", 0));
		} else {
			SendAPIRequestUtils.params.put("member_id", "");
		}
		Log.d("mmmmmmmmm", openid + "=====" + nickname);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject rs = new JSONObject(rawJsonResponse);
							String rsp = rs.getString("rsp");
							Log.d("mmmmmmmmm", rsp);
							// Any rsp other than "succ" shows the request-failed toast and leaves
							// the activity open.
							if ("succ".equals(rsp)) {
								mWxLoginInfoObject = HttpUtil.getPerson(rawJsonResponse, WxLoginInfoObject.class);
								mWxLoginInfoData = mWxLoginInfoObject.getData();
								String result = mWxLoginInfoData.getResult();
								String need_login = mWxLoginInfoData.getNeed_login();
								mLoginUserInfoData = mWxLoginInfoData.getLogin_result();
								// In bind mode the server's message is shown whatever the result.
								if (application.sp.getBoolean("WX_BIND_LOGIN", false)) {
									toast(mWxLoginInfoData.getMsg());
								}
								SharedPreferences.Editor editor = application.sp.edit();
								// Only result "true" writes anything. The first-bind flag is
								// stored per openid. For example, openid "abc" gives key
								// "wx_login_first_bind" + "abc". need_login "true" stores 0,
								// anything else stores 1, and WxLogin.aginGetToken treats only 1
								// as a working WeChat login.
								if ("true".equals(result)) {
									if ("true".equals(need_login)) {
										// 绑定账号成功 未登录
										editor.putInt("wx_login_first_bind"
												+ application.sp.getString("weixin_open_id", ""), 0);
									} else {
										editor.putInt("wx_login_first_bind"
												+ application.sp.getString("weixin_open_id", ""), 1);
										// In bind mode the current memberid is written back
										// unchanged. Otherwise the member returned by the server
										// becomes the logged-in user, and WX_LOGIN_STATUS 1 marks
										// the session as WeChat-based for token refresh.
										if (application.sp.getBoolean("WX_BIND_LOGIN", false)) {
											editor.putInt("memberid", application.sp.getInt("memberid", 0));
										} else {
											editor.putInt("memberid", Integer.valueOf(mLoginUserInfoData.getMember_id()));
											editor.putString("accesstoken", mLoginUserInfoData.getAccesstoken());
											editor.putBoolean("LOGIN_STATUS", true);
											editor.putInt("WX_LOGIN_STATUS", 1);
										}
									}
									editor.commit();
								}
								// Reached for every "succ" reply, whether or not the binding
								// succeeded.
								finish();
							} else {
								toast(getResources().getString(R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse,
							Object rawJsonData) {
						// A transport failure only toasts, and the activity stays open.
						toast(getResources().getText(R.string.network_connectionless));
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}
				});
	}
}
