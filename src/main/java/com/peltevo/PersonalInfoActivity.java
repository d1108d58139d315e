/*
 * Shows the signed-in member's name with level, phone and e-mail, and opens the bind, password and
 * address screens. The data comes from b2c.member.get_member_info, sent with the memberid and
 * accesstoken kept at login. It is fetched once in init and again each time the local broadcast
 * arrives. The receiver registered in init is unregistered in onDestroy. The bind buttons depend
 * on that fetch, because BindActivity is handed the fetched userData.
 */
package com.peltevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.LoginUserInfoData;
import com.peltevo.bean.LoginUserInfoObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** The member's account: phone and e-mail binding, and the password change. */
public class PersonalInfoActivity extends BaseActivity {

	private TextView userName, userMobile, userEmail;
	/**
	 * Null until the first successful fetch, and the bind buttons do nothing while it is.
	 */
	private LoginUserInfoData userData;
	// The bind screens send this local broadcast when a phone or e-mail was bound.
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMemberInfo();
		}
	};

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_personal_info);
		userName = (TextView) findViewById(R.id.user_name);
		userMobile = (TextView) findViewById(R.id.user_mobile);
		userEmail = (TextView) findViewById(R.id.user_email);
	}

	@Override
	protected void init() {
		// Registered with LocalBroadcastManager, so only broadcasts sent within this app reach it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("android.intent.action.CART"));
		getMemberInfo();
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.bind_phone).setOnClickListener(this);
		findViewById(R.id.bind_email).setOnClickListener(this);
		findViewById(R.id.update_password).setOnClickListener(this);
		findViewById(R.id.my_address).setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.bind_phone:
		case R.id.bind_email:
			if (userData != null) {
				Intent intent = new Intent(this, BindActivity.class);
				intent.putExtra("personal", userData);
				// type 1 opens phone binding and 2 opens e-mail binding.
				intent.putExtra("type", v.getId() == R.id.bind_phone ? 1 : 2);
				startActivity(intent);
			}
			break;
		case R.id.update_password:
			gotoActivity(UpdatePasswordActivity.class);
			break;
		case R.id.my_address:
			gotoActivity(MyAddressActivity.class);
			break;
		}
	}

	private void getMemberInfo() {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_member_info");
		// Sends the member_id and accesstoken stored by the password login.
		SendAPIRequestUtils.params.put("member_id", application.sp.getInt("memberid", 0));
		SendAPIRequestUtils.params.put("accesstoken", application.sp.getString("accesstoken", ""));
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int i, Header[] headers, String s, Object o) {
				try {
					// A reply whose rsp is not "succ" shows the failure toast and leaves the
					// fields unchanged; unparsable JSON is only logged.
					if (!"succ".equals(new JSONObject(s).getString("rsp"))) {
						toast(getResources().getText(R.string.network_request_failed));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				userData = HttpUtil.getPerson(s, LoginUserInfoObject.class).getData();
				userName.setText(userData.getUname() + " [" + userData.getLevelname() + "]");
				// An empty mobile or e-mail shows the not_bound text instead.
				userMobile.setText("".equals(userData.getMobile()) ? getString(R.string.not_bound) : userData.getMobile());
				userEmail.setText("".equals(userData.getEmail()) ? getString(R.string.not_bound) : userData.getEmail());
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
				toast();
			}

			@Override
			protected Object parseResponse(String s, boolean b) throws Throwable {
				return null;
			}
		});
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
