/*
 * Shows one row per AddressListData in item_my_address. The consignee line joins name and mobile
 * with a comma. The address line joins the shown region part and the street address with a space.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.AddressListData;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/** The member's addresses other than the default one. */
public class MyAddressAdapter extends CommonAdapter<AddressListData> {

	public MyAddressAdapter(Context context, List<AddressListData> list) {
		super(context, list, R.layout.item_my_address);
	}

	/**
	 * With ship_area "mainland:P/C/D:7" the split gives three parts, so part 1 shows as "P C D"; a
	 * value with two parts or fewer shows its first part instead.
	 */
	@Override
	public void convert(ViewHolder helper, AddressListData item, long position) {
		((TextView) helper.getView(R.id.consignee)).setText(item.getShip_name() + "," + item.getShip_mobile());
		// ship_area is "mainland:<A/B/C>:<district id>"; the middle part is shown, slashes as spaces
		String[] area = item.getShip_area().split(":");
		((TextView) helper.getView(R.id.address_text)).setText(area[area.length > 2 ? 1 : 0].replace("/", " ") + " " + item.getShip_addr());
	}
}
