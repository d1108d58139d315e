/*
 * Tests the consumption codes: a member's own unverified and verified codes, a store sending a
 * code to a member's phone, a store verifying codes, and a store's list of verified codes.
 * paidServiceOrder writes an order into the server and runs OrderMethods.paid on it, which
 * produces the vcodes rows that codes() reads back. storeLogin swaps the member id in the
 * preferences, and verifyAtServer edits code rows directly. Lists page by scrolling MyScrollView
 * to the bottom and refresh through pull, which calls the frame's handler.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltevo.bean.ConsumeCodeDataList;
import com.peltevo.customwidget.MyScrollView;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import shopserver.OrderMethods;

/** My consumption codes, sending one to a phone, and a store verifying them. */
public class CodeJobsTest extends AppTestBase {

	/** The phone the code screens were tried on. */
	static final String PHONE = "w360dp-h640dp-xhdpi";

	/** A paid order of the member at store 1: goods 1 (one wash each) and goods 3 (ten washes). */
	private JsonObject paidServiceOrder(JsonObject member, int washes, int cards) {
		JsonObject o = new JsonObject();
		// The suffix is the number of orders already stored, so successive orders get different
		// ids: the first ends in 0, the next in 1.
		o.addProperty("order_id", "2026121500" + server.table("orders").size());
		o.addProperty("member_id", member.get("member_id").getAsString());
		o.addProperty("createtime", "1765800000");
		o.addProperty("status", "active");
		o.addProperty("pay_status", "0");
		o.addProperty("ship_status", "0");
		o.addProperty("received_status", "0");
		o.addProperty("store_id", "1");
		o.add("items", new com.google.gson.JsonArray());
		o.getAsJsonArray("items").add(item("1", "普通洗车", washes));
		o.getAsJsonArray("items").add(item("3", "洗车十次卡", cards));
		server.table("orders").add(o);
		// Paying the order makes the server issue the codes. With 2 washes and 1 card this gives 2
		// × 1 + 1 × 10 = 12, the count asserted in the first test.
		OrderMethods.paid(server, o);
		return o;
	}

	private static JsonObject item(String goodsId, String name, int quantity) {
		JsonObject it = new JsonObject();
		it.addProperty("goods_id", goodsId);
		// product_id repeats goods_id, and the price is fixed because no test checks amounts.
		it.addProperty("product_id", goodsId);
		it.addProperty("goods_name", name);
		it.addProperty("price", "30.00");
		it.addProperty("quantity", quantity);
		return it;
	}

