package com.peltevo.utils;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/** The request of the call being built, and the addresses of the shop's server. */
public class SendAPIRequestUtils {

	public static Map<String, Object> params = new HashMap<String, Object>();
	public static String apiService;
	public static String wapService;
	public static String wxApiLogin;
	public static String wxApiInfo;
	public static String wxNotifyUrl;
	public static String wxUnifiedOrder;
	public static String imageUpload;
	public static int count;
	public static int countin;

	public static void setServer(String server) {
		apiService = server + "/api";
		wapService = server + "/wap";
		wxApiLogin = server + "/sns/oauth2/access_token";
		wxApiInfo = server + "/sns/userinfo";
		wxNotifyUrl = server + "/wxpay/notify";
		wxUnifiedOrder = server + "/pay/unifiedorder";
		imageUpload = server + "/image-image_upload.html";
	}

	/** Starts a new request. */
	public static void getParams() {
		params = new HashMap<String, Object>();
	}

	public static RequestParams getParameter(Map<String, Object> map) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return requestParams;
	}

	/** The password as the server keeps it: salted with the account and its creation time. */
	public static String extendsPassMd5(String password, String account, String createtime) {
		String first = MD5Util.getMessageDigest(password.getBytes());
		return MD5Util.getMessageDigest((first + account + createtime).getBytes());
	}
}
