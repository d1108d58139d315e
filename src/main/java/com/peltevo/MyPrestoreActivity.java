/*
 * Shows a member's prestored balance and links to recharge, withdrawal and balance-detail screens.
 * Member id and access token are read from shared preferences when views are bound. setListeners
 * wires the clicks and then calls getPrestore, which queries the deposit API, stores the returned
 * advance and, on success, writes it into the balance text. The same advance string is handed to
 * CurrentBalanceActivity, and a recharge that comes back with result code 26 triggers another
 * fetch.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrestoreActivity extends BaseActivity {

    private ImageView close;
    private LinearLayout goRecharge;
    private LinearLayout goBalanceWithdraw;
    private LinearLayout goCurrentBalance;
	/**
	 * Defaults to 0, and accesstoken to an empty string, when preferences hold no value; both are
	 * sent unchanged with the deposit request.
	 */
	private int memberid;
	private String accesstoken;
	private TextView memberAdvance;
	/**
	 * Raw advance string from the last response that carried data.advance; it stays null until one
	 * arrives and is passed unchanged to CurrentBalanceActivity.
	 */
	private String advance;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_my_prestore);
        memberid = application.sp.getInt("memberid", 0);
        accesstoken = application.sp.getString("accesstoken", "");
        close = (ImageView) findViewById(R.id.close);
        goRecharge = (LinearLayout) findViewById(R.id.go_recharge);
        goBalanceWithdraw = (LinearLayout) findViewById(R.id.go_balance_withdraw);
        goCurrentBalance = (LinearLayout) findViewById(R.id.go_current_balance);
        memberAdvance = (TextView) findViewById(R.id.member_advance);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        goRecharge.setOnClickListener(this);
        goBalanceWithdraw.setOnClickListener(this);
        goCurrentBalance.setOnClickListener(this);
        // The fetch starts only after every view is bound, because the callback writes into
        // memberAdvance.
        getPrestore();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.go_recharge:
                Intent intent = new Intent(this, RechargeActivity.class);
                // onActivityResult never checks request code 25; only the result code decides
                // whether to refresh.
                startActivityForResult(intent, 25);
                break;
            case R.id.go_balance_withdraw:
                gotoActivity(BalanceWithdrawActivity.class);
                break;
            case R.id.go_current_balance:
                Intent advanceIntent = new Intent(this, CurrentBalanceActivity.class);
                advanceIntent.putExtra("current_advance", advance);
                startActivity(advanceIntent);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 26 signals that the balance changed after recharging
        if (resultCode == 26) {
            getPrestore();
        }
    }
    
    /**
     * Fills the static SendAPIRequestUtils.params map after getParams and sends it through
     * HttpUtil.get; the result arrives later in the handler below.
     */
    public void getPrestore(){
    	SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_member_deposit");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonData, Object response) {
			try {
				JSONObject object = new JSONObject(rawJsonData);
                String rsp = object.getString("rsp");
                object = object.getJSONObject("data");
                // advance is stored before rsp is checked, so a non-succ reply that still has
                // data.advance updates the value sent to CurrentBalanceActivity but not the label;
                // a missing data or advance key throws and keeps the previous value.
                advance = object.getString("advance");
                if ("succ".equals(rsp)) {
                    // For example, an advance of "120.00" is shown as ￥120.00.
                    memberAdvance.setText("￥" + advance);
                }

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Object response) {
            toast();
		}

		@Override
		protected Object parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			// Returning null makes the response argument of onSuccess and onFailure null, which is
			// why onSuccess parses rawJsonData itself.
			return null;
		}
    	  
      });
}

}
