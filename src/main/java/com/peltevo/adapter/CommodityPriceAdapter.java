/*
 * Binds CommodityPrice lines to rows of list_commodity_price. Convert writes the name, the unit
 * price behind a yuan sign and the quantity behind "x", then asks ImageLoader to load pic into
 * iv_image.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltevo.R;
import com.peltevo.bean.CommodityPrice;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;
import com.peltevo.utils.DisplayImageUtils;

import java.util.List;

/**
 * The lines of an order to pay: picture, name, unit price and quantity.
 */
public class CommodityPriceAdapter extends CommonAdapter<CommodityPrice> {

	public CommodityPriceAdapter(Context context, List<CommodityPrice> list) {
		super(context, list, R.layout.list_commodity_price);
	}

	@Override
	public void convert(ViewHolder helper, CommodityPrice c, long position) {
		((TextView) helper.getView(R.id.type)).setText(c.getCommodityName());
		((TextView) helper.getView(R.id.unit_price)).setText("￥" + c.getCommodityUnitPrice());
		((TextView) helper.getView(R.id.number)).setText("x" + c.getCommodityNumber());
		// Unlike CommodityDetailsAdapter, no null check guards this load; pic is passed to
		// ImageLoader as stored.
		ImageLoader.getInstance().displayImage(c.getPic(), (ImageView) helper.getView(R.id.iv_image), DisplayImageUtils.imageOptions());
	}
}
