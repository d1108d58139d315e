/*
 * Lists regions by their local name, with the row layout chosen by type.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.AddressSelectData;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** Regions by name: type 1 in the store screen's drop-down, type 2 as a full-width list. */
public class AddressListAdapter extends CommonAdapter<AddressSelectData> {

	public AddressListAdapter(Context context, List<AddressSelectData> list, int type) {
		// Type 1 uses the popup row layout; any other value, not only 2, gets the full-width row
		// layout.
		super(context, list, type == 1 ? R.layout.item_region_popup : R.layout.item_region);
	}

	/**
	 * Each row shows only the item's getLocal_name.
	 */
	@Override
	public void convert(ViewHolder helper, AddressSelectData item, long position) {
		((TextView) helper.getView(R.id.region_name)).setText(item.getLocal_name());
	}
}
