/*
 * Screens that extend this class are registered with AppActivityManager, so AppExit can close
 * them. The class also supplies toast, text-reading and navigation helpers. Subclasses fill four
 * hooks and pass themselves as the click listener of their views, since onClick forwards to
 * widgetClick.
 */
package com.peltevo.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.applications.MyApplication;

/**
 * Base of the app's screens: sets up {@link #application}, then calls findViews(), init() and
 * setListeners() in that order, and hands every click to widgetClick().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected MyApplication application;

	/** Withdrawal account types, in the order of their type codes. */
	public String[] accounts = {"支付宝", "银行卡", "取消"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires MyApplication to be the manifest's application class; otherwise it
		// throws ClassCastException.
		application = (MyApplication) getApplication();
		AppActivityManager.getAppActivityManager().addActivity(this);
		// The hooks may use application, since it is set before them.
		findViews();
		init();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		// Drops the screen from the list, so AppExit does not try to finish it once it is gone.
		AppActivityManager.getAppActivityManager().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void findViews();

	protected abstract void init();

	protected abstract void setListeners();

	protected abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * Without text, shows the network_connectionless string resource.
	 */
	protected void toast() {
		toast(getResources().getText(R.string.network_connectionless));
	}

	protected void toast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both text helpers trim, so input of only spaces reads as an empty string.
	 */
	protected String getEditTextStr(EditText editText) {
		return editText.getText().toString().trim();
	}

	protected String getTextViewStr(TextView textView) {
		return textView.getText().toString().trim();
	}

	protected void activityForResults(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	protected void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
