/*
 * Drives the member's deposit, withdrawal, point and coupon screens from start to finish and
 * checks both the screen text and the server tables afterwards. Each test seeds data first,
 * through `add`, `card` or properties on the member object `m`. It then starts an activity with
 * `start`, acts on its views, and uses `waitFor` to wait until an answer shows on screen. The
 * paged lists show six rows at first. A seventh row appears only after `onLoadMore` followed by
 * `after2s`, which runs the list's delayed load task. Tests that point the static
 * `SendAPIRequestUtils.apiService` at a failing address share it with later code, so most restore
 * it in a `finally` block or right after use. `PayTask.paid` is another static switch, and the
 * base class resets it after every test.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltevo.bean.GoodsInfoData;
import com.peltevo.customwidget.XListView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The deposit, withdrawal, point and coupon jobs, each as the app starts it. */
public class MoneyJobsTest extends MoneyTestBase {

	@Test
	public void depositBalanceIsShown() throws Exception {
		// The balance is set on the member row before the screen starts, so the screen's first
		// load already returns 120.50.
		m.addProperty("advance", "120.50");
		MyPrestoreActivity a = start(MyPrestoreActivity.class);
		// The label is empty until the asynchronous answer arrives, so the test waits for any text
		// before comparing.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.member_advance).length() > 0);
		assertEquals("￥120.50", text(a.getWindow().getDecorView(), R.id.member_advance));
	}

	@Test
	public void rechargeUnpaidLeavesTheDepositAndPaidGrowsIt() throws Exception {
		MyPrestoreActivity prestore = start(MyPrestoreActivity.class);
		// A new member's deposit reads ￥0.00. Waiting for it means the first load is finished
		// before recharge is clicked, so the later reload at the end of the test is not confused
		// with it.
		waitFor(() -> text(prestore.getWindow().getDecorView(), R.id.member_advance).equals("￥0.00"));
		prestore.findViewById(R.id.go_recharge).performClick();
		// The captured intent is used twice: to start the recharge screen, and later to hand that
		// screen's result back to this one.
		Intent recharge = shadowOf(prestore).getNextStartedActivityForResult().intent;

		RechargeActivity r = start(RechargeActivity.class, recharge);
		type(r, R.id.recharge_money, "50");
		r.findViewById(R.id.go_pay).performClick();
		// `PayTask.paid` is still false here, so the payment reports failure, the balance stays
		// 0.00 and the recharge screen stays open.
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals("0.00", advance());
		assertFalse(r.isFinishing());

		// Flipping the static switch makes the next payment succeed. The base class resets it
		// after the test so it cannot leak into other tests.
		PayTask.paid = true;
		r.findViewById(R.id.go_pay).performClick();
		waitFor(r::isFinishing);
		// The recharge screen closes with result code 26, and the same code is handed to the
		// deposit screen below.
		assertEquals(26, shadowOf(r).getResultCode());
		assertEquals("50.00", advance());
		// The two activities are built separately, so the result is delivered by hand. The deposit
		// screen must react by reloading and showing ￥50.00.
		shadowOf(prestore).receiveResult(recharge, 26, null);
		waitFor(() -> text(prestore.getWindow().getDecorView(), R.id.member_advance).equals("￥50.00"));
	}

	@Test
	public void depositLogIsPaged() throws Exception {
		// Seven log rows with ids and amounts 1 to 7. Newest first, row 0 shows log 7 and the last
		// row shows log 1. Six fit on the first page, so log 1 appears only after a load-more.
		for (int i = 1; i <= 7; i++) {
			add("advance_log", "log_id", "" + i, "money", "+" + i + ".00", "message", "充值" + i, "mtime", "1700000000", "member_advance", i + ".00");
		}
		// The `current_advance` extra supplies the balance label directly, which is why the label
		// reads ￥7.00 without the server's member balance being set.
		Intent intent = new Intent(context, CurrentBalanceActivity.class).putExtra("current_advance", "7.00");
		CurrentBalanceActivity a = start(CurrentBalanceActivity.class, intent);
		XListView list = a.findViewById(R.id.balance_details_list);
		waitFor(() -> rows(list) == 6);
		assertEquals("￥7.00", text(a.getWindow().getDecorView(), R.id.member_advance));
		assertEquals("充值7", text(row(list, 0), R.id.message));
		assertEquals("+7.00", text(row(list, 0), R.id.money));
		// The activity itself is the list's load-more listener. `after2s` runs its delayed task,
		// and `waitFor` then waits for the second page's single row.
		a.onLoadMore();
		after2s();
		waitFor(() -> rows(list) == 7);
		assertEquals("充值1", text(row(list, 6), R.id.message));
	}

