/*
 * Launches the activity the manifest marks as launcher, waits for the tab bar, then saves a
 * rendered picture of the screen and prints the texts it shows.
 */
package com.peltevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README; not a test): starts the replacement server, launches the app's launcher
 * activity in Robolectric as the phone would, waits until the tabs are built, writes the screen to
 * target/start.png and prints the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is looked up by name from the launch intent, so any launcher activity
		// works.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View customTab = activity.findViewById(R.id.collect_fragment_btn);
		// The tab button turns visible once the tabs are built, so the picture is taken after
		// loading.
		waitFor(() -> customTab.getVisibility() == View.VISIBLE);
		View screen = activity.getWindow().getDecorView();
		// The decor view is drawn at its laid-out size. The class's native graphics mode makes the
		// drawing produce real pixels.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start.png. It shows:");
		print(screen);
	}

	private static void print(View view) {
		// Depth-first walk of the view tree that prints only shown, non-empty TextViews, buttons
		// included.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
