/*
 * Reads every phone-number row from the contacts provider into three parallel lists: display rows,
 * names and digit-only numbers. The same list position ties a tapped row to its name and number. A
 * tap returns the pair with result code 15 and finishes.
 */
package com.peltevo;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone numbers of the phone's contacts. Tapping one hands its name and number back with
 * result 15 as "contact_name" and "contact_phone".
 */
public class ContactListActivity extends BaseActivity {
	private ListView contactList;
	private ImageView close;
	private TextView noData;
	/**
	 * names and phones run in step with the displayed rows, so one tapped position indexes all
	 * three.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<String> phones = new ArrayList<String>();

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_contact_list);
		contactList = (ListView) findViewById(R.id.contact_list);
		close = (ImageView) findViewById(R.id.close);
		noData = (TextView) findViewById(R.id.no_data);
	}

	@Override
	protected void init() {
		List<String> rows = new ArrayList<String>();
		// Queries one row per phone number, sorted by display name, so a contact with two numbers
		// appears twice.
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// A null cursor leaves every list empty, which shows the no-data text.
		if (c != null) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
				// numbers are kept as digits only, e.g. "138 0013 8000" as "13800138000"
				phones.add(c.getString(1).replaceAll("[^0-9]", ""));
				// The visible row keeps the number as stored, spaces and signs included, while
				// phones keeps only the digits.
				rows.add(c.getString(0) + "  " + c.getString(1));
			}
			c.close();
		}
		noData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		contactList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("contact_name", names.get(position));
				data.putExtra("contact_phone", phones.get(position));
				// Closing without a tap sets no result, so the caller gets the default canceled
				// code instead of 15.
				setResult(15, data);
				finish();
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		if (v.getId() == R.id.close) {
			finish();
		}
	}
}