	/**
	 * Collects, in table order, the code strings of one member for one service name.
	 */
	private List<String> codes(String memberId, String name) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : server.table("vcodes")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("member_id").getAsString().equals(memberId) && c.get("name").getAsString().equals(name)) {
				out.add(c.get("vcode").getAsString());
			}
		}
		return out;
	}

	/** A store member of store 1, logged in instead of the buyer. */
	private JsonObject storeLogin(String storeId) {
		JsonObject store = server.addMember("13900000009", "x", "1700000000");
		store.addProperty("role", "store");
		store.addProperty("store_id", storeId);
		// Only memberid is replaced, so the access token and other login keys stay the buyer's.
		prefs().edit().putInt("memberid", store.get("member_id").getAsInt()).commit();
		return store;
	}

	/** The code as a store verified it. */
	private void verifyAtServer(String storeId, String vcode) {
		JsonObject c = server.find("vcodes", "vcode", vcode);
		// Marks the code verified straight in the server's row, as if a store had used it.
		c.addProperty("verify", "true");
		c.addProperty("verify_store_id", storeId);
	}

	/**
	 * Pulls the list down from its top, as a pull starts: the frame hands the pull to the screen's
	 * handler.
	 */
	static void pull(View frame) {
		((PtrFrameLayout) frame).getContentView().scrollTo(0, 0);
		((PtrHandler) ReflectionHelpers.getField(frame, "mPtrHandler")).onRefreshBegin((PtrFrameLayout) frame);
	}

	private static int shown(GridView grid) {
		// Counts 0 until the grid's first answer has set an adapter.
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/** Opens the category popup once the categories are there, and picks one. */
	private void pickCategory(Activity a, int position) throws Exception {
		waitFor(() -> {
			// The popup opens only once the categories have loaded, so the click is repeated until
			// a popup exists.
			a.findViewById(R.id.all).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_type);
		types.performItemClick(null, position, position);
	}

	@Test
	public void myCodesUnverifiedAndVerifiedFilteredByService() throws Exception {
		JsonObject m = login();
		paidServiceOrder(m, 2, 1);
		// 12 codes: two single washes plus the ten from the card.
		assertEquals(12, server.table("vcodes").size());
		// One wash is now used, leaving 11 unverified codes.
		verifyAtServer("1", codes(m.get("member_id").getAsString(), "普通洗车").get(0));

		MyConsumeActivity a = Robolectric.buildActivity(MyConsumeActivity.class).setup().get();
		GridView unverified = (GridView) a.findViewById(R.id.gvContent);
		// 11 unverified codes, of which the first page shows 6.
		waitFor(() -> shown(unverified) == 6);
		pickCategory(a, 2); // "券码分类", then the projects, latest codes first
		assertEquals("普通洗车", ((TextView) a.findViewById(R.id.all)).getText().toString());
		// After the filter, only the unused wash is listed.
		waitFor(() -> shown(unverified) == 1);
		assertEquals("普通洗车", ((ConsumeCodeDataList) unverified.getAdapter().getItem(0)).getName());
		View cell = unverified.getAdapter().getView(0, null, unverified);
		// Unverified cells label their time as the expiry time.
		assertEquals("过期时间", ((TextView) cell.findViewById(R.id.is_time)).getText().toString());
		// The other wash used too: the service has none left, and its cell goes.
		verifyAtServer("1", codes(m.get("member_id").getAsString(), "普通洗车").get(1));
		pickCategory(a, 2);
		// Picking the same category again reloads it, and the service now has no unverified code.
		waitFor(() -> shown(unverified) == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());

		for (String vcode : codes(m.get("member_id").getAsString(), "普通洗车")) {
			server.find("vcodes", "vcode", vcode).addProperty("verify_time", "2026-12-15 10:00");
			// Verified cells show verify_time, and with expire_time removed the codes are also
			// shown as never expiring.
			server.find("vcodes", "vcode", vcode).remove("expire_time"); // codes that never expire
		}
		((RadioGroup) a.findViewById(R.id.nav_group)).check(R.id.consume_tab_1);
		// The verified tab's fragment builds its view only after the tab is checked.
		waitFor(() -> a.fragments.get(1).getView() != null);
		GridView verified = (GridView) a.fragments.get(1).getView().findViewById(R.id.gvContent);
		// Both washes are now verified.
		waitFor(() -> shown(verified) == 2);
		assertEquals("普通洗车", ((ConsumeCodeDataList) verified.getAdapter().getItem(0)).getName());
		cell = verified.getAdapter().getView(0, null, verified);
		assertEquals("2026-12-15 10:00", ((TextView) cell.findViewById(R.id.fa_time)).getText().toString());
	}

	/** 13 codes on a 360x640dp phone: six a page, the next one loaded when scrolled to the bottom; a pull past the last page. */
	@Test
	@Config(qualifiers = PHONE)
	public void unverifiedCodesPageAndRefreshFromPageOne() throws Exception {
		JsonObject m = login();
		// 3 washes plus 10 from the card make 13 codes: pages of 6, 6 and 1.
		paidServiceOrder(m, 3, 1);
		MyConsumeActivity a = Robolectric.buildActivity(MyConsumeActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gvContent);
		waitFor(() -> shown(grid) == 6);
		MyScrollView scroll = (MyScrollView) a.findViewById(R.id.my_scrollview);
		scroll.scrollTo(0, 100000);
		waitFor(() -> shown(grid) == 12);
		scroll.scrollTo(0, 100000);
		waitFor(() -> shown(grid) == 13);
		// Scrolls until a request past the last page answers with nothing and the footer says so.
		waitFor(() -> {
			scroll.scrollTo(0, 100000);
			return "没有更多了".equals(((TextView) a.findViewById(R.id.tv_load)).getText().toString());
		});

		// Pulls repeatedly until the grid resets to the first page, even while the past-the-end
		// request may still be pending.
		waitFor(() -> { // pulled again while a last look past the end is still on its way
			pull(a.findViewById(R.id.rotate_header_web_view_frame));
			return shown(grid) == 6;
		});
		// A refreshed first page keeps the no-data view hidden.
		assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());
	}

	/** The codes tab left while a pull's answer is on its way (failing): the answer is dropped, and the tab hears the filter no more. */
	@Test
	public void aLeftCodesTabDropsItsAnswerAndHearsNoFilter() throws Exception {
		login();
		// Counts the receivers LocalBroadcastManager holds, so the test can check the tab
		// unregisters its filter receiver.
		Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(context), "mReceivers");
		int before = receivers.size();
		MyConsumeActivity a = Robolectric.buildActivity(MyConsumeActivity.class).setup().get();
		Fragment left = a.fragments.get(0);
		// With the server stopped, the pull's request can only fail.
		server.stop();
		pull(left.getView().findViewById(R.id.rotate_header_web_view_frame));
		a.getSupportFragmentManager().beginTransaction().remove(left).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		// Removing the fragment has to unregister its receiver again.
		assertEquals(before, receivers.size());
		long end = System.currentTimeMillis() + 1000;
		// Keeps the looper running for a second so the failed answer arrives after the fragment is
		// gone; the test passes if nothing throws.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void sendACodeToAPhone() throws Exception {
		JsonObject m = login();
		// One wash and no card give a single code.
		paidServiceOrder(m, 1, 0);
		storeLogin("1");
		GetConsumptionActivity a = Robolectric.buildActivity(GetConsumptionActivity.class).setup().get();
		// The service dialog is reopened until its list has loaded all three entries.
		waitFor(() -> {
			a.findViewById(R.id.service_type).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.getListView() != null && d.getListView().getCount() == 3;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("普通洗车", ((EditText) a.findViewById(R.id.service_type)).getText().toString());

		((EditText) a.findViewById(R.id.phone)).setText("1380000");
		a.findViewById(R.id.send).performClick();
		assertEquals(a.getString(R.string.phone_number_erreo), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.phone)).setText("13800000001");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> "消费码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String vcode = codes(m.get("member_id").getAsString(), "普通洗车").get(0);
		// The only SMS sent carries the member's wash code.
		assertTrue(server.table("sms").get(0).getAsJsonObject().get("text").getAsString().contains(vcode));

		((EditText) a.findViewById(R.id.phone)).setText("13700000000");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> "该手机号不是会员".equals(ShadowToast.getTextOfLatestToast()));
		// A phone with no member behind it gets no SMS.
		assertEquals(1, server.table("sms").size());
	}

	@Test
	public void verifyACodeAsAStore() throws Exception {
		JsonObject m = login();
		paidServiceOrder(m, 1, 0);
		String vcode = codes(m.get("member_id").getAsString(), "普通洗车").get(0);
		storeLogin("1");
		VerifyCodeActivity a = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
		Button verify = (Button) a.findViewById(R.id.verify);
		((EditText) a.findViewById(R.id.verify_code)).setText(vcode);
		verify.performClick();
		// The first click only queries the code; the button then switches to its verify label.
		waitFor(() -> "验证消费码".equals(verify.getText().toString()));
		assertEquals("消费码服务类型:普通洗车", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		// The store name shown comes from the server for the code's store.
		assertEquals("南山科技园店", ((TextView) a.findViewById(R.id.tv_store_name)).getText().toString());

		// The second click verifies the code, and the button returns to its query label.
		verify.performClick();
		waitFor(() -> "查询消费码服务类型".equals(verify.getText().toString()));
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("true", server.find("vcodes", "vcode", vcode).get("verify").getAsString());
	}

	@Test
	public void aQueryWithoutAServiceNameHidesItUntilTheNextOneHasIt() throws Exception {
		JsonObject m = login();
		paidServiceOrder(m, 2, 0);
		List<String> vcodes = codes(m.get("member_id").getAsString(), "普通洗车");
		// The first code's name is blanked so its query answers without a service name.
		server.find("vcodes", "vcode", vcodes.get(0)).addProperty("name", "");
		storeLogin("1");
		VerifyCodeActivity a = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
		Button verify = (Button) a.findViewById(R.id.verify);
		View name = a.findViewById(R.id.tv_name);
		for (String vcode : vcodes) {
			((EditText) a.findViewById(R.id.verify_code)).setText(vcode);
			verify.performClick();
			waitFor(() -> "验证消费码".equals(verify.getText().toString()));
			// The name view is hidden for the blank-named code and shown again for the next one.
			assertEquals(vcode.equals(vcodes.get(0)) ? View.GONE : View.VISIBLE, name.getVisibility());
			verify.performClick();
			waitFor(() -> "查询消费码服务类型".equals(verify.getText().toString()));
		}
	}

	/** A used, an expired, an unknown code and another store's code are refused, and stay as they were. */
	@Test
	public void codesThatMayNotBeUsedAreRefused() throws Exception {
		JsonObject m = login();
		paidServiceOrder(m, 3, 0);
		List<String> vcodes = codes(m.get("member_id").getAsString(), "普通洗车");
		storeLogin("1");
		verifyAtServer("1", vcodes.get(0));
		// The second code gets an expire value that the server refuses as expired.
		server.find("vcodes", "vcode", vcodes.get(1)).addProperty("expire", 1000L);
		// The third code is moved to store 2 while the logged-in store is store 1.
		server.find("vcodes", "vcode", vcodes.get(2)).addProperty("store_id", "2");
		VerifyCodeActivity a = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
		Button verify = (Button) a.findViewById(R.id.verify);
		String[][] cases = {{vcodes.get(0), "消费码已使用"}, {vcodes.get(1), "消费码已过期"}, {"99999999", "消费码不存在"},
				{vcodes.get(2), "消费码不属于本门店"}};
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.verify_code)).setText(c[0]);
			verify.performClick();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			// A refused query leaves the button on its query label.
			assertEquals("查询消费码服务类型", verify.getText().toString());
		}
		// Verifying straight away (a label not the query's) is refused by the same rules.
		verify.setText("验证消费码");
		ShadowToast.reset(); // the same words as the last query's: wait for this answer's own
		verify.performClick();
		waitFor(() -> "消费码不属于本门店".equals(ShadowToast.getTextOfLatestToast()) && !a.isFinishing());
		assertEquals("验证消费码", verify.getText().toString());
		// The refused verify leaves the other store's code unverified.
		assertEquals("false", server.find("vcodes", "vcode", vcodes.get(2)).get("verify").getAsString());

		// A member who is not a store verifies nothing.
		prefs().edit().putInt("memberid", m.get("member_id").getAsInt()).commit();
		VerifyCodeActivity b = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
		((EditText) b.findViewById(R.id.verify_code)).setText(vcodes.get(2));
		b.findViewById(R.id.verify).performClick();
		waitFor(() -> "您不是门店会员".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@Config(qualifiers = PHONE)
	public void storesVerifiedCodesWithFilterPagingAndRefresh() throws Exception {
		JsonObject m = login();
		paidServiceOrder(m, 3, 1);
		storeLogin("1");
		// Every one of the 13 codes is verified at store 1, so the store's list pages as 6, 6 and
		// 1.
		for (JsonElement e : server.table("vcodes")) {
			verifyAtServer("1", e.getAsJsonObject().get("vcode").getAsString());
		}
		AuthenticatedCodeActivity a = Robolectric.buildActivity(AuthenticatedCodeActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.authenticated_code_list);
		waitFor(() -> shown(grid) == 6);
		// In the store's list, cells label their time as the verify time.
		assertEquals("验证时间", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.is_time)).getText().toString());
		MyScrollView scroll = (MyScrollView) a.findViewById(R.id.my_scrollview);
		scroll.scrollTo(0, 100000);
		waitFor(() -> shown(grid) == 12);
		scroll.scrollTo(0, 100000);
		waitFor(() -> shown(grid) == 13);
		// The page past the last one is empty; a pull still refreshes.
		scroll.scrollTo(0, 0);
		// Scrolling back to the top and then down again asks for the page past the last one.
		scroll.scrollTo(0, 100000);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		View frame = a.findViewById(R.id.rotate_header_web_view_frame);
		// A pull goes back to page one even after the empty page.
		pull(frame);
		waitFor(() -> shown(grid) == 6);
		scroll.scrollTo(0, 100000);
		// After the refresh, paging continues from page two.
		waitFor(() -> shown(grid) == 12);
		// A pull the server refused leaves the next pull free to reload.
		String api = SendAPIRequestUtils.apiService;
		SendAPIRequestUtils.apiService = api + "x"; // no such method: rsp "fail"
		pull(frame);
		// The refused pull still closes its loading dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		SendAPIRequestUtils.apiService = api;
		// The next pull reloads normally.
		pull(frame);
		waitFor(() -> shown(grid) == 6);

		pickCategory(a, 2);
		assertEquals("普通洗车", ((TextView) a.findViewById(R.id.all)).getText().toString());
		// The store's list filtered to the wash shows its three codes.
		waitFor(() -> shown(grid) == 3);
		assertEquals("普通洗车", ((ConsumeCodeDataList) grid.getAdapter().getItem(0)).getName());
		// The service's codes gone from the store's list: its rows go with them.
		for (String vcode : codes(m.get("member_id").getAsString(), "普通洗车")) {
			// Moving the wash codes to store 2 removes them from store 1's list.
			server.find("vcodes", "vcode", vcode).addProperty("verify_store_id", "2");
		}
		pickCategory(a, 2);
		waitFor(() -> shown(grid) == 0);
		// An empty filtered list shows the no-data view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
	}
}
