/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and for the WeChat app
 * behind it, which can't be had here. The app reports itself installed and supported. Sign-in
 * (SendAuth.Req) plays the user's consent: it starts <package>.wxapi.WXEntryActivity with an
 * answer ERR_OK and the code "<user>.<random>"; the replacement server's OAuth routes take the
 * openid from the part before the dot. Pay (PayReq) starts <package>.wxapi.WXPayEntryActivity with
 * an answer of type COMMAND_PAY_BY_WX and errCode payErrCode, unpaid (ERR_USER_CANCEL) unless a
 * test sets it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

	/** The WeChat user who consents to sign-in. */
	public static String user = "wxuser";
	/** The answer WeChat pay gives; only a test may set it to ERR_OK. */
	public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	private static final String EXTRA_TYPE = "wxapi_stand_in_type";
	private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
	private static final String EXTRA_CODE = "wxapi_stand_in_code";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true here; WeChat's API checks that the app is actually installed.
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				if (req instanceof SendAuth.Req) {
					intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
					intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH);
					intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
					intent.putExtra(EXTRA_CODE, user + "." + UUID.randomUUID().toString().replace("-", ""));
				} else if (req instanceof PayReq) {
					intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
					intent.putExtra(EXTRA_ERR_CODE, payErrCode);
				} else {
					return false;
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only the extras this class writes are read, so an intent without them gives
				// false.
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra(EXTRA_TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					resp = auth;
				} else {
					resp = new PayResp();
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
