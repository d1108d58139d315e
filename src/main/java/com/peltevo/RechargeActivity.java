/*
 * Pays money into the member's deposit in three steps. b2c.member.dopayment creates a recharge
 * payment on the server, Alipay's PayTask pays it on a worker thread, and b2c.payment.create
 * reports the payment back. The dopayment reply is kept in mRechargeData and read by both later
 * steps, so pay and updateRecharge run only after a successful dopayment. mHandler carries the pay
 * result back to the main thread. Result 26 is set only when the last step succeeds.
 */
package com.peltevo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.RechargeData;
import com.peltevo.bean.RechargeObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 预存款充值: the member enters an amount and pays it into the deposit with Alipay, as an order is
 * paid (b2c.member.dopayment, the pay task, then b2c.payment.create). Result 26 tells
 * MyPrestoreActivity that the balance changed.
 */
public class RechargeActivity extends BaseActivity {

	/**
	 * The what value of the message that carries Alipay's result string to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private ImageView close;
	private EditText rechargeMoney;
	private Button goPay;
	private int memberid;
	private String accesstoken;
	private Dialog dialog;
	private RechargeData mRechargeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_recharge);
		// Read once here, so a login kept while this screen is open is not picked up.
		memberid = application.sp.getInt("memberid", 0);
		accesstoken = application.sp.getString("accesstoken", "");
		close = (ImageView) findViewById(R.id.close);
		rechargeMoney = (EditText) findViewById(R.id.recharge_money);
		goPay = (Button) findViewById(R.id.go_pay);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		goPay.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.go_pay:
			String money = getEditTextStr(rechargeMoney);
			// Only an empty amount is refused; the typed text goes to the server as it is.
			if ("".equals(money)) {
				toast("金额不能为空");
			} else {
				goPayMoney(money);
			}
			break;
		}
	}

	/** Asks the server for a recharge payment of the amount, then pays it. */
	private void goPayMoney(String money) {
		// The dialog field is reused: this one closes when dopayment answers, and updateRecharge
		// shows a new one.
		dialog = ProgressDialogUtils.createLoadingDialog(this, getResources().getString(R.string.get_data));
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.dopayment");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("pay_object", "recharge");
		// money and cur_money both carry the typed amount, and the map goes out as one payment
		// parameter built by HttpUtil.simpleMapToJsonStr.
		Map<String, String> payment = new HashMap<>();
		payment.put("pay_app_id", "malipay");
		payment.put("money", money);
		payment.put("cur_money", money);
		SendAPIRequestUtils.params.put("payment", HttpUtil.simpleMapToJsonStr(payment));
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					if ("succ".equals(jsonObject.getString("rsp"))) {
						mRechargeData = HttpUtil.getPerson(rawJsonResponse, RechargeObject.class).getData();
						pay();
					} else {
						// A refused payment shows the server's res text as it is.
						toast(jsonObject.getString("res"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				toast();
				dialog.dismiss();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	/** Pays the recharge with Alipay, off the main thread as the pay task needs. */
	private void pay() {
		// Each value is quoted and the pairs are joined by &; payment id 123 with money 50 gives
		// out_trade_no="123"&subject="…"&total_fee="50"&service=….
		final String payInfo = "out_trade_no=\"" + mRechargeData.getPayment_id() + "\"&subject=\"" + mRechargeData.getBody()
				+ "\"&total_fee=\"" + mRechargeData.getMoney() + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
		// PayTask.pay blocks until the payment finishes, so it runs on its own thread and reports
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(RechargeActivity.this).pay(payInfo);
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can show
	 * toasts and dialogs.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// resultStatus 9000: paid; anything else is unpaid.
				if (((String) msg.obj).startsWith("resultStatus={9000}")) {
					updateRecharge();
				} else {
					toast("支付失败");
				}
			}
			// Returning true marks the message handled, so the Handler does nothing further with
			// it.
			return true;
		}
	});

	/** Tells the server the recharge was paid, which puts the money into the deposit. */
	private void updateRecharge() {
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在支付");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.payment.create");
		// Every value comes from the dopayment reply, so this call reports the same payment that
		// Alipay just paid.
		SendAPIRequestUtils.params.put("payment_id", mRechargeData.getPayment_id());
		SendAPIRequestUtils.params.put("money", mRechargeData.getMoney());
		SendAPIRequestUtils.params.put("cur_money", mRechargeData.getCur_money());
		SendAPIRequestUtils.params.put("pay_type", mRechargeData.getPay_type());
		// payment_tid and paymethod both take pay_app_id.
		SendAPIRequestUtils.params.put("payment_tid", mRechargeData.getPay_app_id());
		SendAPIRequestUtils.params.put("paymethod", mRechargeData.getPay_app_id());
		SendAPIRequestUtils.params.put("t_begin", mRechargeData.getT_begin());
		SendAPIRequestUtils.params.put("ip", mRechargeData.getIp());
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				dialog.dismiss();
				try {
					if ("succ".equals(new JSONObject(rawJsonResponse).getString("rsp"))) {
						toast("充值成功");
						// Set before finish so that the caller receives code 26.
						setResult(26);
						finish();
					} else {
						toast(getResources().getString(R.string.network_request_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				toast();
				dialog.dismiss();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
}
