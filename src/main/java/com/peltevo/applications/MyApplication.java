package com.peltevo.applications;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peltevo.R;
import com.peltevo.utils.SendAPIRequestUtils;

public class MyApplication extends Application {

	/** The app's settings and login state, the file the screens also open by name. */
	public SharedPreferences sp;
	/** Path prefix of the images the app keeps on the device. */
	public String SAVE_FILE_NAME;
	public int setCarLibrary;
	public int coustomCarAdd;
	public boolean isWeixinPay;

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("che09", MODE_PRIVATE);
		SAVE_FILE_NAME = getFilesDir().getAbsolutePath() + "/";
		SendAPIRequestUtils.setServer(getString(R.string.server_url));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
