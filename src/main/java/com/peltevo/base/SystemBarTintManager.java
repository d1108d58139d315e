/*
 * Holds the activity's window; setStatusBarTintResource colours the status bar from a colour
 * resource, but only after setStatusBarTintEnabled(true).
 */
package com.peltevo.base;

import android.app.Activity;
import android.view.Window;

/** Colours the status bar behind a translucent window. */
public class SystemBarTintManager {

	private final Window window;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setStatusBarTintResource(int res) {
		// While disabled the call does nothing, and the colour is not remembered for later.
		if (enabled) {
			window.setStatusBarColor(window.getContext().getResources().getColor(res));
		}
	}
}
