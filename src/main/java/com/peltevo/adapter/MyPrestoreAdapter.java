package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.BalanceDataList;
import com.peltevo.utils.StringUtils;

import java.util.List;

/**
 * Rows of the deposit log: what changed it, the signed amount, when, and the balance after it.
 */
public class MyPrestoreAdapter extends BaseAdapter {

	private Context context;
	private List<BalanceDataList> list;

	public MyPrestoreAdapter(Context context, List<BalanceDataList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_balance_details, null);
			viewHolder = new ViewHolder();
			viewHolder.message = (TextView) convertView.findViewById(R.id.message);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.mtime = (TextView) convertView.findViewById(R.id.mtime);
			viewHolder.balance = (TextView) convertView.findViewById(R.id.balance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BalanceDataList m = list.get(position);
		viewHolder.message.setText(m.getMessage());
		viewHolder.money.setText(m.getMoney());
		viewHolder.mtime.setText(StringUtils.getDataOne(m.getMtime()));
		viewHolder.balance.setText("余额:￥" + m.getMember_advance());
		return convertView;
	}

	static final class ViewHolder {
		TextView message, money, mtime, balance;
	}
}
