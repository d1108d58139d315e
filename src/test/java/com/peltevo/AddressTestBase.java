/*
 * Shared helpers for the address, car and store tests. api calls the server synchronously, the way
 * the app does, and parses the JSON answer. next, handBack and tap stand in for Android starting a
 * screen, delivering its result and tapping a list row, and deleteTheOnlyRow chains them to remove
 * a list's single row through its details screen.
 */
package com.peltevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;


/** Helpers of the address, car and store tests. */
abstract class AddressTestBase extends AppTestBase {

	/** Calls a server method as the app does: method name, then key/value pairs. */
	JsonObject api(String method, String... kv) {
		// Arguments are read in pairs of key then value; an odd count throws
		// ArrayIndexOutOfBoundsException at kv[i + 1].
		RequestParams params = new RequestParams("method", method);
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// apiService is read at call time, so a test that has pointed it elsewhere sends helper
		// calls there too.
		return JsonParser.parseString(get(SendAPIRequestUtils.apiService, params)).getAsJsonObject();
	}

	/** The body the server answers a GET of the address with. */
	static String get(String url, RequestParams params) {
		// A one-element array lets the anonymous handler hand the body out; SyncHttpClient runs
		// the handler before get returns, so body[0] is set when it is read.
		String[] body = new String[1];
		new SyncHttpClient().get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String text) {
				body[0] = text;
			}

			@Override
			public void onFailure(int status, Header[] headers, String text, Throwable t) {
				// A failing answer turns into a test failure instead of a null body.
				throw new AssertionError(status + " " + text, t);
			}
		});
		return body[0];
	}

	/** Starts the activity the screen started last, as Android would. */
	<T extends Activity> T next(Activity from, Class<T> cls) {
		// Robolectric removes the intent from the started queue, so every start has to be taken in
		// order. If nothing was started, intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		// Building with the started intent passes on its extras, which the screen reads in
		// onCreate.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the list shows rows, then taps the row. */
	void tap(AdapterView<?> list, int position) throws Exception {
		// Waits until the row exists, because lists fill only when the server answers.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
	}

	/** Hands the result the child screen finished with back to the screen that started it. */
	void handBack(Activity child, Activity parent) throws Exception {
		waitFor(child::isFinishing);
		ShadowActivity c = shadowOf(child);
		// Uses the child's own intent as the request intent, which is how the parent's
		// started-for-result entry is matched.
		shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
	}

	/** Taps the list's first row, deletes it on the details screen it opens, and waits until the list shows no row. */
	void deleteTheOnlyRow(Activity screen, int list, Class<? extends Activity> details, int delete) throws Exception {
		ListView rows = screen.findViewById(list);
		tap(rows, 0);
		Activity info = next(screen, details);
		info.findViewById(delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		handBack(info, screen);
		// A child count of zero shows that the list has redrawn without the deleted row after the
		// result came back.
		waitFor(() -> rows.getChildCount() == 0);
	}

	String memberId(JsonObject m) {
		return m.get("member_id").getAsString();
	}

	String token(JsonObject m) {
		return m.get("accesstoken").getAsString();
	}
}
