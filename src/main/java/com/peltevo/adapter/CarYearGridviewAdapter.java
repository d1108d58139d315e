/*
 * Fills one grid cell per CarYearData. CommonAdapter inflates item_car_grid and calls convert for
 * each position; convert writes only the year's name into grid_name.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.CarYearData;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** The model years of a series, in a grid. */
public class CarYearGridviewAdapter extends CommonAdapter<CarYearData> {

	public CarYearGridviewAdapter(Context context, List<CarYearData> list) {
		super(context, list, R.layout.item_car_grid);
	}

	@Override
	public void convert(ViewHolder helper, CarYearData item, long position) {
		((TextView) helper.getView(R.id.grid_name)).setText(item.getYears_name());
	}
}
