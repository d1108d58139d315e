/*
 * Stand-in for the photo picker (the device's gallery and camera): hands back, under "select_result",
 * the path of one image it writes itself, a plain grey picture.
 */
package me.nereo.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(file.getAbsolutePath());
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		finish();
	}
}
