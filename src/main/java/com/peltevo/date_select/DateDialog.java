/*
 * Opens a picker preset to today's date. Confirming writes the chosen date into target; cancelling
 * leaves target unchanged.
 */
package com.peltevo.date_select;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/** A date picker that writes the picked date into a text field as yyyy-MM-dd. */
public class DateDialog {

	public static void showDateDialog(Context context, final TextView target) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month arrives zero-based, hence the +1; for example, month 2 with day 5 prints
				// as -03-05.
				target.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
