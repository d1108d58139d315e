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
import com.peltevo.bean.CommodityPrice;
import com.peltevo.utils.DisplayImageUtils;

import java.util.List;

/**
 * The lines of an order to pay: picture, name, unit price and quantity.
 */
public class CommodityPriceAdapter extends BaseAdapter {

	private final Context context;
	private final List<CommodityPrice> list;

	public CommodityPriceAdapter(Context context, List<CommodityPrice> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_commodity_price, null);
		}
		CommodityPrice c = list.get(position);
		((TextView) convertView.findViewById(R.id.type)).setText(c.getCommodityName());
		((TextView) convertView.findViewById(R.id.unit_price)).setText("￥" + c.getCommodityUnitPrice());
		((TextView) convertView.findViewById(R.id.number)).setText("x" + c.getCommodityNumber());
		ImageLoader.getInstance().displayImage(c.getPic(), (ImageView) convertView.findViewById(R.id.iv_image), DisplayImageUtils.imageOptions());
		return convertView;
	}
}
