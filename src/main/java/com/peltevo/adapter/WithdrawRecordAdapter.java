/*
 * Binds each WithdrawRecordDataList to a list_withdraw_record row. The amount comes behind a yuan
 * sign, and the account is the card name and number joined by a space. StringUtils.getDataOne
 * formats create_time, and status is shown exactly as the server sent it.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.WithdrawRecordDataList;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;
import com.peltevo.utils.StringUtils;

import java.util.List;

/**
 * Rows of the withdrawal history: amount, account, when, and the state of the request.
 */
public class WithdrawRecordAdapter extends CommonAdapter<WithdrawRecordDataList> {

	public WithdrawRecordAdapter(Context context, List<WithdrawRecordDataList> list) {
		super(context, list, R.layout.list_withdraw_record);
	}

	@Override
	public void convert(ViewHolder helper, WithdrawRecordDataList m, long position) {
		((TextView) helper.getView(R.id.money)).setText("￥" + m.getMoney());
		((TextView) helper.getView(R.id.account)).setText(m.getCard_name() + " " + m.getCard_num());
		((TextView) helper.getView(R.id.create_time)).setText(StringUtils.getDataOne(m.getCreate_time()));
		((TextView) helper.getView(R.id.status)).setText(m.getStatus());
	}
}
