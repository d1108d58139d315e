/*
 * Robolectric tests that drive the launcher activity against the shop server from AppTestBase.
 * They check how the server's main menu shapes the bottom tabs, what each tab loads for a guest
 * and for a logged-in member, and which screen each row opens. Each test seeds server tables or
 * the member record before start(), so the activity reads them when it is created. The helpers
 * click tabs and read either the next started activity or a web view's last URL. Timing-sensitive
 * tests step the main looper by hand with a moving clock.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltevo.bean.HomeCommodityData;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.webview.WebViewJavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

public class MainJobsTest extends AppTestBase {

	/**
	 * Kept so tests can pause and resume the activity, which makes the web tabs reload with the
	 * current login.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Starts the app's launcher and waits until its tabs are built. */
	private void start() throws Exception {
		// countin is a static field, so its value would otherwise carry over from an earlier test
		// in the same process.
		SendAPIRequestUtils.countin = 0;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The custom tab button only becomes visible once the menu answer is handled. With an
		// empty menu it stays invisible, which is why that test builds the activity itself.
		waitFor(() -> main.findViewById(R.id.collect_fragment_btn).getVisibility() == View.VISIBLE);
	}

	/**
	 * Labels come back in child order, which is the same index order tab(index) clicks.
	 */
	private List<String> tabs() {
		RadioGroup group = (RadioGroup) main.findViewById(R.id.nav_group);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			labels.add(((RadioButton) group.getChildAt(i)).getText().toString());
		}
		return labels;
	}

	private void tab(int index) throws Exception {
		((RadioGroup) main.findViewById(R.id.nav_group)).getChildAt(index).performClick();
		waitFor(() -> true);
	}

	private String started() {
		// getNextStartedActivity takes the intent off the shadow's queue, so successive calls each
		// see a newer start, and the result is null when nothing was started.
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private String page(int webViewId) {
		return shadowOf((WebView) main.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void startsWithFourTabsFromATwoEntryMenu() throws Exception {
		start();
		// The seeded two-entry menu gives the custom middle tabs between the home tab and the "my"
		// tab.
		assertEquals(Arrays.asList("首页", "洗车美容", "车险", "我的"), tabs());
		assertEquals(4, main.fragments.size());
	}

	@Test
	public void startsWithThreeTabsFromAnotherCount() throws Exception {
		// The entry is deep-copied so that renaming it leaves the original row untouched; the copy
		// becomes a third menu entry.
		JsonObject third = server.table("main_menu").get(1).getAsJsonObject().deepCopy();
		third.addProperty("menu", "保养");
		third.addProperty("menu_id", "23");
		server.table("main_menu").add(third);
		start();
		assertEquals(Arrays.asList("首页", "洗车美容", "我的"), tabs());
		assertEquals(3, main.fragments.size());
		// With only three tabs, index 2 is the "my" tab, which shows its login header to a guest.
		tab(2);
		assertTrue(main.findViewById(R.id.my_header_login).isShown());
	}

	@Test
	public void startsWithTheCustomTabHiddenFromAnEmptyMenu() throws Exception {
		// Replaces the menu table with an empty array. start() cannot be used here because it
		// waits for the custom tab button to become visible.
		server.db.add("main_menu", new JsonArray());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.fragments.size() == 3);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.collect_fragment_btn).getVisibility());
		tab(2);
		assertTrue(main.findViewById(R.id.my_header_login).isShown());
	}

	@Test
	public void homeTabListsTheProductsAndOpensOne() throws Exception {
		start();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// The product list fills in from an asynchronous answer, so it must be waited for before
		// an item is read.
		waitFor(() -> list.getAdapter().getCount() > 0);
		HomeCommodityData first = (HomeCommodityData) list.getAdapter().getItem(0);
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CarWashDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen receives the tapped item as a Serializable extra, compared here by
		// product id.
		assertEquals(first.getProduct_id(), ((HomeCommodityData) next.getSerializableExtra("home_commodity_info")).getProduct_id());
	}

	@Test
	public void homeTabsSearchButtonOpensTheStoreSearch() throws Exception {
		start();
		assertTrue(main.findViewById(R.id.home_search).isShown());
		main.findViewById(R.id.home_search).performClick();
		assertEquals(SearchStoreActivity.class.getName(), started());
	}

	@Test
	public void customTabLoadsItsPageForAGuestThenForTheMember() throws Exception {
		start();
		tab(1);
		// A guest's URL carries 0 for both the member id and the token, and this tab's page number
		// is 21.
		assertEquals(SendAPIRequestUtils.wapService + "/passport-app2wap-0-0-21.html", page(R.id.search_store_webview));
		JsonObject m = login();
		// login() stores the member. Pausing and resuming makes the tab build its URL again from
		// the member id and access token.
		controller.pause().resume();
		assertEquals(SendAPIRequestUtils.wapService + "/passport-app2wap-" + m.get("member_id").getAsString() + "-"
				+ m.get("accesstoken").getAsString() + "-21.html", page(R.id.search_store_webview));
	}

	@Test
	public void insuranceTabAsksAGuestToLogInAndLoadsItsPageForTheMember() throws Exception {
		start();
		tab(2);
		// For a guest, the insurance tab opens the login screen instead of its page.
		assertEquals(LoginActivity.class.getName(), started());
		JsonObject m = login();
		controller.pause().resume();
		assertEquals(SendAPIRequestUtils.wapService + "/passport-app2wap-" + m.get("member_id").getAsString() + "-"
				+ m.get("accesstoken").getAsString() + "-22.html", page(R.id.insurance_webview));
	}

	@Test
	public void aPagesLoginCallOpensTheLoginScreen() throws Exception {
		start();
		tab(1);
		((WebViewJavaScriptInterface) shadowOf((WebView) main.findViewById(R.id.search_store_webview)).getJavascriptInterface("app")).userLogin();
		assertEquals(LoginActivity.class.getName(), started());
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	/** Opens the "my" tab with the member logged in, and waits for the member's info. */
	private JsonObject myTab(String role, boolean withCar) throws Exception {
		JsonObject m = login();
		m.addProperty("name", "张三");
		m.addProperty("advance", "88.00");
		m.addProperty("nine_coin", "5");
		m.addProperty("role", role);
		if (withCar) {
			JsonObject car = new JsonObject();
			car.addProperty("member_id", m.get("member_id").getAsString());
			car.addProperty("library_id", "1");
			// Links a car to the member. Without this row the tab offers the car setup dialog
			// instead.
			server.table("member_cars").add(car);
		}
		start();
		tab(3);
		// The nickname changing to the server's name shows that the member-info answer has been
		// handled.
		waitFor(() -> "张三".equals(text(R.id.nick_name).getText().toString()));
		return m;
	}

	@Test
	public void myTabShowsTheLoggedInMemberWithoutTheStoreRows() throws Exception {
		myTab("member", true);
		// Role "member" gives the ordinary-member label, and the money and coin rows are built
		// from advance and nine_coin.
		assertEquals("[普通会员]", text(R.id.car_type).getText().toString());
		assertEquals("预存款: ￥88.00", text(R.id.money).getText().toString());
		assertEquals("玖    币: 5", text(R.id.integral).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.ll_store).getVisibility());
		// No dialog appears, because this member has a car.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void myTabShowsTheStoreRowsToAStoreMember() throws Exception {
		myTab("store", true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_store).getVisibility());
	}

	@Test
	public void myTabOffersTheCarSetupToAMemberWithoutACar() throws Exception {
		myTab("member", false);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// In this dialog the negative button is the one that leads to car setup; it also sets
		// setCarLibrary to 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertEquals(MyCarActivity.class.getName(), started());
		assertEquals(1, ((com.peltevo.applications.MyApplication) main.getApplication()).setCarLibrary);
	}

	/**
	 * Runs the main looper one task at a time, its clock going on, until the condition holds or the
	 * time is up. (A pull header's scroll posts itself again until its time is up, which an idle
	 * loop with the clock standing never ends.)
	 */
	private void step(long millis, Callable<Boolean> until) throws Exception {
		// Each pass checks the condition, then either runs one task or sleeps 5 ms when the looper
		// is idle, then moves the clock 16 ms. The sleep lets background threads deliver answers.
		// For example, step(8000, () -> false) spends the full eight real seconds and moves the
		// clock about 16 ms per pass.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + millis; !until.call() && System.currentTimeMillis() < end; ShadowSystemClock.advanceBy(Duration.ofMillis(16))) {
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
	}

	/** A refused member info (an expired token) on a slow line: the tab refreshes by itself once, then waits for a pull. */
	@Test
	public void myTabRefreshesARefusedMemberInfoByItselfOnce() throws Exception {
		login();
		// A stale token makes the server refuse member info.
		prefs().edit().putString("accesstoken", "stale").commit();
		start();
		// Reaches into the server's private method table to wrap get_member_info, so every answer
		// arrives two seconds late.
		Map<String, ShopServer.Method> methods = ReflectionHelpers.getField(server, "methods");
		ShopServer.Method info = methods.get("b2c.member.get_member_info");
		methods.put("b2c.member.get_member_info", p -> { // slower than the header's return (1.5 s)
			Thread.sleep(2000);
			return info.call(p);
		});
		// The toast count before the click is recorded so that only the tab's own toasts are
		// counted.
		int shown = ShadowToast.shownToastCount();
		((RadioGroup) main.findViewById(R.id.nav_group)).getChildAt(3).performClick();
		// The condition never holds, so all eight seconds pass.
		step(8000, () -> false);
		assertEquals("下拉刷新重新获取", ShadowToast.getTextOfLatestToast());
		// Exactly two new toasts in eight seconds, the latest being the pull hint, show the tab
		// retried once on its own and then stopped.
		assertEquals(shown + 2, ShadowToast.shownToastCount());
	}

	/**
	 * The my tab left before an answer comes: the car question after the member's info, then the
	 * info refused (an expired token) or failed. The answer is dropped.
	 */
	@Test
	public void answersAfterTheMyTabIsLeftAreDropped() throws Exception {
		// This test has no assertion; it passes as long as nothing throws when answers arrive for
		// a removed tab.
		login().addProperty("name", "张三");
		start();
		// Round 0 lets the info arrive before leaving. The stale token set at the end of round 0
		// makes round 1's info refused. Stopping the server in round 1 makes round 2's request
		// fail.
		for (int round = 0; round < 3; round++) {
			tab(0);
			((RadioGroup) main.findViewById(R.id.nav_group)).getChildAt(3).performClick();
			// Attaches the tab fragment now, so its requests start before it is removed.
			main.getSupportFragmentManager().executePendingTransactions();
			if (round == 0) { // the car question goes out with the info shown
				step(10000, () -> "张三".equals(text(R.id.nick_name).getText().toString()));
			}
			// Removing the fragment at index 3 stands for leaving the "my" tab while its answers
			// are still pending.
			main.getSupportFragmentManager().beginTransaction().remove(main.fragments.get(3)).commit();
			main.getSupportFragmentManager().executePendingTransactions();
			// One real second gives the pending answers time to arrive after the removal.
			long end = System.currentTimeMillis() + 1000;
			waitFor(() -> System.currentTimeMillis() > end);
			prefs().edit().putString("accesstoken", "stale").commit();
			if (round == 1) {
				server.stop();
			}
		}
	}

	/**
	 * Maps a view id to the screen it should open. A guest is sent to login by every one of these.
	 */
	private static final Object[][] LINKS = {
			{R.id.go_my_order, MyOrderActivity.class}, {R.id.go_my_consume, MyConsumeActivity.class},
			{R.id.go_my_prestore, MyPrestoreActivity.class}, {R.id.go_my_integral, MyIntegralActivity.class},
			{R.id.to_personal_info, PersonalInfoActivity.class}, {R.id.to_my_car, MyCarActivity.class},
			{R.id.to_message, MessageNotificationActivity.class}, {R.id.to_discount_coupon, DiscountCouponActivity.class},
			{R.id.to_get_consumption, GetConsumptionActivity.class}, {R.id.to_verify_code, VerifyCodeActivity.class},
			{R.id.to_authenticated_code, AuthenticatedCodeActivity.class}};
	/**
	 * Rows that open their screen even for a guest.
	 */
	private static final Object[][] OPEN_LINKS = {
			{R.id.help_centre, HelpCentreActivity.class}, {R.id.business_collaborate, BusinessCollaborateActivity.class},
			{R.id.about_us, AboutUsActivity.class}, {R.id.tv_getJiubi, JiuBiActivity.class},
			{R.id.go_login, LoginActivity.class}, {R.id.bt_register, RegisterUserActivity.class}};

	@Test
	public void myTabAsksAGuestToLogInFirstAndOpensTheOpenScreens() throws Exception {
		start();
		tab(3);
		for (Object[] link : LINKS) {
			main.findViewById((Integer) link[0]).performClick();
			// Because started() consumes each intent, every check sees only the start caused by
			// its own click.
			assertEquals(LoginActivity.class.getName(), started());
			assertEquals(context.getString(R.string.login_hint), ShadowToast.getTextOfLatestToast());
		}
		for (Object[] link : OPEN_LINKS) {
			main.findViewById((Integer) link[0]).performClick();
			assertEquals(((Class<?>) link[1]).getName(), started());
		}
	}

	@Test
	public void myTabOpensEachScreenForTheMemberAndLogsOut() throws Exception {
		myTab("store", true);
		for (Object[] link : LINKS) {
			main.findViewById((Integer) link[0]).performClick();
			assertEquals(((Class<?>) link[1]).getName(), started());
		}
		// Logging out clears LOGIN_STATUS. The default of true means a missing key would fail the
		// check, so the flag must be stored as false.
		main.findViewById(R.id.exit_login).performClick();
		assertTrue(!prefs().getBoolean("LOGIN_STATUS", true));
		assertTrue(main.findViewById(R.id.my_header_login).isShown());
		assertTrue(!main.findViewById(R.id.exit_login).isShown());
	}

	@Test
	public void aboutUsShowsTheAppAndItsVersion() throws Exception {
		start();
		tab(3);
		main.findViewById(R.id.about_us).performClick();
		// Builds the about screen from the intent it was started with, so its own setup runs.
		Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}
}
