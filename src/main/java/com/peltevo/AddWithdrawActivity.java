/*
 * Adds a withdrawal account, either a bank card or a zhifubao account, and saves it on the server.
 * findViews reads the member id and token once, binds the form and hides both input panels;
 * tapping the read-only account-type field opens a list dialog that reveals the matching panel.
 * Each panel has its own save button: mbt_save runs saveBankInfo and bt_save runs judgeTextView.
 * Both call addAccount with a type code once their fields are non-empty, and addAccount sends a
 * GET and, on a "succ" reply, returns result code 21 and closes.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltevo.base.BaseActivity;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加银行账户  类型
 */
public class AddWithdrawActivity extends BaseActivity {
	private LinearLayout  accountTypeBank , accountTypeZhifubao;  
	private Button btSave , mbtSave;
	private EditText mAccount , mAccountName ,  mAccountBank , zAccount , zAccountName , mAccountType;
	private ImageView close;
	private int member_id;
	private String accesstoken;
	private Intent intent;
	/**
	 * Type codes sent as the "type" parameter; addAccount adds bank_name only when the type equals
	 * BANK.
	 */
	private int BANK = 0x01;
	private int ALIPAY = 0x00;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_add_withdraw);
		intent = getIntent();
		// Read once here, so these values stay fixed for the life of the screen; missing entries
		// give 0 and an empty string.
		this.member_id = application.sp.getInt("memberid", 0);
		this.accesstoken = application.sp.getString("accesstoken", "");
		accountTypeBank = (LinearLayout)findViewById(R.id.account_type_bank);
		accountTypeZhifubao = (LinearLayout)findViewById(R.id.account_type_zhifubao);
		// Both panels start hidden, so neither form shows until an account type is picked.
		accountTypeBank.setVisibility(View.GONE);
		accountTypeZhifubao.setVisibility(View.GONE);
		btSave = (Button)findViewById(R.id.bt_save);
		mbtSave = (Button)findViewById(R.id.mbt_save);
		close = (ImageView)findViewById(R.id.close);
		mAccountType = (EditText)findViewById(R.id.account_type);
		// Without focus the field cannot raise the keyboard, so a tap only reaches the click
		// listener that opens the type chooser.
		mAccountType.setFocusable(false);
		mAccountType.setFocusableInTouchMode(false);
		zAccount = (EditText)findViewById(R.id.z_account);
		zAccountName = (EditText)findViewById(R.id.z_account_name);
		mAccountBank = (EditText)findViewById(R.id.account_bank);
		mAccount = (EditText)findViewById(R.id.account);
		mAccountName = (EditText)findViewById(R.id.account_name);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		btSave.setOnClickListener(this);
		mbtSave.setOnClickListener(this);
		mAccountType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddWithdrawActivity.this);
				builder.setTitle("选择你的账户类型");
				builder.setCancelable(false);
				// Items come from the accounts array; "支付宝" shows the zhifubao panel, "取消" clears
				// the field and hides both panels, and any other item is treated as a bank and
				// shows the bank panel. Because setCancelable(false) is set, the dialog closes
				// only through an item.
				builder.setItems(accounts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String accType = accounts[which];
						mAccountType.setText(accType);
						if("支付宝".equals(accType)){
							accountTypeZhifubao.setVisibility(View.VISIBLE);
							accountTypeBank.setVisibility(View.GONE);
						}else if("取消".equals(accType)){
							dialog.dismiss();
							mAccountType.setText("");
							accountTypeZhifubao.setVisibility(View.GONE);
							accountTypeBank.setVisibility(View.GONE);
						}else{
							accountTypeBank.setVisibility(View.VISIBLE);
							accountTypeZhifubao.setVisibility(View.GONE);
						}
						dialog.dismiss();
					}
				}).show();
			}
			
		});
	}

	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.mbt_save:
			saveBankInfo();
			break;
		case R.id.bt_save:
			judgeTextView();
			break;
		case R.id.close:
			finish();
			break;
		}
	}
	
	public void saveBankInfo(){
		String mmAccount = getEditTextStr(mAccount);
		String mmAccountName = getEditTextStr(mAccountName);
		String mmAccountBank = getEditTextStr(mAccountBank);
		
		// Fields are checked as bank, then account, then real name, and only the first one that is
		// exactly an empty string is reported; any non-empty text passes.
		if(!"".equals(mmAccountBank)){
			if(!"".equals(mmAccount)){
				if(!"".equals(mmAccountName)){
					addAccount(BANK ,mmAccountBank , mmAccount , mmAccountName);
				}else{
					toast("真实姓名不能为空");
				}
			}else{
				toast("账户不能为空");
			}
		}else{
			toast("银行不能为空");
		}
	}
	
	private void judgeTextView(){
		String zzAccount = getEditTextStr(zAccount);
		String zzAccountName = getEditTextStr(zAccountName);
		if(!"".equals(zzAccount)){
			if(!"".equals(zzAccountName)){
				// A null bank name is passed here, and it is never put because the type is ALIPAY.
				addAccount(ALIPAY , null , zzAccount , zzAccountName);
			}else{
				toast("真实姓名不能为空");
			}
		}else{
			toast("账户不能为空");
		}
	}
	
	/** 添加账户信息
	 * @param type 支付宝 或者银行
	 * @param bankName 银行的名字
	 */
	public void addAccount(int type , String bankName,String cardNum , String cardUser) {
		final Dialog dialog = ProgressDialogUtils.createLoadingDialog(this, "正在保存账户");
		dialog.show();
		// getParams() is called before the puts, so this request is built on the shared static
		// map; "ac" set to "add" is sent with every call.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method",
				"b2c.member.save_member_card");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("type", type);
		if(type == BANK){
			SendAPIRequestUtils.params.put("bank_name", bankName);
		}
		SendAPIRequestUtils.params.put("card_num", cardNum);
		SendAPIRequestUtils.params.put("card_user", cardUser);
		SendAPIRequestUtils.params.put("ac", "add");
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							// parseResponse returns null, so the raw body is parsed here; a reply
							// other than "succ" only closes the dialog, and a missing "rsp" key
							// throws into the catch, which shows toast().
							JSONObject obj = new JSONObject(rawJsonResponse);
							String rsp = obj.getString("rsp");
							if("succ".equals(rsp)){
								setResult(21 , intent);
								finish();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							dialog.dismiss();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// Network or HTTP failures show the toast and close the dialog, which
						// leaves the form filled in for another try.
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

}
