/*
 * Shows each IntegralDataList entry as a list_integral_details row with its change amount, memo,
 * message and time passed through StringUtils.getDataOne. Each row's TextViews are found once and
 * kept in a ViewHolder tag, so a recycled row only rebinds text and color. An entry with an empty
 * import_coin is shown as its explode_coin in green; any other entry shows its import_coin with a
 * plus sign.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.IntegralDataList;
import com.peltevo.utils.StringUtils;

import java.util.List;

public class MyIntegralAdapter extends BaseAdapter {
	private Context context;
	private List<IntegralDataList> list;

	public MyIntegralAdapter(Context context, List<IntegralDataList> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is held by reference, not copied, so the count follows the caller's list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_integral_details, null);
			viewHolder = new ViewHolder();
			viewHolder.reason = (TextView) convertView.findViewById(R.id.reason);
			viewHolder.change_point = (TextView) convertView.findViewById(R.id.change_point);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
			viewHolder.addtime = (TextView) convertView.findViewById(R.id.addtime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		IntegralDataList  m=list.get(position);
		// Only an exactly empty import_coin picks the explode branch; e.g. import_coin "15" shows
		// "+15" in login_button_color.
		if("".equals(m.getImport_coin())){
			viewHolder.change_point.setTextColor(context.getResources().getColor(R.color.green));
			viewHolder.change_point.setText(m.getExplode_coin());
		}else{
			viewHolder.change_point.setTextColor(context.getResources().getColor(R.color.login_button_color));
			viewHolder.change_point.setText("+" + m.getImport_coin());
		}
		viewHolder.reason.setText(m.getMemo());
		viewHolder.addtime.setText(StringUtils.getDataOne(m.getMtime()));
		viewHolder.remark.setText(m.getMessage());
		return convertView;
	}

	static final class ViewHolder {
		TextView reason;
		TextView change_point;
		TextView remark;
		TextView addtime;
	}
}
