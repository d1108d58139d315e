package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.BusinessCollborateData;

import java.util.List;

/**
 * Article rows, one title each.
 */
public class BusinessCollborateAdapter extends BaseAdapter {

	private final Context context;
	private final List<BusinessCollborateData> list;

	public BusinessCollborateAdapter(Context context, List<BusinessCollborateData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_business_collborate, null);
		}
		((TextView) convertView.findViewById(R.id.article_title)).setText(list.get(position).getTitle());
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BusinessCollborateData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
