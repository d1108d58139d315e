package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltevo.R;
import com.peltevo.bean.CommodityOrders.DataEntity.OrderDataEntity.ItemEntity;
import com.peltevo.utils.DisplayImageUtils;

import java.util.List;

/**
 * The goods of one order: picture, name, spec, price and quantity.
 */
public class CommodityDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<ItemEntity> list;

	public CommodityDetailsAdapter(Context context, List<ItemEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_commodity_details, parent, false);
		}
		ItemEntity item = list.get(position);
		((TextView) convertView.findViewById(R.id.commodity_title)).setText(item.getGoods_name());
		((TextView) convertView.findViewById(R.id.commodity_spec)).setText(item.getSpec_info());
		((TextView) convertView.findViewById(R.id.commodity_price)).setText("￥" + item.getPrice());
		((TextView) convertView.findViewById(R.id.commodity_number)).setText("x" + item.getQuantity());
		if (item.getGoods_pic() != null && item.getGoods_pic().getS_url() != null) {
			ImageLoader.getInstance().displayImage(item.getGoods_pic().getS_url(), (ImageView) convertView.findViewById(R.id.icon), DisplayImageUtils.imageOptions());
		}
		return convertView;
	}
}
