/*
 * Shows a product's reviews in a list, one row per CommodityComments, with author, formatted time,
 * text and star rating. Rows are recycled through a ViewHolder kept as the view's tag. The
 * adapter's context and list are set by CarWashUserComment, not by a constructor.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.CommodityComments;
import com.peltevo.utils.StringUtils;

import java.util.List;

/**
 * The reviews of a product: who wrote each, when, its stars and its text.
 */
public class CarWashCommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityComments> list;

	/** Sets the context and the list the rows are read from. */
	public void CarWashUserComment(Context context, List<CommodityComments> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views cached in a ViewHolder tag; recycled rows reuse
		// that holder, so the findViewById lookups run only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_car_wash_comment, null);
			holder = new ViewHolder();
			holder.author = (TextView) convertView.findViewById(R.id.comment_author);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.point = (RatingBar) convertView.findViewById(R.id.comment_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommodityComments c = list.get(position);
		holder.author.setText(c.getAuthor());
		// The raw time goes through StringUtils.getDataOne before display.
		holder.time.setText(StringUtils.getDataOne(c.getTime()));
		holder.content.setText(c.getComment());
		// point is parsed as a float, so "4" shows four stars and "3.5" three and a half.
		holder.point.setRating(Float.valueOf(c.getPoint()));
		return convertView;
	}

	/**
	 * Caches one row's views so that recycled rows skip the lookups.
	 */
	static final class ViewHolder {
		TextView author, time, content;
		RatingBar point;
	}
}
