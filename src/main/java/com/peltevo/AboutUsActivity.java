/*
 * Shows the app's version on the about screen, with a close button that finishes it.
 */
package com.peltevo;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;

/**
 * About us: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

	private TextView version;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_about_us);
		// The close listener is set here, so setListeners has nothing left to do.
		findViewById(R.id.close).setOnClickListener(this);
		version = (TextView) findViewById(R.id.about_version);
	}

	@Override
	protected void init() {
		try {
			// Fills the about_version format string with this package's installed versionName; if
			// the lookup fails, the text is left as the layout has it.
			version.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void widgetClick(View v) {
		if (v.getId() == R.id.close) {
			finish();
		}
	}
}
