package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestBase {

	private JsonObject member(String uname, String password) {
		return server.addMember(uname, SendAPIRequestUtils.extendsPassMd5(password, uname, "1700000000"), "1700000000");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private LoginActivity logIn(String uname, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.input_username, uname);
		type(login, R.id.input_password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void logInKeepsTheLoginAndAWrongPasswordIsRefused() throws Exception {
		JsonObject m = member("13800000009", "secret1");
		LoginActivity wrong = logIn("13800000009", "secret2");
		waitFor(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(wrong.isFinishing());
		assertFalse(prefs().getBoolean("LOGIN_STATUS", false));

		LoginActivity right = logIn("13800000009", "secret1");
		waitFor(right::isFinishing);
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
		assertEquals(m.get("member_id").getAsInt(), prefs().getInt("memberid", 0));
		assertEquals(m.get("accesstoken").getAsString(), prefs().getString("accesstoken", ""));
		assertEquals("mobile", prefs().getString("login_type", ""));
		assertEquals("1700000000", prefs().getString("createtime", ""));
	}
}
