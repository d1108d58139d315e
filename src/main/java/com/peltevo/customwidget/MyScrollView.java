/*
 * Forwards only the new vertical offset to one optional listener, after ScrollView has done its
 * own scroll handling.
 */
package com.peltevo.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll offset, so a screen can tell when it reaches the
 * bottom (height + y == the measured height of its only child).
 */
public class MyScrollView extends ScrollView {

	/**
	 * Only one listener is held at a time: setting another replaces it, and setting null stops the
	 * calls.
	 */
	private OnScrollChange onScrollChange;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChange onScrollChange) {
		this.onScrollChange = onScrollChange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChange != null) {
			// t is the new scroll top in pixels; the old offsets and the horizontal ones are
			// dropped.
			onScrollChange.onScrollChanged(t);
		}
	}

	public interface OnScrollChange {
		void onScrollChanged(int y);
	}
}
