/*
 * Changes the signed-in member's password. The save button shows a please-wait dialog,
 * judgePassword checks length and confirmation locally, and savePasswrod sends the old and new
 * passwords to b2c.member.change_password, each passed through extendsPassMd5 with the stored
 * acctoun and createtime. On a true status the new hash is written to shared preferences and the
 * activity closes; every other path toasts and dismisses the dialog.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity{
	
	private ImageView closePpdatePwd;
	private EditText mPassword, mNewPassword, mAffirmPasswrod;
	private Button mSave;
	/**
	 * Created by each save click and dismissed by whichever branch ends that attempt.
	 */
	private AlertDialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_update_password);
		closePpdatePwd = (ImageView) findViewById(R.id.close_update_pwd);
		mPassword = (EditText) findViewById(R.id.password);
		mNewPassword = (EditText) findViewById(R.id.new_password);
		mAffirmPasswrod = (EditText) findViewById(R.id.affirm_password);
		mSave = (Button) findViewById(R.id.bt_save);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		closePpdatePwd.setOnClickListener(this);
		mSave.setOnClickListener(this);

	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			// The dialog is shown before validation, so every failing branch below must dismiss
			// it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请稍等");
			builder.setMessage("正在保存中");
			dialog = builder.show();

			String password = mPassword.getText().toString();
			String newPassword = mNewPassword.getText().toString();
			String affirmPasswrod = mAffirmPasswrod.getText().toString();
			judgePassword(password, newPassword, affirmPasswrod);
			break;
		case R.id.close_update_pwd:
			finish();
			break;
		}

	}

	/**
	 * 判断密码的合法性
	 * 
	 * @param password
	 * @param newPassword
	 * @param affirmPasswrod
	 */
	private void judgePassword(String password, String newPassword,
			String affirmPasswrod) {
		// Lengths 6 through 18 pass, so 5 or 19 characters fail; the old password gets no local
		// check.
		if (newPassword.length() < 6 || newPassword.length() > 18) {
			Toast.makeText(this, getResources().getText(R.string.password_erreo), Toast.LENGTH_SHORT).show();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			// The confirmation must equal the new password exactly, including case and spaces.
			if (newPassword.equals(affirmPasswrod)) {
				savePasswrod(password, newPassword);
			} else {
				Toast.makeText(this, getResources().getText(R.string.password_erreos), Toast.LENGTH_SHORT).show();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	private void savePasswrod(String password, String newPassword) {
		// Member id, account and creation time come from shared preferences, with defaults used
		// when a key is unset.
		int memberId = application.sp.getInt("memberid", 0);
		String acctoun = application.sp.getString("acctoun", "");
		String createtime = application.sp.getString("createtime", "");

		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.member.change_password");
		SendAPIRequestUtils.params.put("member_id", memberId);
		// Old and new passwords both go through extendsPassMd5 with the same acctoun and
		// createtime.
		SendAPIRequestUtils.params.put("password_old",
				SendAPIRequestUtils.extendsPassMd5(password, acctoun,
						createtime));
		SendAPIRequestUtils.params.put("password_new",
				SendAPIRequestUtils.extendsPassMd5(newPassword, acctoun,
						createtime));

		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils
						.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					protected Object parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onSuccess(int i, Header[] headers,
										  String stringResponse, Object o) {

						try {
							// Reads data.status and data.message; a missing data object or field
							// throws JSONException, which the catch turns into a failure toast.
							JSONObject jsonObject = new JSONObject(
									stringResponse).getJSONObject("data");

							String status = jsonObject.getString("status");

							// The server message is toasted whatever the status;
							// StringUtils.toBool then decides success from the status text.
							toast(jsonObject.getString("message"));
							if (StringUtils.toBool(status)) {
								// The silent re-login signs in with the kept hash: keep the new one.
								application.sp.edit().putString("password", SendAPIRequestUtils.extendsPassMd5(newPassword, acctoun, createtime)).commit();
								// finish does not stop this callback, so the dialog is still
								// dismissed on the next line.
								finish();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							toast(getResources().getText(R.string.network_request_failed));
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
										  Throwable throwable,
										  String errorResponse, Object o) {
						toast();
						dialog.dismiss();
					}
				});

	}

}
