/*
 * Runs every test under Robolectric with a fresh ShopServer started before it and stopped after
 * it. login seeds a member and writes the preferences the app reads as a logged-in state, and
 * waitFor pumps the main looper until a condition holds. Server answers arrive on that looper, so
 * the tests use waitFor to see them.
 */
package com.peltevo;

import android.content.Context;
import android.content.SharedPreferences;


import com.google.gson.JsonObject;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Starts the replacement server on the port the app's setting names, and waits for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ShopServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		try {
			// The app's server_url resource names the port, so by default the app reaches this
			// server with no redirection.
			server = ShopServer.start(context.getString(R.string.server_url));
		} catch (BindException busy) {
			// Another test run on this machine holds the port: take a free one and point the app at it.
			server = ShopServer.start("http://127.0.0.1:0");
			// Port 0 lets the system choose a free port, and the app is then pointed at the port
			// actually bound.
			SendAPIRequestUtils.setServer("http://127.0.0.1:" + server.port());
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected SharedPreferences prefs() {
		// The app reads its login state from this preferences file, so the name must match.
		return context.getSharedPreferences("che09", Context.MODE_PRIVATE);
	}

	/** A member with the password "secret1", logged in as the app keeps a login. */
	protected JsonObject login() {
		String uname = "13800000001", createtime = "1700000000";
		// The password is stored hashed with extendsPassMd5 using the username and creation time,
		// the same way the app computes it.
		JsonObject m = server.addMember(uname, SendAPIRequestUtils.extendsPassMd5("secret1", uname, createtime), createtime);
		// These are the keys the app checks to treat the member as logged in; commit writes them
		// before any screen starts.
		prefs().edit().putBoolean("LOGIN_STATUS", true)
				.putInt("memberid", m.get("member_id").getAsInt())
				.putString("accesstoken", m.get("accesstoken").getAsString())
				.putString("username", uname).putString("password", m.get("password").getAsString())
				.putString("acctoun", uname).putString("createtime", createtime).commit();
		return m;
	}

	/** Runs the main looper until the condition holds (answers of the server arrive there). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives the condition ten seconds of wall time before the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs tasks already posted to the main looper, such as the server-answer callbacks,
			// before checking again.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle runs work that was posted by the same answer that made the condition true.
		ShadowLooper.idleMainLooper();
	}
}
