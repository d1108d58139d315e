/*
 * Gives every money test a logged-in member and the shared helpers for reading screens and seeding
 * server tables. `member` runs before each test and keeps the object returned by `login` in `m`.
 * Tests read `m` back after the server has changed it, so it is the live member row. `unpaid` runs
 * after each test and resets the static payment switch. The list helpers unwrap header and footer
 * adapters, so row counts and row views refer only to data rows.
 */
package com.peltevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A logged-in member, and what the money tests read and do on the screens and the server. */
public abstract class MoneyTestBase extends AppTestBase {

	/**
	 * The member's row on the server. Changing it before a screen starts changes what that screen
	 * loads, and `advance` reads the balance back from it.
	 */
	protected JsonObject m;

	@Before
	public void member() {
		m = login();
	}

	@After
	public void unpaid() {
		// `PayTask.paid` is static, so a test that turned it on would otherwise leave later tests
		// paying successfully.
		PayTask.paid = false;
	}

	// ---- helpers ----

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// `setup` takes the activity through create, start and resume, so any first request it
		// makes on start has already been sent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context, cls));
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static Adapter adapter(ListView list) {
		Adapter a = list.getAdapter();
		// Lists with a header or footer wrap their adapter in a `HeaderViewListAdapter`.
		// Unwrapping it keeps counts and positions to the data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static int rows(ListView list) {
		// Before the first answer a list may have no adapter at all, and that counts as zero rows.
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	protected static View row(ListView list, int i) {
		// Passing no view to reuse means every call builds a fresh row view for position `i`.
		return adapter(list).getView(i, null, list);
	}

	/** Lets the delayed pull-to-refresh / load-more runnables of the lists run. */
	protected void after2s() {
		// Advances the main looper's clock by 2 s, so tasks posted with up to that much delay run
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void add(String table, String... kv) {
		JsonObject row = new JsonObject();
		// Every seeded row belongs to the logged-in member.
		row.addProperty("member_id", m.get("member_id").getAsString());
		for (int i = 0; i < kv.length; i += 2) {
			// `kv` holds alternating keys and values. An odd count makes the last key read past
			// the end of the array and throw.
			row.addProperty(kv[i], kv[i + 1]);
		}
		server.table(table).add(row);
	}

	protected JsonObject card(String id, String type, String bank, String num, String user) {
		add("member_cards", "card_id", id, "type", type, "bank_name", bank, "card_num", num, "card_user", user);
		// Returns the stored row itself, so later changes made by the server can be read from it.
		return server.find("member_cards", "card_id", id);
	}

	protected String advance() {
		return m.get("advance").getAsString();
	}
}
