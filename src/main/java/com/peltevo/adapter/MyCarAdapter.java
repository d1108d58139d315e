/*
 * Binds each MyCarDataList to an item_my_car row: library_name and plate_number as text, and the
 * brand image loaded by ImageLoader.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltevo.R;
import com.peltevo.bean.MyCarDataList;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** The member's cars other than the default one. */
public class MyCarAdapter extends CommonAdapter<MyCarDataList> {

	public MyCarAdapter(Context context, List<MyCarDataList> list) {
		super(context, list, R.layout.item_my_car);
	}

	@Override
	public void convert(ViewHolder helper, MyCarDataList item, long position) {
		((TextView) helper.getView(R.id.car_name)).setText(item.getLibrary_name());
		((TextView) helper.getView(R.id.plate_number)).setText(item.getPlate_number());
		// No display options are passed, so the loader's defaults from the configuration built in
		// MyApplication.onCreate apply; this call relies on that init having run.
		ImageLoader.getInstance().displayImage(item.getBrand_image(), (ImageView) helper.getView(R.id.car_icon));
	}
}
