/*
 * Lists car models, each row showing two texts from the item: its library name and its style name.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.GetCarLibraryDataList;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** The models of a series and year. */
public class CarGetLibraryAdapter extends CommonAdapter<GetCarLibraryDataList> {

	public CarGetLibraryAdapter(Context context, List<GetCarLibraryDataList> list) {
		super(context, list, R.layout.item_car_library);
	}

	/**
	 * Fills both text views of the row from the same item.
	 */
	@Override
	public void convert(ViewHolder helper, GetCarLibraryDataList item, long position) {
		((TextView) helper.getView(R.id.library_name)).setText(item.getLibrary_name());
		((TextView) helper.getView(R.id.style_name)).setText(item.getStyle_name());
	}
}
