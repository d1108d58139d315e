/*
 * Drives the product, cart, order, pay and review screens end to end under Robolectric, against
 * rows held in the test server's tables. Helpers build each screen from an intent. They then poll
 * with waitFor until text that loads after setup appears, so a test acts only on a loaded screen.
 * Tests seed rows straight into server tables and read the same objects back to check what the app
 * sent. The pay and location switches on the library stubs are static and shared by all tests, so
 * unpay resets them after each one.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltevo.bean.CommentData;
import com.peltevo.bean.HomeCommodityData;
import com.peltevo.fragment.CarUserCommentFragment;
import com.peltevo.utils.HttpUtil;
import com.peltevo.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class ProductJobsTest extends AppTestBase {

	@After
	public void unpay() {
		// These static flags outlive a test. Resetting them to cancel, unpaid and no fix keeps one
		// test's success path from leaking into the next.
		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		PayTask.paid = false;
		LocationClient.testFix = null;
	}

	/**
	 * The cast throws if the id names a view that is not a TextView, and a missing id gives a
	 * NullPointerException, so a wrong id fails loudly.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent started(String cls) throws Exception {
		// The one-slot array lets the lambda hand the polled intent out. Each poll consumes the
		// next started intent, so an earlier start not yet consumed is seen first and must match
		// cls, or the assertion fails.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf((Application) context).getNextStartedActivity()) != null);
		assertEquals(cls, next[0].getComponent().getClassName());
		return next[0];
	}

	private void waitToast(String text) throws Exception {
		// String.valueOf turns a missing toast (null) into the text "null", so the poll keeps
		// failing rather than throwing.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** The shown AlertDialog (not a loading one) with this message. */
	private AlertDialog dialog(String message) throws Exception {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			// A dialog must still be showing to count, so one dismissed earlier with the same
			// message is not returned. When several match, the last one in the list wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The row view the list's adapter makes for the position, with its click listeners bound. */
	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// Asks the adapter for a fresh view rather than a laid-out child, so the row exists even
		// if the list was never measured. The position is the adapter's, headers included.
		return list.getAdapter().getView(position, null, list);
	}

	private static int count(ListView list) {
		Adapter adapter = list.getAdapter();
		// A ListView's adapter counts header and footer views, so these are subtracted to leave
		// the data rows. A list with no adapter yet counts 0, so waitFor can poll before loading
		// ends.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private CarWashDetailsActivity details(String productId) throws Exception {
		Intent intent = new Intent(context, CarWashDetailsActivity.class);
		// The extra the detail screen reads is built from a JSON literal by the app's own parser.
		// goods_id is fixed at 1, and only product_id varies.
		intent.putExtra("home_commodity_info", HttpUtil.getPerson("{goods_id:'1',product_id:'" + productId + "'}", HomeCommodityData.class));
		CarWashDetailsActivity a = Robolectric.buildActivity(CarWashDetailsActivity.class, intent).setup().get();
		// The title arrives from the server after setup, so waiting on it means the detail has
		// loaded.
		waitFor(() -> "普通洗车".equals(text(a, R.id.title)));
		return a;
	}

	private JsonObject cart(JsonObject m, String productId, int quantity) {
		// goods_id is taken from the first character of the product id, so product 11 belongs to
		// goods 1 and product 21 to goods 2. The quantity is stored as a string.
		JsonObject line = JsonParser.parseString("{goods_id:'" + productId.charAt(0) + "',product_id:'" + productId + "',quantity:'" + quantity + "'}").getAsJsonObject();
		line.addProperty("member_id", m.get("member_id").getAsString());
		// The line is returned so a test can see later changes the server makes to this same
		// object, as the quantity check after the add click does.
		server.table("carts").add(line);
		return line;
	}

	private SubmitOrderActivity submitOrder(String money) throws Exception {
		SubmitOrderActivity a = Robolectric.buildActivity(SubmitOrderActivity.class).setup().get();
		// Waits for both the cart total and the default store, which load separately, before a
		// test acts on the screen.
		waitFor(() -> money.equals(text(a, R.id.money)) && "南山科技园店".equals(text(a, R.id.place_name)));
		return a;
	}

	/** Orders one 普通洗车 (25.00) with the pay method of the row, and opens its pay screen. */
	private ActivityController<AffirmOrderActivity> order(JsonObject m, int payRow) throws Exception {
		// Product 11 at quantity 1 gives the 25.00 total the pay screen is awaited with below.
		cart(m, "11", 1);
		SubmitOrderActivity submit = submitOrder("￥25.00");
		ListView payTypes = (ListView) submit.findViewById(R.id.pay_type_list);
		// Selects the pay method at payRow: 0 is wxpay, 1 malipay and 2 deposit, as
		// createTheOrderWithEachPayMethod checks.
		payTypes.performItemClick(row(submit, R.id.pay_type_list, payRow), payRow, 0);
		row(submit, R.id.pay_type_list, payRow); // the checked row, when bound, reports itself to the screen
		waitFor(() -> true);
		submit.findViewById(R.id.affirm_order).performClick();
		// The submit screen only records the start. The pay screen is built by hand from that same
		// intent, so it gets exactly the extras the submit screen sent.
		ActivityController<AffirmOrderActivity> c = Robolectric.buildActivity(AffirmOrderActivity.class, started(AffirmOrderActivity.class.getName())).setup();
		// The balance ends in 元 only once the member data has loaded, so the two texts together
		// mean the pay screen is ready.
		waitFor(() -> "25.00元".equals(text(c.get(), R.id.total_prices)) && text(c.get(), R.id.user_balance).endsWith("元"));
		return c;
	}

	private JsonObject orderOf(JsonObject m) {
		// Finds a single row, so it suits tests where the member has one order.
		return server.find("orders", "member_id", m.get("member_id").getAsString());
	}

	@Test
	public void viewAProductWithItsIntroAndPagedComments() throws Exception {
		// Every value checked below comes from rows seeded for goods 1 and product 11 and is shown
		// only after the load awaited in details.
		CarWashDetailsActivity a = details("11");
		assertEquals("￥25.00", text(a, R.id.shop_price));
		assertEquals("￥40.00", text(a, R.id.store_price));
		assertEquals("4.7分", text(a, R.id.score));
		assertEquals("6人评价", text(a, R.id.comment_number));
		assertEquals("暂无", text(a, R.id.integral));
		assertEquals("1/2", text(a, R.id.default_center_bottom_indicator));
		LinearLayout specs = (LinearLayout) a.findViewById(R.id.linear_select_style);
		assertEquals(2, ((GridView) specs.getChildAt(0).findViewById(R.id.gv_gridview)).getAdapter().getCount());
		waitFor(() -> a.findViewById(R.id.search_store_webview) != null);
		WebView intro = (WebView) a.findViewById(R.id.search_store_webview);
		// The intro is loaded as HTML data with a base URL, so the shadow's last loaded data is
		// searched for the intro text.
		assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("高压冲洗"));

		((RadioButton) a.findViewById(R.id.rb_product_comments)).setChecked(true);
		// Switching to the comments tab adds the list, whose first page shows 5 of the 6 comments.
		waitFor(() -> a.findViewById(R.id.car_comment_list) != null && count((ListView) a.findViewById(R.id.car_comment_list)) == 5);
		((CarUserCommentFragment) a.fragments.get(1)).onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> count((ListView) a.findViewById(R.id.car_comment_list)) == 6);
	}

	/** The comments left while their page fails to load and a pull waits its two seconds: neither touches the gone screen. */
	@Test
	public void commentsLeftWhileLoadingAndPulled() throws Exception {
		CarWashDetailsActivity a = details("11");
		// With the server stopped, the refresh below fails to load its page.
		server.stop();
		((RadioButton) a.findViewById(R.id.rb_product_comments)).setChecked(true);
		a.getSupportFragmentManager().executePendingTransactions();
		CarUserCommentFragment comments = (CarUserCommentFragment) a.fragments.get(1);
		comments.onRefresh();
		// The fragment is removed while its refresh and failed load are still pending.
		a.getSupportFragmentManager().beginTransaction().remove(comments).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		// Two seconds of delayed work, then one more real second, give late callbacks time to run.
		// The test passes if none of them throws on the removed fragment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void pickAnotherSpecInTheSpecPopup() throws Exception {
		CarWashDetailsActivity a = details("11");
		// Clicking the spec row opens a popup with its own copy of the spec grid.
		a.findViewById(R.id.rl).performClick();
		PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout specs = (LinearLayout) popup.getContentView().findViewById(R.id.linear_select_style);
		GridView options = (GridView) specs.getChildAt(0).findViewById(R.id.gv_gridview);
		// The option at position 1 costs 35.00, and picking it updates the price on the screen
		// behind the popup.
		options.getAdapter().getView(1, null, options).performClick();
		waitFor(() -> "￥35.00".equals(text(a, R.id.shop_price)));
		popup.getContentView().findViewById(R.id.bt_confirm).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void shareAProduct() throws Exception {
		CarWashDetailsActivity a = details("11");
		a.findViewById(R.id.bt_share).performClick();
		assertTrue(UMSocialService.lastShare.startsWith("普通洗车 http://www.carshop.example/wap/product-11.html http://"));

		// A product without images is shared without a picture.
		server.find("goods", "goods_id", "1").add("images", new JsonArray());
		details("11").findViewById(R.id.bt_share).performClick();
		assertEquals("普通洗车 http://www.carshop.example/wap/product-11.html", UMSocialService.lastShare);
	}

	@Test
	public void buyingNeedsALoginThenPutsTheProductInTheCart() throws Exception {
		// Product 12 is used so the cart line shows which product the buy button chose.
		CarWashDetailsActivity a = details("12");
		a.findViewById(R.id.to_panic_buying).performClick();
		// Without a login the buy button only shows this dialog, and no cart line is written.
		dialog("请登录后购买商品");
		JsonObject m = login();
		a.findViewById(R.id.to_panic_buying).performClick();
		started(SubmitOrderActivity.class.getName());
		JsonObject line = server.find("carts", "member_id", m.get("member_id").getAsString());
		assertEquals("12", line.get("product_id").getAsString());
		assertEquals("1", line.get("quantity").getAsString());
	}

	@Test
	public void exchangeAndBuyWaitForALoadedDetail() throws Exception {
		// Product 99 fails to load, so the network error toast shows and the detail stays
		// unloaded.
		CarWashDetailsActivity a = Robolectric.buildActivity(CarWashDetailsActivity.class, new Intent(context, CarWashDetailsActivity.class)
				.putExtra("home_commodity_info", HttpUtil.getPerson("{goods_id:'1',product_id:'99'}", HomeCommodityData.class))).setup().get();
		waitToast(context.getString(R.string.network_request_failed));
		login();
		// Even logged in, both buttons only toast while the detail is missing, and no cart line is
		// written.
		for (int button : new int[]{R.id.to_integral, R.id.to_panic_buying}) {
			ShadowToast.reset();
			a.findViewById(button).performClick();
			assertEquals("数据加载中，请稍后", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, server.table("carts").size());
	}

	@Test
	public void changeQuantitiesAndDeleteACartLine() throws Exception {
		JsonObject m = login();
		JsonObject wash = cart(m, "11", 1);
		cart(m, "21", 1);
		// Product 11 at 25.00 plus product 21 at 58.00 gives 83.00.
		SubmitOrderActivity a = submitOrder("￥83.00");
		assertEquals("13800000001", text(a, R.id.phone_number));
		// One more wash gives 2 × 25.00 + 58.00 = 108.00, and the server's line for it now holds
		// quantity 2.
		row(a, R.id.commodity_list, 0).findViewById(R.id.add).performClick();
		waitFor(() -> "￥108.00".equals(text(a, R.id.money)));
		assertEquals("2", wash.get("quantity").getAsString());
		// Subtracting from a line at quantity 1 asks to delete it. The negative button confirms
		// here, leaving 2 × 25.00 = 50.00 and one cart line.
		row(a, R.id.commodity_list, 1).findViewById(R.id.subtract).performClick();
		dialog("确认删除该商品?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "￥50.00".equals(text(a, R.id.money)));
		assertEquals(1, server.table("carts").size());
		assertEquals(1, count((ListView) a.findViewById(R.id.commodity_list)));
	}

	@Test
	public void chooseTheServiceStoreFromTheList() throws Exception {
		cart(login(), "11", 1);
		SubmitOrderActivity a = submitOrder("￥25.00");
		a.findViewById(R.id.update_shop).performClick();
		Intent list = started(StoreListActivity.class.getName());
		assertEquals("广东", list.getStringExtra("Province"));
		// Request code 13 with the address_id and address_name extras is the store list's reply.
		// The new store id 3 then goes into the created order.
		shadowOf(a).receiveResult(list, 13, new Intent().putExtra("address_id", "3").putExtra("address_name", "福田中心店"));
		assertEquals("福田中心店", text(a, R.id.place_name));
		a.findViewById(R.id.affirm_order).performClick();
		started(AffirmOrderActivity.class.getName());
		assertEquals("3", server.table("orders").get(0).getAsJsonObject().get("store_id").getAsString());
	}

	@Test
	public void pickApplyAndRemoveACoupon() throws Exception {
		JsonObject m = login();
		cart(m, "11", 1);
		// Seeds one unused coupon, A1001, for this member, so the coupon row and the picker each
		// have one entry.
		server.table("member_coupons").add(JsonParser.parseString("{member_id:'" + m.get("member_id").getAsString()
				+ "',cpns_id:'1',memc_code:'A1001',memc_used_times:'0',memc_gen_time:'0',from_time:'0',to_time:'4102444800'}"));
		ActivityController<SubmitOrderActivity> c = Robolectric.buildActivity(SubmitOrderActivity.class).setup();
		SubmitOrderActivity a = c.get();
		waitFor(() -> "￥25.00".equals(text(a, R.id.money)) && "南山科技园店".equals(text(a, R.id.place_name)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yhq).getVisibility());
		a.findViewById(R.id.ll_yhq).performClick();
		Intent pick = started(SelectYouHuiQuanActivity.class.getName());
		SelectYouHuiQuanActivity coupons = Robolectric.buildActivity(SelectYouHuiQuanActivity.class, pick).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.discount_coupon_list);
		waitFor(() -> count(list) == 1);
		// Picking the coupon ends the picker with result code 31. That code and its result intent
		// are handed back to the order screen by hand.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(31, shadowOf(coupons).getResultCode());
		shadowOf(a).receiveResult(pick, 31, shadowOf(coupons).getResultIntent());
		// A1001 takes 10.00 off, so 25.00 becomes 15.00, and its code shows as the hint.
		waitFor(() -> "￥15.00".equals(text(a, R.id.money)) && "A1001".equals(text(a, R.id.tv_hint)));
		a.findViewById(R.id.tv_cancel).performClick();
		waitFor(() -> "￥25.00".equals(text(a, R.id.money)));
		// Cancel restores 25.00 and removes the coupon stored on the member.
		assertFalse(server.find("members", "member_id", m.get("member_id").getAsString()).has("cart_coupon"));

		// A typed code, once accepted, is removed by cancel too, and when the screen closes.
		EditText code = (EditText) a.findViewById(R.id.et_code_name);
		code.setText("A1001");
		a.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> "￥15.00".equals(text(a, R.id.money)));
		a.findViewById(R.id.tv_cancel).performClick();
		waitFor(() -> "￥25.00".equals(text(a, R.id.money)) && !m.has("cart_coupon"));
		code.setText("A1001");
		a.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> "￥15.00".equals(text(a, R.id.money)));
		// The location client is read before destroy so its state can still be checked afterwards.
		LocationClient location = ReflectionHelpers.getField(a, "locationClient");
		// Destroying the screen while a typed code is applied must remove that coupon from the
		// member and restore the price.
		c.destroy();
		waitFor(() -> !m.has("cart_coupon") && "￥25.00".equals(text(a, R.id.money))); // the price too, before the test ends
		assertFalse(location.isStarted()); // and locating stops with it
	}

	@Test
	public void createTheOrderWithEachPayMethod() throws Exception {
		JsonObject m = login();
		String[] methods = {"wxpay", "malipay", "deposit"};
		// Each pass makes one more order, so order row i belongs to pass i and to methods[i]. The
		// cart is emptied every time.
		for (int i = 0; i < 3; i++) {
			AffirmOrderActivity pay = order(m, i).get();
			JsonObject o = server.table("orders").get(i).getAsJsonObject();
			assertEquals(methods[i], o.get("payment").getAsString());
			assertEquals("25.00", o.get("amount").getAsString());
			assertEquals("0", o.get("pay_status").getAsString());
			assertEquals("南山科技园店", text(pay, R.id.service_shop));
			assertEquals(0, server.table("carts").size());
		}
	}

	@Test
	public void payByDeposit() throws Exception {
		JsonObject m = login();
		// The balance is set on the member object the server holds, so paying changes this same
		// object: 100.00 − 25.00 = 75.00.
		m.addProperty("advance", "100.00");
		AffirmOrderActivity a = order(m, 2).get();
		assertEquals("100.00元", text(a, R.id.user_balance));
		a.findViewById(R.id.affirm_payment).performClick();
		dialog("支付成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals("75.00", m.get("advance").getAsString());
		assertEquals("1", orderOf(m).get("pay_status").getAsString());
	}

	@Test
	public void payByWeChatStaysUnpaidUntilWeChatPays() throws Exception {
		JsonObject m = login();
		ActivityController<AffirmOrderActivity> c = order(m, 0);
		// With the stub's default cancel code, the callback screen reports a cancel. Pausing and
		// resuming makes the pay screen look again, and the order stays unpaid.
		c.get().findViewById(R.id.affirm_payment).performClick();
		Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class.getName())).setup();
		c.pause().resume();
		assertEquals("0", orderOf(m).get("pay_status").getAsString());

		// ERR_OK makes the next round succeed, so the order is marked paid with wxpay.
		WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK;
		c.get().findViewById(R.id.affirm_payment).performClick();
		Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class.getName())).setup();
		c.pause().resume();
		dialog("支付成功");
		assertEquals("1", orderOf(m).get("pay_status").getAsString());
		assertEquals("wxpay", orderOf(m).get("payment").getAsString());
	}

	@Test
	public void payByAlipayStaysUnpaidUntilAlipayPays() throws Exception {
		JsonObject m = login();
		AffirmOrderActivity a = order(m, 1).get();
		a.findViewById(R.id.affirm_payment).performClick();
		// PayTask.paid is false after unpay, so the first attempt fails with a toast.
		waitToast("支付失败");
		assertEquals("0", orderOf(m).get("pay_status").getAsString());

		PayTask.paid = true;
		a.findViewById(R.id.affirm_payment).performClick();
		dialog("支付成功");
		assertEquals("1", orderOf(m).get("pay_status").getAsString());
	}

	@Test
	public void aFixWithoutAnAddressStillOrdersAtTheNearestStore() throws Exception {
		// A fix with coordinates only. The nearest store is still chosen for both screens.
		LocationClient.testFix = "22.5400,113.9530";
		ActivityController<AffirmOrderActivity> c = order(login(), 2); // the order and the pay screen each take the fix
		assertEquals("南山科技园店", text(c.get(), R.id.service_shop));
		// Locating stops with the pay screen.
		LocationClient location = ReflectionHelpers.getField(c.get(), "locationClient");
		c.destroy();
		assertFalse(location.isStarted());
	}

	@Test
	public void changeTheStoreOfAnOrder() throws Exception {
		JsonObject m = login();
		AffirmOrderActivity a = order(m, 2).get();
		a.findViewById(R.id.ll_store).performClick();
		Intent list = started(StoreListActivity.class.getName());
		// Store 2 comes back from the list under request code 13, and the server records it on the
		// order.
		shadowOf(a).receiveResult(list, 13, new Intent().putExtra("address_id", "2").putExtra("address_name", "南山蛇口店"));
		waitToast("更换门店成功");
		assertEquals("2", orderOf(m).get("store_id").getAsString());
	}

	private CommodityCommentActivity review(String orderId) {
		// One order line for product 11 and four rating types, the data the review screen is
		// opened with at position 0.
		CommentData data = HttpUtil.getPerson("{list:[{order_id:'" + orderId + "',price:'25.00',number:'1',product_name:'普通洗车',goods_id:'1',product_id:'11'}],"
				+ "comment_goods_type:[{name:'质量',type_id:'1'},{name:'态度',type_id:'2'},{name:'环境',type_id:'3'},{name:'速度',type_id:'4'}]}", CommentData.class);
		CommodityCommentActivity a = Robolectric.buildActivity(CommodityCommentActivity.class,
				new Intent(context, CommodityCommentActivity.class).putExtra("CommentData", data).putExtra("position", 0)).setup().get();
		((EditText) a.findViewById(R.id.et_comment)).setText("很干净");
		((RatingBar) a.findViewById(R.id.ratingBar2)).setRating(3);
		// The review text, the rating and this checkbox make up an anonymous review, stored with
		// author 匿名.
		a.findViewById(R.id.cb_comment).performClick();
		a.findViewById(R.id.bt_send_comment).performClick();
		return a;
	}

	private JsonObject paidOrder(JsonObject m, String payStatus) {
		// The order id is 9 followed by the pay status, so "0" makes order 90 and "1" makes order
		// 91.
		JsonObject o = JsonParser.parseString("{order_id:'9" + payStatus + "',status:'active',pay_status:'" + payStatus
				+ "',items:[{goods_id:'1',product_id:'11',goods_name:'普通洗车',price:'25.00',quantity:'1'}]}").getAsJsonObject();
		o.addProperty("member_id", m.get("member_id").getAsString());
		server.table("orders").add(o);
		return o;
	}

	@Test
	public void reviewAPurchasedItem() throws Exception {
		paidOrder(login(), "1");
		CommodityCommentActivity a = review("91");
		waitFor(a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Index 6 is the seventh comment, the first one after the six seeded ones.
		JsonObject c = server.table("comments").get(6).getAsJsonObject();
		assertEquals("匿名", c.get("author").getAsString());
		assertEquals("很干净", c.get("comment").getAsString());
		assertEquals("4.5", c.get("point").getAsString());
		assertEquals("91", c.get("order_id").getAsString());
	}

	@Test
	public void aReviewNeedsAPaidPurchaseAndIsMadeOnce() throws Exception {
		JsonObject m = login();
		paidOrder(m, "0");
		CommodityCommentActivity unpaid = review("90");
		// A review of an unpaid order is refused: the loading dialog closes and the screen stays
		// open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(unpaid.isFinishing());
		paidOrder(m, "1");
		waitFor(review("91")::isFinishing);
		// A second review of the same paid order is refused too, so comments grow only from 6 to
		// 7.
		CommodityCommentActivity again = review("91");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(again.isFinishing());
		assertEquals(7, server.table("comments").size());
	}

	@Test
	public void aDepositPaymentAboveTheBalanceIsRefused() throws Exception {
		JsonObject m = login();
		// 10.00 is below the 25.00 order, so payment is refused. The balance, the pay status and
		// advance_log all stay unchanged.
		m.addProperty("advance", "10.00");
		AffirmOrderActivity a = order(m, 2).get();
		a.findViewById(R.id.affirm_payment).performClick();
		waitToast("预存款余额不足");
		assertEquals("10.00", m.get("advance").getAsString());
		assertEquals("0", orderOf(m).get("pay_status").getAsString());
		assertEquals(0, server.table("advance_log").size());
	}

	@Test
	public void aCouponThatIsUsedOrNotTheMembersIsRefused() throws Exception {
		JsonObject m = login();
		cart(m, "11", 1);
		// A1002 belongs to this member but has been used once. A1003 is unused but held by
		// member_id 1. Both are refused with the same toast, and the price stays 25.00.
		server.table("member_coupons").add(JsonParser.parseString("{member_id:'" + m.get("member_id").getAsString()
				+ "',cpns_id:'1',memc_code:'A1002',memc_used_times:'1',from_time:'0',to_time:'4102444800'}"));
		server.table("member_coupons").add(JsonParser.parseString("{member_id:'1',cpns_id:'1',memc_code:'A1003',memc_used_times:'0',from_time:'0',to_time:'4102444800'}"));
		SubmitOrderActivity a = submitOrder("￥25.00");
		for (String code : new String[]{"A1002", "A1003"}) {
			((EditText) a.findViewById(R.id.et_code_name)).setText(code);
			a.findViewById(R.id.bt_confirm).performClick();
			waitToast("该优惠券不可使用");
			ShadowToast.reset();
		}
		assertEquals("￥25.00", text(a, R.id.money));
		assertFalse(m.has("cart_coupon"));
	}
}
