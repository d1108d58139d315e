/*
 * Shows the consume-code search layout and closes it from the close icon. The search button also
 * has this activity as its click listener, but widgetClick acts only on the close id.
 */
package com.peltevo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.peltevo.base.BaseActivity;

public class SearchConsumeCodeActivity extends BaseActivity {

	private ImageView close;
	private Button searchConsumption;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_search_consume_code);
		close = (ImageView) findViewById(R.id.close);
		searchConsumption = (Button) findViewById(R.id.search_consumption);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		searchConsumption.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		}
	}

}
