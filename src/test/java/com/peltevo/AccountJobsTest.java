package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltevo.bean.LoginUserInfoData;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.wxapi.WXEntryActivity;
import com.peltevo.wxapi.WxLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestBase {

	private JsonObject member(String uname, String password) {
		return server.addMember(uname, SendAPIRequestUtils.extendsPassMd5(password, uname, "1700000000"), "1700000000");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The activity the last click started, built with the intent it was started with. */
	private <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private LoginActivity logIn(String uname, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.input_username, uname);
		type(login, R.id.input_password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Asks for a code with the button, then types the code the gateway sent. */
	private void code(Activity a, int button, int field, String to) throws Exception {
		a.findViewById(button).performClick();
		waitFor(() -> server.codes.containsKey(to));
		type(a, field, server.codes.get(to));
	}

	/** Registers the phone with the password "secret9" on the registration screen the last click started. */
	private RegisterUserActivity register(String phone) throws Exception {
		RegisterUserActivity register = next(RegisterUserActivity.class);
		type(register, R.id.input_phone_number, phone);
		code(register, R.id.get_vcode, R.id.input_vcode, phone);
		waitFor(() -> !register.findViewById(R.id.get_vcode).isClickable()); // the code's answer came
		type(register, R.id.input_password, "secret9");
		register.findViewById(R.id.register).performClick();
		waitFor(register::isFinishing);
		return register;
	}

	@Test
	public void logInKeepsTheLoginAndAWrongPasswordIsRefused() throws Exception {
		JsonObject m = member("13800000009", "secret1");
		LoginActivity wrong = logIn("13800000009", "secret2");
		waitToast("用户名或密码错误");
		assertFalse(wrong.isFinishing());
		assertFalse(prefs().getBoolean("LOGIN_STATUS", false));

		LoginActivity right = logIn("13800000009", "secret1");
		waitFor(right::isFinishing);
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
		assertEquals(m.get("member_id").getAsInt(), prefs().getInt("memberid", 0));
		assertEquals(m.get("accesstoken").getAsString(), prefs().getString("accesstoken", ""));
		assertEquals("mobile", prefs().getString("login_type", ""));
		assertEquals(m.get("password").getAsString(), prefs().getString("password", ""));
	}

	@Test
	public void registerWithTheSmsCodeEndsLoggedIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.to_register).performClick();
		Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegisterUserActivity register = register("13900000002");
		assertEquals(3, shadowOf(register).getResultCode());

		shadowOf(login).receiveResult(request, 3, shadowOf(register).getResultIntent());
		JsonObject m = server.find("members", "uname", "13900000002");
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
		assertEquals(m.get("member_id").getAsInt(), prefs().getInt("memberid", 0));
		assertEquals(m.get("password").getAsString(), SendAPIRequestUtils.extendsPassMd5("secret9",
				prefs().getString("acctoun", ""), prefs().getString("createtime", "")));
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerFromTheMyTabEndsLoggedIn() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> main.get().findViewById(R.id.collect_fragment_btn).isShown());
		((RadioGroup) main.get().findViewById(R.id.nav_group)).getChildAt(3).performClick();
		waitFor(() -> true);
		main.get().findViewById(R.id.bt_register).performClick();
		register("13900000005");
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
		main.pause().resume();
		waitFor(() -> text(main.get(), R.id.nick_name).equals("13900000005"));
		assertTrue(main.get().findViewById(R.id.exit_login).isShown());
		assertEquals(server.find("members", "uname", "13900000005").get("password").getAsString(),
				SendAPIRequestUtils.extendsPassMd5("secret9", prefs().getString("acctoun", ""), prefs().getString("createtime", "")));
		assertEquals(server.find("members", "uname", "13900000005").get("password").getAsString(), prefs().getString("password", ""));
	}

	@Test
	public void forgotPasswordInTwoStepsThenLogInWithTheNewOne() throws Exception {
		member("13800000003", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		FindPasswordActivity one = next(FindPasswordActivity.class);
		type(one, R.id.input_phone_number, "13800000003");
		code(one, R.id.get_vcode, R.id.input_vcode, "13800000003");
		one.findViewById(R.id.affirm).performClick();
		waitFor(one::isFinishing);
		FindPasswordTwoActivity two = next(FindPasswordTwoActivity.class);
		type(two, R.id.input_password, "renewed1");
		type(two, R.id.affirm_password, "renewed1");
		two.findViewById(R.id.submit).performClick();
		waitFor(two::isFinishing);

		LoginActivity again = logIn("13800000003", "renewed1");
		waitFor(again::isFinishing);
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
	}

	@Test
	public void forgotPasswordTakesTheCodeAsTyped() throws Exception {
		member("13800000004", "secret1");
		FindPasswordActivity one = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(one, R.id.input_phone_number, "13800000004");
		code(one, R.id.get_vcode, R.id.input_vcode, "13800000004");
		type(one, R.id.input_vcode, "12345a");
		one.findViewById(R.id.affirm).performClick();
		waitToast("验证码错误");

		server.codes.put("13800000004", "012345");
		type(one, R.id.input_vcode, "012345");
		one.findViewById(R.id.affirm).performClick();
		waitFor(one::isFinishing);
	}

	@Test
	public void changePassword() throws Exception {
		JsonObject m = login();
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		info.findViewById(R.id.update_password).performClick();
		UpdatePasswordActivity update = next(UpdatePasswordActivity.class);
		type(update, R.id.password, "secret1");
		type(update, R.id.new_password, "secret2");
		type(update, R.id.affirm_password, "secret2");
		update.findViewById(R.id.bt_save).performClick();
		waitFor(update::isFinishing);
		assertEquals(SendAPIRequestUtils.extendsPassMd5("secret2", "13800000001", "1700000000"), m.get("password").getAsString());
		assertEquals(m.get("password").getAsString(), prefs().getString("password", ""));
	}

	@Test
	public void bindAnEmailByCodeThenVerifyAndReplaceIt() throws Exception {
		JsonObject m = member("zhangsan", "secret1");
		prefs().edit().putBoolean("LOGIN_STATUS", true).putInt("memberid", m.get("member_id").getAsInt())
				.putString("accesstoken", m.get("accesstoken").getAsString()).commit();
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		waitFor(() -> text(info, R.id.user_email).equals("未绑定"));

		info.findViewById(R.id.bind_email).performClick();
		BindActivity bind = next(BindActivity.class);
		assertEquals("邮箱绑定", text(bind, R.id.tv_title));
		type(bind, R.id.input_email, "z@example.com");
		code(bind, R.id.getVcode, R.id.input_e_vcode, "z@example.com");
		bind.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> text(info, R.id.user_email).equals("z@example.com"));

		info.findViewById(R.id.bind_email).performClick();
		BindActivity verify = next(BindActivity.class);
		assertEquals("邮箱安全验证", text(verify, R.id.tv_title));
		code(verify, R.id.getVcode, R.id.input_e_vcode, "z@example.com");
		verify.findViewById(R.id.bt_sure).performClick();
		waitFor(verify::isFinishing);
		ChangeBindPhoneActivity change = next(ChangeBindPhoneActivity.class);
		type(change, R.id.input_email, "z2@example.com");
		code(change, R.id.getVcode, R.id.input_e_vcode, "z2@example.com");
		change.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> text(info, R.id.user_email).equals("z2@example.com"));
		assertEquals("z2@example.com", m.get("email").getAsString());
	}

	@Test
	public void weChatLoginLinksAtTheFirstPasswordLoginThenLogsIn() throws Exception {
		JsonObject m = member("13800000005", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.weixin_login).performClick();
		WXEntryActivity entry = next(WXEntryActivity.class);
		waitFor(entry::isFinishing);
		assertFalse(prefs().getBoolean("LOGIN_STATUS", false));

		// Not linked yet: the password login that follows links it.
		type(login, R.id.input_username, "13800000005");
		type(login, R.id.input_password, "secret1");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		WXEntryActivity link = next(WXEntryActivity.class);
		waitFor(link::isFinishing);
		assertEquals("o_wxuser", m.get("weixin_open_id").getAsString());

		prefs().edit().clear().commit();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.weixin_login).performClick();
		WXEntryActivity entry2 = next(WXEntryActivity.class);
		waitFor(entry2::isFinishing);
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
		assertEquals(1, prefs().getInt("WX_LOGIN_STATUS", 0));
		assertEquals(m.get("member_id").getAsInt(), prefs().getInt("memberid", 0));
	}

	@Test
	public void silentReloginAfterTenMinutesOnly() throws Exception {
		JsonObject m = login();
		prefs().edit().putBoolean("reset", false).putString("accesstoken", "stale")
				.putLong("SAVE_CURRENT_TIME", System.currentTimeMillis() - 9 * 60 * 1000).commit();
		new WxLogin().aginGetToken(context);
		assertEquals("stale", prefs().getString("accesstoken", ""));

		prefs().edit().putLong("SAVE_CURRENT_TIME", System.currentTimeMillis() - 11 * 60 * 1000).commit();
		new WxLogin().aginGetToken(context);
		waitFor(() -> prefs().getBoolean("reset", false));
		assertEquals(m.get("accesstoken").getAsString(), prefs().getString("accesstoken", ""));
	}

	@Test
	public void registrationRefusesAWrongCode() throws Exception {
		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		type(register, R.id.input_phone_number, "13900000004");
		code(register, R.id.get_vcode, R.id.input_vcode, "13900000004");
		type(register, R.id.input_vcode, "1" + server.codes.get("13900000004"));
		type(register, R.id.input_password, "secret9");
		register.findViewById(R.id.register).performClick();
		waitToast("验证码错误");
		assertNull(server.find("members", "uname", "13900000004"));
		assertFalse(register.isFinishing());
	}

	@Test
	public void aStaleResetTokenAndAWrongOldPasswordAreRefused() throws Exception {
		JsonObject m = login();
		String hash = m.get("password").getAsString();
		prefs().edit().putString("lost_token", "stale").commit();
		Intent intent = new Intent(context, FindPasswordTwoActivity.class).putExtra("memberid", m.get("member_id").getAsString())
				.putExtra("uname", "13800000001");
		FindPasswordTwoActivity two = Robolectric.buildActivity(FindPasswordTwoActivity.class, intent).setup().get();
		type(two, R.id.input_password, "renewed1");
		type(two, R.id.affirm_password, "renewed1");
		two.findViewById(R.id.submit).performClick();
		waitToast("验证已失效，请重新获取验证码");

		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		type(update, R.id.password, "secret0");
		type(update, R.id.new_password, "secret2");
		type(update, R.id.affirm_password, "secret2");
		update.findViewById(R.id.bt_save).performClick();
		waitToast("原密码错误");
		assertEquals(hash, m.get("password").getAsString());
	}

	@Test
	public void aPhoneOfAnotherMemberCannotBeBound() throws Exception {
		member("13800000006", "secret1");
		JsonObject m = member("lisi", "secret1");
		prefs().edit().putInt("memberid", m.get("member_id").getAsInt()).putString("accesstoken", m.get("accesstoken").getAsString()).commit();
		LoginUserInfoData personal = new LoginUserInfoData();
		personal.setUname("lisi");
		personal.setMobile("");
		personal.setEmail("");
		Intent intent = new Intent(context, BindActivity.class).putExtra("personal", personal).putExtra("type", 1);
		BindActivity bind = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
		type(bind, R.id.input_phone_number, "13800000006");
		code(bind, R.id.get_vcode, R.id.input_vcode, "13800000006");
		bind.findViewById(R.id.bt_sure).performClick();
		waitToast("已被其他账号使用");
		assertEquals("", m.get("mobile").getAsString());
	}

	@Test
	public void replacingThePhoneALoginUsesRenamesTheLogin() throws Exception {
		member("13800000007", "secret1");
		LoginActivity login = logIn("13800000007", "secret1");
		waitFor(login::isFinishing);
		Intent intent = new Intent(context, ChangeBindPhoneActivity.class).putExtra("bindType", 1);
		ChangeBindPhoneActivity change = Robolectric.buildActivity(ChangeBindPhoneActivity.class, intent).setup().get();
		type(change, R.id.input_phone_number, "13700000007");
		code(change, R.id.get_vcode, R.id.input_vcode, "13700000007");
		change.findViewById(R.id.bt_sure).performClick();
		waitFor(change::isFinishing);
		next(LoginActivity.class);

		logIn("13800000007", "secret1");
		waitToast("用户不存在");
		LoginActivity again = logIn("13700000007", "secret1");
		waitFor(again::isFinishing);
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
	}
}
