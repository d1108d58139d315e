/*
 * Menu screen for cash withdrawal: three rows each open their own screen (records, application and
 * account info) through gotoActivity, and the close icon finishes the activity.
 */
package com.peltevo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltevo.base.BaseActivity;

/**
 * 现金提现 页面
 * */
public class BalanceWithdrawActivity extends BaseActivity {

	private ImageView close;
	private LinearLayout goWithdrawRecord;
	private LinearLayout goWithdrawApply;
	private LinearLayout goWithdrawInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void findViews() {
		// The views are looked up after setContentView; setListeners needs all four to be present.
		setContentView(R.layout.activity_balance_withdraw);
		close = (ImageView) findViewById(R.id.close);
		goWithdrawRecord = (LinearLayout) findViewById(R.id.go_withdraw_record);
		goWithdrawApply = (LinearLayout) findViewById(R.id.go_withdraw_apply);
		goWithdrawInfo = (LinearLayout) findViewById(R.id.go_withdraw_info);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {
		// All four views share this activity as their click listener, so widgetClick tells them
		// apart by id.
		close.setOnClickListener(this);
		goWithdrawRecord.setOnClickListener(this);
		goWithdrawApply.setOnClickListener(this);
		goWithdrawInfo.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.go_withdraw_record:
			// 提现记录
			gotoActivity(WithdrawRecordActivity.class);
			break;
		case R.id.go_withdraw_apply:
			// 提现申请
			gotoActivity(WithdrawApplyActivity.class);
			break;
		case R.id.go_withdraw_info:
			// 支付帐号信息
			gotoActivity(WithdrawInfoActivity.class);
			break;
		default:
			break;
		}
	}
}
