/*
 * Draws 27 labels in equal slices of its height and maps a touch's y to the slice under it. Every
 * down or move event inside the bar reports that letter to the listener and shows it in the
 * optional text view, so the same letter can be reported again on each move. Lifting or cancelling
 * the touch hides the text view.
 */
package com.peltevo.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** A column of the letters A to Z and #; touching one reports it and shows it in a text view. */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// The size is 12 scaled pixels, so the letters follow the user's font-size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each baseline sits at 80% of its slice. For example, a height of 540 gives slices of
			// 20, and "A" is drawn at y 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (textDialog != null) {
				textDialog.setVisibility(INVISIBLE);
			}
			return true;
		}
		// A y above or below the bar gives an index outside 0 to 26, and nothing happens. For
		// example, y 100 of 540 gives 100 / 540 × 27 = 5, which is "F".
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		if (i >= 0 && i < LETTERS.length) {
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[i]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[i]);
				textDialog.setVisibility(VISIBLE);
			}
		}
		// Returning true keeps the whole gesture coming to the bar.
		return true;
	}
}
