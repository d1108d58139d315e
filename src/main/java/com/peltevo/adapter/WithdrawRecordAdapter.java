package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.WithdrawRecordDataList;
import com.peltevo.utils.StringUtils;

import java.util.List;

/**
 * Rows of the withdrawal history: amount, account, when, and the state of the request.
 */
public class WithdrawRecordAdapter extends BaseAdapter {

	private Context context;
	private List<WithdrawRecordDataList> list;

	public WithdrawRecordAdapter(Context context, List<WithdrawRecordDataList> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_withdraw_record, null);
			viewHolder = new ViewHolder();
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.account = (TextView) convertView.findViewById(R.id.account);
			viewHolder.time = (TextView) convertView.findViewById(R.id.create_time);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WithdrawRecordDataList m = list.get(position);
		viewHolder.money.setText("￥" + m.getMoney());
		viewHolder.account.setText(m.getCard_name() + " " + m.getCard_num());
		viewHolder.time.setText(StringUtils.getDataOne(m.getCreate_time()));
		viewHolder.status.setText(m.getStatus());
		return convertView;
	}

	static final class ViewHolder {
		TextView money, account, time, status;
	}
}
