/*
 * Sets up process-wide state once at start: the preferences file, a files-dir path prefix, the API
 * server address, the image loader and the WeChat API object. All of them are public fields that
 * screens reach by casting getApplication(), as BaseActivity does.
 */
package com.peltevo.applications;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peltevo.R;
import com.peltevo.utils.SendAPIRequestUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

	/** The app's WeChat app id (a placeholder: no real key is kept here). */
	public static final String APP_ID = "wx_app_id";

	/** The app's settings and login state, the file the screens also open by name. */
	public SharedPreferences sp;
	/** Path prefix of the images the app keeps on the device. */
	public String SAVE_FILE_NAME;
	public int setCarLibrary;
	public int coustomCarAdd;
	public boolean isWeixinPay;
	public IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("che09", MODE_PRIVATE);
		// Ends with "/" so a file name can be appended directly.
		SAVE_FILE_NAME = getFilesDir().getAbsolutePath() + "/";
		// Application.onCreate runs before any activity's onCreate, so requests made from screens
		// find the server already set.
		SendAPIRequestUtils.setServer(getString(R.string.server_url));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The API object is created first and then registered under the same APP_ID.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}
}
