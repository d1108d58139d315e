package com.peltevo.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.peltevo.applications.MyApplication;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigDecimal;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order with WeChat: asks WeChat pay's unified order for the prepay id of the order, then
 * hands WeChat the pay request. WeChat's answer comes back to WXPayEntryActivity.
 */
public class WxPaymentUtils {

	private final Activity activity;
	private final String orderId, money, body, notifyUrl;

	/** money in yuan, as the server gives it. */
	public WxPaymentUtils(Activity activity, String orderId, String money, String body, String notifyUrl) {
		this.activity = activity;
		this.orderId = orderId;
		this.money = money;
		this.body = body;
		this.notifyUrl = notifyUrl;
	}

	public void payment() {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("appid", MyApplication.APP_ID);
		SendAPIRequestUtils.params.put("body", body);
		SendAPIRequestUtils.params.put("out_trade_no", orderId);
		SendAPIRequestUtils.params.put("total_fee", new BigDecimal(money).movePointRight(2).intValue());
		SendAPIRequestUtils.params.put("notify_url", notifyUrl);
		SendAPIRequestUtils.params.put("trade_type", "APP");
		HttpUtil.get(SendAPIRequestUtils.wxUnifiedOrder, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				try {
					JSONObject answer = new JSONObject(rawJsonResponse);
					if ("SUCCESS".equals(answer.getString("return_code"))) {
						PayReq req = new PayReq();
						req.appId = MyApplication.APP_ID;
						req.prepayId = answer.getString("prepay_id");
						req.packageValue = "Sign=WXPay";
						req.nonceStr = UUID.randomUUID().toString().replace("-", "");
						req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
						((MyApplication) activity.getApplicationContext()).api.sendReq(req);
					} else {
						Toast.makeText(activity, "微信支付下单失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object rawJsonData) {
				Toast.makeText(activity, "微信支付下单失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
}