	@Test
	public void aDepositLogAndANewAccountAnsweredWithNoJsonEndTheirLoading() throws Exception {
		// Every request now gets a web page instead of JSON, for both screens in this test.
		SendAPIRequestUtils.apiService = SendAPIRequestUtils.wapService + "/gallery.html"; // answers a web page
		start(CurrentBalanceActivity.class, new Intent(context, CurrentBalanceActivity.class).putExtra("current_advance", "7.00"));
		// The loading dialog must close rather than stay up, and a no-connection notice must be
		// shown instead.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), toast());
		// Cleared so that the next toast check sees only the notice caused by the save.
		ShadowToast.reset();
		AddWithdrawActivity a = start(AddWithdrawActivity.class);
		type(a, R.id.z_account, "a@b.com"); // an Alipay account
		type(a, R.id.z_account_name, "张三");
		a.findViewById(R.id.bt_save).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), toast());
		// The account was not saved, so the screen stays open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void alipayAndBankAccountsAreAddedAndAMissingFieldRefused() throws Exception {
		AddWithdrawActivity a = start(AddWithdrawActivity.class);
		// The account-type picker's item 0 shows the Alipay fields. Item 1 shows the bank fields,
		// which have their own save button, `mbt_save`.
		a.findViewById(R.id.account_type).performClick();
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.account_type_zhifubao).getVisibility());
		type(a, R.id.z_account, "a@b.com");
		type(a, R.id.z_account_name, "张三");
		a.findViewById(R.id.bt_save).performClick();
		waitFor(a::isFinishing);
		// A successful save closes the screen with result code 21.
		assertEquals(21, shadowOf(a).getResultCode());

		AddWithdrawActivity b = start(AddWithdrawActivity.class);
		b.findViewById(R.id.account_type).performClick();
		shadowOf(dialog()).clickOnItem(1);
		type(b, R.id.account_bank, "工商银行");
		type(b, R.id.account, "6222000011112222");
		// The real name is still empty, so the screen refuses locally with a toast. No request is
		// made, so no wait is needed before the assertion.
		b.findViewById(R.id.mbt_save).performClick();
		assertEquals("真实姓名不能为空", toast());
		type(b, R.id.account_name, "张三");
		b.findViewById(R.id.mbt_save).performClick();
		waitFor(b::isFinishing);

		// Both cards are stored in the order they were added. Type "0" is the Alipay account and
		// type "1" the bank account.
		JsonArray cards = server.table("member_cards");
		assertEquals(2, cards.size());
		JsonObject alipay = cards.get(0).getAsJsonObject(), bank = cards.get(1).getAsJsonObject();
		assertEquals("0", alipay.get("type").getAsString());
		assertEquals("a@b.com", alipay.get("card_num").getAsString());
		assertEquals("1", bank.get("type").getAsString());
		assertEquals("工商银行", bank.get("bank_name").getAsString());
	}

	@Test
	public void anAccountIsEdited() throws Exception {
		// `card` returns the server's own row, so the edit made on screen can be read back from it
		// at the end of the test.
		JsonObject card = card("7", "1", "工商银行", "6222000011112222", "张三");
		WithdrawInfoActivity info = start(WithdrawInfoActivity.class);
		ListView list = info.findViewById(R.id.withdraw_account_list);
		waitFor(() -> rows(list) == 1);
		assertEquals("工商银行", text(row(list, 0), R.id.account));
		// Clicking the row starts the edit screen for a result, with the card in the intent. The
		// edit screen is then built from that intent.
		list.performItemClick(row(list, 0), 0, 0);
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;

		WithdrawInfoUpdateActivity u = start(WithdrawInfoUpdateActivity.class, edit);
		// The edit screen fills its fields from the card it was given.
		assertEquals("6222000011112222", ((EditText) u.findViewById(R.id.account)).getText().toString());
		type(u, R.id.account, "6222999988887777");
		u.findViewById(R.id.mbt_save).performClick();
		waitFor(u::isFinishing);
		assertEquals(22, shadowOf(u).getResultCode());
		assertEquals("6222999988887777", card.get("card_num").getAsString());
	}

	@Test
	public void anAccountIsDeletedFromItsSwipeMenu() throws Exception {
		card("7", "0", "", "a@b.com", "张三");
		card("8", "1", "工商银行", "6222000011112222", "张三");
		WithdrawInfoActivity info = start(WithdrawInfoActivity.class);
		ListView list = info.findViewById(R.id.withdraw_account_list);
		waitFor(() -> rows(list) == 2);
		// A row made for the first card, then recycled for the second (newest first: card 8, then 7).
		View row = adapter(list).getView(0, null, list);
		adapter(list).getView(1, row, list);
		assertEquals("", text(row, R.id.account_type));
		// The menu is clicked on the recycled row, which is now bound to card 7. The dialog's
		// negative button is the one that goes on with the deletion.
		row.findViewById(R.id.ll_menu).performClick();
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// Only card 8 remains. This proves the recycled row deleted the card it was last bound to,
		// not the one it was first built for.
		assertEquals(1, server.table("member_cards").size());
		assertEquals("8", server.table("member_cards").get(0).getAsJsonObject().get("card_id").getAsString());

		// An answer that is not JSON (a web page) ends the loading with a notice.
		String api = SendAPIRequestUtils.apiService;
		// The original address is saved above and restored in `finally`, because the field is
		// static and later tests use it.
		SendAPIRequestUtils.apiService = SendAPIRequestUtils.wapService + "/error.html";
		try {
			row(list, 0).findViewById(R.id.ll_menu).performClick();
			dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// The failed delete must end with the no-connection notice and the loading dialog
			// closed.
			waitFor(() -> context.getString(R.string.network_connectionless).equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			SendAPIRequestUtils.apiService = api;
		}
	}

	@Test
	public void aWithdrawalIsAppliedForAndOneAboveTheBalanceRefused() throws Exception {
		// A balance of 100.00 and one bank card on file. The submit button becomes visible only
		// after the screen has loaded them.
		m.addProperty("advance", "100.00");
		card("7", "1", "工商银行", "6222000011112222", "张三");
		WithdrawApplyActivity a = start(WithdrawApplyActivity.class);
		View submit = a.findViewById(R.id.submit_apply);
		waitFor(() -> submit.getVisibility() == View.VISIBLE);
		// 100.01 is above the 100.00 the screen loaded, so it is refused locally with a toast.
		type(a, R.id.money, "100.01");
		submit.performClick();
		assertEquals("金额不能大于可提现余额", toast());

		// "30.5" is accepted. The server records "30.50" and lowers the balance from 100.00 to
		// 69.50.
		type(a, R.id.money, "30.5");
		submit.performClick();
		// Success is reported in a dialog's message, not in a toast.
		waitFor(() -> "提现申请成功，等候审批".equals(String.valueOf(shadowOf(dialog()).getMessage())));
		assertEquals("69.50", advance());
		assertEquals(1, server.table("withdrawals").size());
		assertEquals("30.50", server.table("withdrawals").get(0).getAsJsonObject().get("money").getAsString());
	}

	@Test
	public void aLonePointIsRefusedAsNoAmount() throws Exception {
		WithdrawApplyActivity a = start(WithdrawApplyActivity.class);
		// A decimal point alone counts as no amount and is refused with the empty-amount toast.
		type(a, R.id.money, ".");
		a.findViewById(R.id.submit_apply).performClick();
		assertEquals("金额不能为空", toast());
	}

	@Test
	public void withdrawalHistoryIsListed() throws Exception {
		// A single withdrawal row. Its money is shown with a ￥ prefix and its status text is shown
		// as stored.
		add("withdrawals", "id", "1", "money", "30.50", "card_name", "工商银行", "card_num", "6222", "status", "审核中", "create_time", "1700000000");
		WithdrawRecordActivity a = start(WithdrawRecordActivity.class);
		XListView list = a.findViewById(R.id.withdraw_record_list);
		waitFor(() -> rows(list) == 1);
		assertEquals("￥30.50", text(row(list, 0), R.id.money));
		assertEquals("审核中", text(row(list, 0), R.id.status));
	}

	@Test
	public void pointsHistoryShowsTheCurrentPointsAlsoAfterThePagesRunOut() throws Exception {
		// Six earlier rows each add 10 points. The last row added has a later `mtime`, takes 20
		// points away and leaves `member_coin` at 40. Newest first, row 0 shows -20 and row 1
		// shows +10.
		for (int i = 1; i <= 6; i++) {
			add("point_log", "member_coin", "" + i * 10, "import_coin", "10", "explode_coin", "", "memo", "签到", "message", "第" + i + "天", "mtime", "1700000000");
		}
		add("point_log", "member_coin", "40", "import_coin", "", "explode_coin", "-20", "memo", "积分兑换", "message", "订单 1", "mtime", "1700000001");
		MyIntegralActivity a = start(MyIntegralActivity.class);
		XListView list = a.findViewById(R.id.current_integral_list);
		TextView point = a.findViewById(R.id.point);
		waitFor(() -> rows(list) == 6);
		// The points label matches the newest row's `member_coin`, 40.
		assertEquals("40", point.getText().toString());
		assertEquals("-20", text(row(list, 0), R.id.change_point));
		assertEquals("+10", text(row(list, 1), R.id.change_point));
		// The first load-more brings the seventh row. The second asks for a page past the end,
		// which comes back empty.
		a.onLoadMore();
		after2s();
		waitFor(() -> rows(list) == 7);
		a.onLoadMore();
		after2s();
		// The empty page past the last one: no sign of its answer on the screen but the points label.
		long answered = System.currentTimeMillis() + 1500;
		// The empty answer leaves no visible sign, so the test waits 1.5 s of wall time for it to
		// arrive before checking the label.
		waitFor(() -> System.currentTimeMillis() > answered);
		// The empty last page must leave the points label at 40, not clear it.
		assertEquals("40", point.getText().toString());
	}

	@Test
	public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
		// Seven rows in each of the three tables, so each of the three lists has a second page
		// holding one row.
		for (int i = 1; i <= 7; i++) {
			add("advance_log", "log_id", "" + i, "money", "+1.00", "message", "充值" + i, "mtime", "1700000000", "member_advance", i + ".00");
			add("withdrawals", "id", "" + i, "money", "1.00", "card_name", "工商银行", "card_num", "6222", "status", "审核中", "create_time", "1700000000");
			add("point_log", "member_coin", "" + i, "import_coin", "1", "explode_coin", "", "memo", "签到", "message", "第" + i + "天", "mtime", "1700000000");
		}
		CurrentBalanceActivity balance = start(CurrentBalanceActivity.class, new Intent(context, CurrentBalanceActivity.class).putExtra("current_advance", "7.00"));
		// The same helper works for all three screens, because each one is its list's load-more
		// listener.
		loadMoreFailsThenLoadsTheSeventhRow(balance, balance.findViewById(R.id.balance_details_list));
		WithdrawRecordActivity withdrawals = start(WithdrawRecordActivity.class);
		loadMoreFailsThenLoadsTheSeventhRow(withdrawals, withdrawals.findViewById(R.id.withdraw_record_list));
		MyIntegralActivity points = start(MyIntegralActivity.class);
		loadMoreFailsThenLoadsTheSeventhRow(points, points.findViewById(R.id.current_integral_list));
	}

	/** With the first page shown, a load-more the server answers with a failure, then one it answers. */
	private void loadMoreFailsThenLoadsTheSeventhRow(XListView.IXListViewListener screen, XListView list) throws Exception {
		// Precondition: the first page of six rows is already shown.
		waitFor(() -> rows(list) == 6);
		String api = SendAPIRequestUtils.apiService;
		// Appending "x" makes the server answer this request as a failure.
		SendAPIRequestUtils.apiService = api + "x"; // no such method: rsp "fail"
		// Cleared so the wait below cannot match a toast left over from an earlier screen.
		ShadowToast.reset();
		screen.onLoadMore();
		after2s();
		waitFor(() -> context.getString(R.string.network_request_failed).equals(toast()));
		// After restoring the address, the retry must ask for the same second page again. If the
		// failed attempt had moved the page on, the list would stay at six rows and the wait would
		// not end.
		SendAPIRequestUtils.apiService = api;
		screen.onLoadMore();
		after2s();
		waitFor(() -> rows(list) == 7);
	}

	@Test
	public void pointsBuyAProductAtTheLocatedOrAPickedStore() throws Exception {
		// 700 points to start with. The product costs 300 points, so the first purchase leaves 400
		// and the second leaves 100.
		m.addProperty("point", "700");
		// The product is built from JSON with `HttpUtil.getPerson` and passed to the screen as the
		// `goods_details` extra.
		GoodsInfoData goods = HttpUtil.getPerson("{\"goods_id\":\"2\",\"product_id\":\"21\",\"title\":\"精致洗车\",\"point\":\"300\"}", GoodsInfoData.class);
		Intent intent = new Intent(context, CreditsExchangeActivity.class).putExtra("goods_details", goods);
		CreditsExchangeActivity a = start(CreditsExchangeActivity.class, intent);
		TextView place = a.findViewById(R.id.place_name);
		// The screen names the store it found from the location, and the first order is placed for
		// that store as `store_id` "1".
		waitFor(() -> "南山科技园店".equals(place.getText().toString()));
		assertEquals("300", ((TextView) a.findViewById(R.id.unit_price)).getText().toString());
		a.findViewById(R.id.affirm_order).performClick();
		// The negative button is the one that goes on with the purchase.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(a::isFinishing);
		// The screen closes with result code 4.
		assertEquals(4, shadowOf(a).getResultCode());
		// 700 - 300 = 400 points remain. The order is marked paid, and the point log records -300.
		assertEquals("400", m.get("point").getAsString());
		JsonObject order = server.table("orders").get(0).getAsJsonObject();
		assertEquals("1", order.get("store_id").getAsString());
		assertEquals("1", order.get("pay_status").getAsString());
		assertEquals("-300", server.table("point_log").get(0).getAsJsonObject().get("explode_coin").getAsString());

		// The same intent is reused for a second purchase, this time at a store picked by hand.
		CreditsExchangeActivity b = start(CreditsExchangeActivity.class, intent);
		TextView placeB = b.findViewById(R.id.place_name);
		waitFor(() -> "南山科技园店".equals(placeB.getText().toString()));
		b.findViewById(R.id.update_shop).performClick();
		Intent pick = shadowOf(b).getNextStartedActivityForResult().intent;
		// The store picker's answer arrives with result code 13 and carries `address_name` and
		// `address_id`. The screen must switch to store 2.
		shadowOf(b).receiveResult(pick, 13, new Intent().putExtra("address_name", "南山蛇口店").putExtra("address_id", "2"));
		// The client's next fix (it reports every 5 s) keeps the picked store.
		((LocationClient) ReflectionHelpers.getField(b, "mLocClient")).start();
		// The restarted location client's fix must not replace the picked store, so after 1.5 s
		// the label still shows it.
		long answered = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertEquals("南山蛇口店", placeB.getText().toString());
		b.findViewById(R.id.affirm_order).performClick();
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(b::isFinishing);
		// The second order goes to store 2, and 400 - 300 = 100 points remain.
		assertEquals("2", server.table("orders").get(1).getAsJsonObject().get("store_id").getAsString());
		assertEquals("100", m.get("point").getAsString());
	}

	@Test
	public void couponsArePaged() throws Exception {
		for (int i = 1; i <= 7; i++) {
			// Seven coupons of the same kind. Only the seventh, A007, has been used. It is listed
			// first, so row 0 reads as used and row 1 as usable.
			add("member_coupons", "cpns_id", "1", "memc_code", "A00" + i, "memc_used_times", i == 7 ? "1" : "0",
					"memc_gen_time", "1700000000", "from_time", "1700000000", "to_time", "4102444800");
		}
		DiscountCouponActivity a = start(DiscountCouponActivity.class);
		XListView list = a.findViewById(R.id.discount_coupon_list);
		waitFor(() -> rows(list) == 6);
		assertEquals("洗车立减10元券", text(row(list, 0), R.id.cpns_name));
		assertEquals("优惠券码:A007", text(row(list, 0), R.id.memc_code));
		assertEquals("已使用", text(row(list, 0), R.id.memc_status));
		assertEquals("可使用", text(row(list, 1), R.id.memc_status));
		a.onLoadMore();
		after2s();
		// The seventh coupon arrives only with the second page, and its validity line starts with
		// the "有效期:" prefix.
		waitFor(() -> rows(list) == 7);
		assertTrue(text(row(list, 6), R.id.end_time).startsWith("有效期:"));
	}
}
