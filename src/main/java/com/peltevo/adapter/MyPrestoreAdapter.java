/*
 * Binds the BalanceDataList rows of the deposit log to list_balance_details. The values are shown
 * as the server sent them, with two exceptions: StringUtils.getDataOne turns mtime into display
 * text, and the balance gets a fixed label and yuan sign in front.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.BalanceDataList;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;
import com.peltevo.utils.StringUtils;

import java.util.List;

/**
 * Rows of the deposit log: what changed it, the signed amount, when, and the balance after it.
 */
public class MyPrestoreAdapter extends CommonAdapter<BalanceDataList> {

	public MyPrestoreAdapter(Context context, List<BalanceDataList> list) {
		super(context, list, R.layout.list_balance_details);
	}

	@Override
	public void convert(ViewHolder helper, BalanceDataList m, long position) {
		((TextView) helper.getView(R.id.message)).setText(m.getMessage());
		((TextView) helper.getView(R.id.money)).setText(m.getMoney());
		((TextView) helper.getView(R.id.mtime)).setText(StringUtils.getDataOne(m.getMtime()));
		((TextView) helper.getView(R.id.balance)).setText("余额:￥" + m.getMember_advance());
	}
}
