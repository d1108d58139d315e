/*
 * Lists car brands under letter headers. Convert sets each row's catalog text to its sortLetters
 * and shows it only on the first row of that letter, which getPositionForSection finds. That scan
 * runs from the top of the list, so the list must be sorted by sortLetters for each letter's
 * brands to sit under one header.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltevo.R;
import com.peltevo.bean.CarBrandDataList;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** Car brands sorted by letter, each letter's first brand under a header with that letter. */
public class SortAdapter extends CommonAdapter<CarBrandDataList> {

	public SortAdapter(Context context, List<CarBrandDataList> list) {
		super(context, list, R.layout.item_car_brand);
	}

	@Override
	public void convert(ViewHolder helper, CarBrandDataList item, long position) {
		TextView catalog = helper.getView(R.id.catalog);
		catalog.setText(item.getSortLetters());
		// For letters A, A, B at positions 0, 1, 2, 'A' maps to 0 and 'B' to 2, so rows 0 and 2
		// show headers and row 1 hides its header with GONE, taking no space.
		catalog.setVisibility(position == getPositionForSection(item.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
		((TextView) helper.getView(R.id.brand_name)).setText(item.getBrand_name());
		ImageLoader.getInstance().displayImage(item.getBrand_image(), (ImageView) helper.getView(R.id.brand_icon));
	}

	/** The position of the first brand under the letter, or -1 if there is none. */
	public int getPositionForSection(int section) {
		// Compares only the first char of each sortLetters, scanning all getCount() items per
		// call, so every item's sortLetters must be non-empty.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
