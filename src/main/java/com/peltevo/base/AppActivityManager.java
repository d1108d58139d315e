/*
 * One shared instance keeps the open screens. Each screen is recorded in BaseActivity.onCreate and
 * dropped in onDestroy. AppExit finishes every recorded screen, empties the list, and also
 * finishes the calling context if it is an activity.
 */
package com.peltevo.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open screens so that the app can close them all on exit. */
public class AppActivityManager {

	private static final AppActivityManager INSTANCE = new AppActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppActivityManager getAppActivityManager() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void AppExit(Context context) {
		// Loops over a copy, so a removeActivity call during the loop cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
