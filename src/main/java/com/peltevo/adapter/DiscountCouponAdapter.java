/*
 * Shows a read-only list of coupons, one row per entry, with the coupon name, its code, its
 * validity range and its status. Rows are recycled through a ViewHolder kept in the view's tag, so
 * the views are looked up only when a row is first inflated.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.DiscountCouponDataList;
import com.peltevo.utils.StringUtils;

import java.util.List;

public class DiscountCouponAdapter extends BaseAdapter {
	
	private final Context context;
	private final List<DiscountCouponDataList> list;
	
	public DiscountCouponAdapter(Context contetx,List<DiscountCouponDataList> list) {
		this.context = contetx;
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
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_discount_coupon, null);
			viewHolder = new ViewHolder();
			viewHolder.cpns_name = (TextView) convertView.findViewById(R.id.cpns_name);
			viewHolder.memc_code = (TextView) convertView.findViewById(R.id.memc_code);
			viewHolder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			viewHolder.memc_status = (TextView) convertView.findViewById(R.id.memc_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each entry must have non-null coupon info and time objects, or the lines below throw
		// NullPointerException.
		DiscountCouponDataList s = list.get(position);
		viewHolder.cpns_name.setText(s.getCoupons_info().getCpns_name());
		viewHolder.memc_code.setText("优惠券码:"+s.getMemc_code());
		// Both ends of the range go through StringUtils.getDataOne and are joined with "--" after
		// the validity label.
		viewHolder.end_time.setText("有效期:"+(StringUtils.getDataOne((s.getTime().getFrom_time())))+"--"+(StringUtils.getDataOne(s.getTime().getTo_time())));
		viewHolder.memc_status.setText(s.getMemc_status());
		return convertView;
	}
	static final class ViewHolder {
		TextView cpns_name,memc_code,end_time,memc_status;
	}
	
}
