/*
 * Fills a grid of car series, each cell showing only the item's cars_name.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.CarsDataList;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** The series of a brand, in a grid. */
public class CarGridviewAdapter extends CommonAdapter<CarsDataList> {

	public CarGridviewAdapter(Context context, List<CarsDataList> list) {
		super(context, list, R.layout.item_car_grid);
	}

	@Override
	public void convert(ViewHolder helper, CarsDataList item, long position) {
		((TextView) helper.getView(R.id.grid_name)).setText(item.getCars_name());
	}
}
