/*
 * Shows article rows in a list, one title each, taken from getTitle in convert and set into the
 * article_title view.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.BusinessCollborateData;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;

import java.util.List;

/**
 * Article rows, one title each.
 */
public class BusinessCollborateAdapter extends CommonAdapter<BusinessCollborateData> {

	public BusinessCollborateAdapter(Context context, List<BusinessCollborateData> list) {
		super(context, list, R.layout.list_business_collborate);
	}

	@Override
	public void convert(ViewHolder helper, BusinessCollborateData item, long position) {
		helper.<TextView>getView(R.id.article_title).setText(item.getTitle());
	}
}
