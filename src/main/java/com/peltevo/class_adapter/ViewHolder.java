/*
 * There is one holder per inflated row. get inflates a new row when none is recycled; otherwise it
 * returns the holder stored in the row's tag. getView caches each findViewById result by id.
 */
package com.peltevo.class_adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a row of CommonAdapter and the views looked up in it, kept as the row's tag.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// This assumes the recycled row was inflated by this class for the same layout; any other
		// tag makes the cast fail.
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = mConvertView.findViewById(id);
			// A missing id caches null, so the next call looks it up again.
			mViews.put(id, view);
		}
		return (V) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
