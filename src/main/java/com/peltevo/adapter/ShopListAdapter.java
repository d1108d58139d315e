/*
 * Binds each ShopAddressData to an item_shop row. The place name, address and telephone are shown
 * as plain text, and ImageLoader loads title_pic into shop_pic with the loader's default options.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltevo.R;
import com.peltevo.bean.ShopAddressData;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** The stores of a district. */
public class ShopListAdapter extends CommonAdapter<ShopAddressData> {

	public ShopListAdapter(Context context, List<ShopAddressData> list) {
		super(context, list, R.layout.item_shop);
	}

	@Override
	public void convert(ViewHolder helper, ShopAddressData item, long position) {
		((TextView) helper.getView(R.id.shop_name)).setText(item.getPlace_name());
		((TextView) helper.getView(R.id.shop_address)).setText(item.getAddress());
		((TextView) helper.getView(R.id.shop_tel)).setText(item.getTel());
		// Relies on ImageLoader having been initialised, which MyApplication.onCreate does at
		// start.
		ImageLoader.getInstance().displayImage(item.getTitle_pic(), (ImageView) helper.getView(R.id.shop_pic));
	}
}
