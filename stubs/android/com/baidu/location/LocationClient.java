/*
 * Stand-in for the Baidu location SDK (a device's position fix): after start() it reports, once and
 * on the main thread, the position the app's setting "baidu_location" names:
 * "latitude,longitude,province,city,district", or the one a test sets in testFix; a fix without the
 * last three is one the lookup gave no address for (they are null).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationClient {

	public static String testFix;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Empty here, so the option changes nothing and the client reports once. Baidu's client
	 * applies it, for example repeating fixes at the scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				int id = context.getResources().getIdentifier("baidu_location", "string", context.getPackageName());
				String[] f = Arrays.copyOf((testFix != null ? testFix : context.getString(id)).split(","), 5);
				BDLocation fix = new BDLocation(Double.parseDouble(f[0]), Double.parseDouble(f[1]), f[2], f[3], f[4]);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
