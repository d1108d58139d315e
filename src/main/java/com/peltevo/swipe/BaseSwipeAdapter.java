/*
 * getView creates a row only when none is recycled. It closes a recycled row's SwipeLayout so the
 * new item does not appear swiped open. fillValues runs for every row, so it must set every view
 * it uses.
 */
package com.peltevo.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of SwipeLayout rows: generateView creates a row, fillValues binds it (every time).
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** The id of the SwipeLayout in the row of this position. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			// A reused row starts closed for its new item.
			SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
			// A row with no SwipeLayout under that id is reused without being closed.
			if (swipeLayout != null) {
				swipeLayout.close();
			}
		}
		fillValues(position, v);
		return v;
	}
}
