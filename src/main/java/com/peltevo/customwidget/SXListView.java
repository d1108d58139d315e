/*
 * Measures with an AT_MOST height as large as a spec can hold, so the list sizes itself to all its
 * rows.
 */
package com.peltevo.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView that shows all its rows at full height, for use inside a ScrollView.
 */
public class SXListView extends XListView {

	public SXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the spec's 30 size bits, so it does not spill
		// into the two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
