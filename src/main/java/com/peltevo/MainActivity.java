/*
 * Builds the app's main tab screen, whose tabs depend on a menu fetched from the server. onCreate
 * calls findViews, which tints the status bar, sets the layout and calls findView. findView
 * records the screen size and calls getMenu. When the request succeeds, getMenu builds three or
 * four fragments and a FragmentTabAdapter over the radio group, labels the buttons and stores the
 * menu ids in preferences. It then starts mThread, which loads the menu icons off the UI thread
 * and posts them to handler, which puts them on the buttons. The callbacks and the thread share
 * mHomeMenuData, the bitmaps and the insurance button through fields.
 */
package com.peltevo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peltevo.adapter.FragmentTabAdapter;
import com.peltevo.base.AppActivityManager;
import com.peltevo.base.SystemBarTintManager;
import com.peltevo.bean.HomeMenuData;
import com.peltevo.bean.HomeMenuObejct;
import com.peltevo.fragment.CustomFragment;
import com.peltevo.fragment.HomeFragment;
import com.peltevo.fragment.InsuranceFragment;
import com.peltevo.fragment.MyFragment;
import com.peltevo.utils.DataUtil;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.PreferenceHelper;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	/**
	 * Static, so every instance shares it, and each successful menu response replaces it.
	 */
	public static FragmentTabAdapter tabAdapter;
	/**
	 * Filled in tab order to match the buttons in mRadioGroup; the insurance fragment goes third,
	 * in step with the button added at index 2.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup mRadioGroup;
	private RadioButton coustomRb;
	/**
	 * Created only when the menu has exactly two entries and null until then; handler checks it
	 * before setting the second icon.
	 */
	private RadioButton insurance;
	private List<HomeMenuData> mHomeMenuData;
	private Bitmap bitmap1;
	private List<Bitmap> bmlist;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
	}

	protected void findViews() {
		// enable status bar tint
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.title_bg_color);
		}
		// The layout must be set before findView, because findViewById searches it.
		setContentView(R.layout.activity_main);
		findView();
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void findView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.nav_group);
		coustomRb = (RadioButton) findViewById(R.id.collect_fragment_btn);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The size has to be stored before getMenu runs, because the inserted insurance button
		// takes a width of screenWidth / 4.
		DataUtil.screenWidth = windowManager.getDefaultDisplay().getWidth();
		DataUtil.screenHeight = windowManager.getDefaultDisplay().getHeight();
		getMenu();

	}

	private void getMenu() {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_menu");
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response, Object responseObject) {
						try {
							// Only an "rsp" value of "succ" counts as success; any other value
							// shows the failure toast. Malformed JSON is only printed, and no tabs
							// are built.
							String rsp = (new JSONObject(response)).getString("rsp");
							if ("succ".equals(rsp)) {
								HomeMenuObejct mHomeMenuObejct = HttpUtil.getPerson(response, HomeMenuObejct.class);
								// A null data list builds no tabs and starts no icon thread.
								MainActivity.this.mHomeMenuData = mHomeMenuObejct.getData();
								if (MainActivity.this.mHomeMenuData != null) {
									// Exactly two entries give four tabs: home, custom, insurance
									// and my.
									if (MainActivity.this.mHomeMenuData.size() == 2) {

										// The button is inflated and inserted once, and a later
										// response with two entries reuses it.
										if (MainActivity.this.insurance == null) {
											MainActivity.this.insurance = (RadioButton) LayoutInflater
													.from(MainActivity.this).inflate(R.layout.radiobutton, null);
											MainActivity.this.insurance.setWidth(DataUtil.screenWidth / 4);
											// Index 2 places the button after the first two
											// existing buttons in the group.
											MainActivity.this.mRadioGroup.addView(MainActivity.this.insurance,2);
										}
										MainActivity.this.fragments.add(new HomeFragment());
										MainActivity.this.fragments.add(new CustomFragment());
										MainActivity.this.fragments.add(new InsuranceFragment());
										MainActivity.this.fragments.add(new MyFragment());

										// The adapter is built only after the fragment list and
										// the buttons agree in count.
										tabAdapter = new FragmentTabAdapter(MainActivity.this, MainActivity.this.fragments,
												R.id.fragment_content, MainActivity.this.mRadioGroup);
										// Entry 0 labels and identifies the custom tab, and entry
										// 1 the insurance tab.
										MainActivity.this.coustomRb.setText(MainActivity.this.mHomeMenuData.get(0).getMenu());
										MainActivity.this.insurance.setText(MainActivity.this.mHomeMenuData.get(1).getMenu());
										// 将客户id保存到sharePreference保存起来
										PreferenceHelper.write(MainActivity.this, "che09", "coustommenu_id",
												MainActivity.this.mHomeMenuData.get(0).getMenu_id());
										// 将保险菜单id保存的sharePreference
										PreferenceHelper.write(MainActivity.this, "che09", "insurance_id",
												MainActivity.this.mHomeMenuData.get(1).getMenu_id());
									} else {
										// An empty menu leaves the custom tab without its label,
										// id and icon, so its button stays hidden.
										MainActivity.this.fragments.add(new HomeFragment());
										MainActivity.this.fragments.add(new CustomFragment());
										MainActivity.this.fragments.add(new MyFragment());
										// Any other size (0, 1, or 3 or more) gives three tabs,
										// and entries after the second are ignored. A previously
										// added insurance button is removed so that the buttons
										// still match three fragments.
										if (MainActivity.this.insurance != null) {
											MainActivity.this.mRadioGroup.removeView(MainActivity.this.insurance);
											
										}
										tabAdapter = new FragmentTabAdapter(MainActivity.this, MainActivity.this.fragments,
												R.id.fragment_content, MainActivity.this.mRadioGroup);
										// The size checks keep get(0) and get(1) in range. With
										// one entry, only the custom id is written.
										if (MainActivity.this.mHomeMenuData.size() > 0) {
											MainActivity.this.coustomRb.setText(MainActivity.this.mHomeMenuData.get(0).getMenu());
											// 将客户id保存到sharePreference保存起来
											PreferenceHelper.write(MainActivity.this, "che09", "coustommenu_id",
													MainActivity.this.mHomeMenuData.get(0).getMenu_id());
										}
										// 将保险菜单id保存的sharePreference
										if (MainActivity.this.mHomeMenuData.size() > 1) {
											PreferenceHelper.write(MainActivity.this, "che09", "insurance_id",
													MainActivity.this.mHomeMenuData.get(1).getMenu_id());
										}
									}
									// 启动线程去加载图片
									if (MainActivity.this.mHomeMenuData.size() > 0) {
										// Started only when there is at least one entry, because
										// run always reads get(0).
										MainActivity.this.mThread.start();
									}
								}

							} else {
								Toast.makeText(MainActivity.this, getResources().getString(R.string.network_request_failed),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Returning null makes responseObject null in onSuccess, which is why the raw
					// string is parsed there by hand.
					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// On failure only a toast is shown; there is no retry, and no tabs are
						// built.
						Toast.makeText(MainActivity.this, getResources().getText(R.string.network_connectionless),
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can touch the buttons that mThread cannot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries a single Bitmap, the first entry's icon, placed on top of the
			// custom button, which becomes visible.
			if (msg.what == 1) {
				MainActivity.this.bitmap1 = (Bitmap) msg.obj;
				Drawable bd1 = new BitmapDrawable(getResources(), MainActivity.this.bitmap1);
				bd1.setBounds(0, 0, -2, -2);
				coustomRb.setVisibility(View.VISIBLE);
				coustomRb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, bd1, null, null);
			}
			// Message 2 carries a list of two bitmaps: index 0 for the custom button and index 1
			// for the insurance button when that button exists.
			if (msg.what == 2) {
				@SuppressWarnings("unchecked")
				List<Bitmap> bital = (List<Bitmap>) msg.obj;
				MainActivity.this.bmlist = bital;
				MainActivity.this.bitmap1 = MainActivity.this.bmlist.get(0);
				Drawable bd1 = new BitmapDrawable(getResources(), MainActivity.this.bitmap1);
				bd1.setBounds(0, 0, -2, -2);
				coustomRb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, bd1, null, null);
				coustomRb.setVisibility(View.VISIBLE);
				if (insurance != null) {
					MainActivity.this.bitmap3 = MainActivity.this.bmlist.get(1);
					Drawable bd3 = new BitmapDrawable(getResources(), MainActivity.this.bitmap3);
					bd3.setBounds(0, 0, -2, -2);
					insurance.setCompoundDrawablesRelativeWithIntrinsicBounds(null, bd3, null, null);
				}
			}
		}
	};

	/**
	 * loadImageSync blocks, so the icons are loaded on this thread and then posted to the handler.
	 * It reads mHomeMenuData, so it is started only after that list has been set with an entry.
	 */
	Thread mThread = new Thread(new Runnable() {

		@Override
		public void run() {
			List<Bitmap> bmlist = new ArrayList<>();
			// 通过线程去获取图片
			if (MainActivity.this.mHomeMenuData.size() == 2) {
				MainActivity.this.bitmap = ImageLoader.getInstance().loadImageSync(
						MainActivity.this.mHomeMenuData.get(0).getIcon());
				MainActivity.this.bitmap2 = ImageLoader.getInstance().loadImageSync(
						MainActivity.this.mHomeMenuData.get(1).getIcon());
				Log.d("pppppppp", MainActivity.this.mHomeMenuData.get(0).getIcon() + "\n"
						+ MainActivity.this.mHomeMenuData.get(1).getIcon());
				bmlist.add(MainActivity.this.bitmap);
				bmlist.add(MainActivity.this.bitmap2);
				// obtainMessage takes a Message from the handler's pool instead of allocating a
				// new one.
				Message msg = MainActivity.this.handler.obtainMessage();
				msg.what = 2;
				msg.obj = bmlist;
				MainActivity.this.handler.sendMessage(msg);
			} else {
				MainActivity.this.bitmap = ImageLoader.getInstance().loadImageSync(
						MainActivity.this.mHomeMenuData.get(0).getIcon());
				Message msg = MainActivity.this.handler.obtainMessage();
				msg.what = 1;
				msg.obj = MainActivity.this.bitmap;
				MainActivity.this.handler.sendMessage(msg);
			}

		}
	});

	Thread mThread1 = new Thread(new Runnable() {

		@Override
		public void run() {
			// 通过线程去获取图片
			MainActivity.this.bitmap1 = ImageLoader.getInstance().loadImageSync(
					MainActivity.this.mHomeMenuData.get(1).getIcon());
			Message msg = MainActivity.this.handler.obtainMessage();
			msg.what = 2;
			msg.obj = MainActivity.this.bitmap1;
			MainActivity.this.handler.sendMessage(msg);
		}
	});

	// 分享回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the activity result to the social-share SSO handler registered for this request
		// code. A null handler means no login flow matches, and the result is ignored.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}


	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast, a
			// press at 11500 ms (1500 ≤ 2000) exits, and a press at 12500 ms instead shows the
			// toast again. Returning true keeps the default back action from closing the screen on
			// the first press.
			if ((System.currentTimeMillis() - this.exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
			} else {
				AppActivityManager.getAppActivityManager().AppExit(MainActivity.this);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
