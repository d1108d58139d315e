/*
 * Binds the items of one commodity order to rows of list_commodity_details. CommonAdapter inflates
 * the layout and calls convert for each item. Convert writes four texts and, when a small picture
 * URL exists, starts an asynchronous ImageLoader load into the icon view. That loader is
 * initialised in MyApplication.onCreate.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltevo.R;
import com.peltevo.bean.CommodityOrders.DataEntity.OrderDataEntity.ItemEntity;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;
import com.peltevo.utils.DisplayImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one order: picture, name, spec, price and quantity.
 */
public class CommodityDetailsAdapter extends CommonAdapter<ItemEntity> {

	public CommodityDetailsAdapter(Context context, List<ItemEntity> list) {
		// A null list is swapped for an empty ArrayList, so the base adapter always holds a list
		// and an order with no items shows no rows.
		super(context, list == null ? new ArrayList<ItemEntity>() : list, R.layout.list_commodity_details);
	}

	/**
	 * Values are concatenated as given, with no formatting: price "12.50" and quantity "2" show as
	 * "￥12.50" and "x2".
	 */
	@Override
	public void convert(ViewHolder helper, ItemEntity item, long position) {
		((TextView) helper.getView(R.id.commodity_title)).setText(item.getGoods_name());
		((TextView) helper.getView(R.id.commodity_spec)).setText(item.getSpec_info());
		((TextView) helper.getView(R.id.commodity_price)).setText("￥" + item.getPrice());
		((TextView) helper.getView(R.id.commodity_number)).setText("x" + item.getQuantity());
		// Both the picture entity and its s_url are checked, since either may be missing; if
		// either is missing, no load is started.
		if (item.getGoods_pic() != null && item.getGoods_pic().getS_url() != null) {
			ImageLoader.getInstance().displayImage(item.getGoods_pic().getS_url(), (ImageView) helper.getView(R.id.icon), DisplayImageUtils.imageOptions());
		}
	}
}
