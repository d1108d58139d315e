/*
 * Exercises `MyOrderActivity`'s five tab fragments, where each lists the member's orders in a
 * `ListView` inside a scroll view with a pull-to-refresh frame. `order` seeds one-item orders
 * whose id and `createtime` grow with the counter `made`, so orders created later are newer.
 * `openTab` builds the activity, checks the radio button of a tab and waits for that tab's
 * fragment view. `list`, `shown` and `row` then read that tab's list. The tests cover paging by
 * ten, pulls to reload page one, requests that fail or are refused, and the row actions (delete,
 * confirm receipt, pay, review), plus order details and search by number.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltevo.adapter.OrderNoPayAdapter;
import com.peltevo.bean.CommentData;
import com.peltevo.bean.CommodityOrders;
import com.peltevo.customwidget.MyScrollView;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders in their five tabs, and what a row lets me do; an order's details; search by number. */
public class OrderJobsTest extends AppTestBase {

	/**
	 * Counts the orders made in this test. It gives each order its own id and a later
	 * `createtime`.
	 */
	private int made;

	/** An order of the member: one wash (goods 1, product 11), in the states given as "0"/"1". */
	private JsonObject order(JsonObject member, String paid, String shipped, String received) {
		JsonObject o = new JsonObject(), it = new JsonObject();
		// With `made` at 0 the first order's id is 2026121510000000. The twelfth order (`made` 11)
		// ends in ...011.
		o.addProperty("order_id", String.valueOf(2026121510000000L + made));
		o.addProperty("member_id", member.get("member_id").getAsString());
		// The post-increment runs after the id has read the same value, so the id and `createtime`
		// of one order share one count.
		o.addProperty("createtime", String.valueOf(1765800000 + made++));
		o.addProperty("amount", "25.00");
		o.addProperty("itemnum", "1");
		// "active" orders are listed. "dead" is how a deleted order shows on the server.
		o.addProperty("status", "active");
		o.addProperty("pay_status", paid);
		o.addProperty("ship_status", shipped);
		o.addProperty("received_status", received);
		o.addProperty("payment", "deposit");
		o.addProperty("store_id", "1");
		o.addProperty("receiver_mobile", "13800000001");
		it.addProperty("goods_id", "1");
		it.addProperty("product_id", "11");
		it.addProperty("goods_name", "普通洗车");
		it.addProperty("price", "25.00");
		it.addProperty("quantity", 1);
		it.addProperty("spec_info", "轿车");
		// Each order has exactly one item.
		o.add("items", new JsonArray());
		o.getAsJsonArray("items").add(it);
		server.table("orders").add(o);
		return o;
	}

	private MyOrderActivity openTab(int tab) throws Exception {
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.nav_group);
		// The tab index is both the radio button's position and the index into `a.fragments`.
		tabs.check(tabs.getChildAt(tab).getId());
		// A fragment's view is null until the fragment has been created, so the tab cannot be read
		// before then.
		waitFor(() -> a.fragments.get(tab).getView() != null);
		return a;
	}

	/**
	 * The list id of each tab, in tab order.
	 */
	private static int[] LISTS = {R.id.all_order_list, R.id.obligation_order_list, R.id.shipments_order_list, R.id.receiving_list, R.id.comment_order_list};

	private ListView list(MyOrderActivity a, int tab) {
		return (ListView) a.fragments.get(tab).getView().findViewById(LISTS[tab]);
	}

	private int shown(MyOrderActivity a, int tab) {
		ListView l = list(a, tab);
		// A hidden list counts as zero rows even if its adapter still holds rows, and so does a
		// list with no adapter yet.
		return l.getVisibility() != View.VISIBLE || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	private View row(MyOrderActivity a, int tab, int position) {
		ListView l = list(a, tab);
		// With no view to reuse, this builds a fresh row view for the position.
		return l.getAdapter().getView(position, null, l);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theFiveTabsShowTheirOrders() throws Exception {
		JsonObject m = login();
		order(m, "0", "0", "0");
		order(m, "1", "0", "0");
		order(m, "1", "1", "0");
		order(m, "1", "1", "1");
		// The fifth order is unpaid but marked "dead", as a deleted order is.
		order(m, "0", "0", "0").addProperty("status", "dead");
		// The expected row counts, one per tab in tab order.
		int[] expected = {3, 1, 1, 1, 3};
		for (int tab = 0; tab < 5; tab++) {
			MyOrderActivity a = openTab(tab);
			// The loop variable changes, so it is copied into an effectively final variable the
			// lambda can capture.
			int t = tab;
			waitFor(() -> shown(a, t) == expected[t]);
		}
		MyOrderActivity a = openTab(0);
		waitFor(() -> shown(a, 0) == 3);
		assertEquals("已支付", text(row(a, 0, 0), R.id.order_status));
		assertEquals("确认收货", text(row(a, 0, 0), R.id.bt_order_status));
		assertEquals("等待发货", text(row(a, 0, 1), R.id.loading_bt));
		assertEquals("付款", text(row(a, 0, 2), R.id.bt_order_status));
		assertEquals("共1件商品   实付: ￥", text(row(a, 0, 2), R.id.commodity_count));
	}

	@Test
	public void toPayTabPagesAndRefreshes() throws Exception {
		JsonObject m = login();
		// Twelve unpaid orders: ten on the first page and two on the next.
		for (int i = 0; i < 12; i++) {
			order(m, "0", "0", "0");
		}
		MyOrderActivity a = openTab(1);
		waitFor(() -> shown(a, 1) == 10);
		((MyScrollView) a.fragments.get(1).getView().findViewById(R.id.my_scrollview)).scrollTo(0, 100000);
		// Scrolling the scroll view to its end loads the next page, bringing the count to 12.
		waitFor(() -> shown(a, 1) == 12);
		// The last row is the first order created, so the list runs newest first.
		assertEquals("2026121510000000", text(row(a, 1, 11), R.id.order_code));
		// A pull reloads page one only, so the list drops back to ten rows.
		CodeJobsTest.pull(a.fragments.get(1).getView().findViewById(R.id.rotate_header_web_view_frame));
		waitFor(() -> shown(a, 1) == 10);
	}

	/**
	 * Each tab scrolled past its last page ("没有更多了") still reloads page one on a pull, also
	 * after a pull the server refused.
	 */
	@Test
	public void eachTabReloadsOnAPullAfterItsLastPage() throws Exception {
		JsonObject m = login();
		// Eleven orders in each of three states, so every tab has more than one page.
		for (int i = 0; i < 11; i++) {
			order(m, "0", "0", "0");
			order(m, "1", "0", "0");
			order(m, "1", "1", "0");
		}
		for (int tab = 0; tab < 5; tab++) {
			MyOrderActivity a = openTab(tab);
			int t = tab;
			View page = a.fragments.get(tab).getView(), frame = page.findViewById(R.id.rotate_header_web_view_frame);
			waitFor(() -> shown(a, t) == 10);
			// The scroll is repeated until the footer reads "没有更多了", because each scroll loads at
			// most one page.
			waitFor(() -> {
				page.findViewById(R.id.my_scrollview).scrollTo(0, 100000);
				return "没有更多了".equals(((TextView) page.findViewById(R.id.tv_load)).getText().toString());
			});
			waitFor(() -> { // pulled again while a last look past the end is still on its way
				CodeJobsTest.pull(frame);
				return shown(a, t) == 10;
			});
			String api = SendAPIRequestUtils.apiService;
			// Appending "x" makes the server answer each pull as a failure, which shows as a
			// toast.
			SendAPIRequestUtils.apiService = api + "x"; // no such method: rsp "fail"
			ShadowToast.reset();
			waitFor(() -> {
				CodeJobsTest.pull(frame);
				return ShadowToast.shownToastCount() > 0;
			});
			SendAPIRequestUtils.apiService = api;
			// A pull that was answered replaces the adapter. Waiting for a different adapter
			// object therefore proves the tab reloads after the refused pull.
			Object refused = list(a, t).getAdapter();
			waitFor(() -> {
				CodeJobsTest.pull(frame);
				return list(a, t).getAdapter() != refused;
			});
		}
	}

	/** A tab left after a pull, before the answer comes (refused, then failed): the answer is dropped. */
	@Test
	public void answersAfterATabIsLeftAreDropped() throws Exception {
		login();
		// A stale token makes every request refused. In the second round the server is stopped, so
		// requests fail instead.
		prefs().edit().putString("accesstoken", "stale").commit();
		for (int round = 0; round < 2; round++) {
			for (int tab = 0; tab < 5; tab++) {
				MyOrderActivity a = openTab(tab);
				Fragment left = a.fragments.get(tab);
				CodeJobsTest.pull(left.getView().findViewById(R.id.rotate_header_web_view_frame));
				// The fragment is removed just after its pull, so the answer arrives for a
				// fragment that is gone. The one-second wait lets those answers arrive.
				a.getSupportFragmentManager().beginTransaction().remove(left).commit();
				a.getSupportFragmentManager().executePendingTransactions();
			}
			long end = System.currentTimeMillis() + 1000;
			waitFor(() -> System.currentTimeMillis() > end);
			// Stopping the server makes the second round's requests fail instead of being refused.
			server.stop();
		}
	}

	@Test
	public void deleteAnUnpaidOrder() throws Exception {
		JsonObject m = login();
		// The unpaid order is older than the paid one, so in the all tab it is row 1.
		JsonObject o = order(m, "0", "0", "0");
		order(m, "1", "0", "0");
		MyOrderActivity a = openTab(0);
		waitFor(() -> shown(a, 0) == 2);
		row(a, 0, 1).findViewById(R.id.bt_delete_order).performClick();
		// The negative button is the one that goes on with the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shown(a, 0) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deleted order stays on the server with its status set to "dead".
		assertEquals("dead", o.get("status").getAsString());
	}

	/** A delete or receipt the server refuses, or answers with a page that is not JSON, ends its loading with a notice. */
	@Test
	public void aDeleteOrReceiptThatFailsEndsTheLoadingWithANotice() throws Exception {
		JsonObject m = login();
		// Newest first, `gone` is row 1 of the to-pay tab and row 2 of the all tab.
		JsonObject gone = order(m, "0", "0", "0");
		order(m, "0", "0", "0");
		order(m, "1", "1", "0");
		MyOrderActivity all = openTab(0), toPay = openTab(1), toComment = openTab(4);
		waitFor(() -> shown(all, 0) == 3 && shown(toPay, 1) == 2 && shown(toComment, 4) == 1);
		// Once its row is gone from the table, the server refuses to delete it.
		server.table("orders").remove(gone); // deleted elsewhere meanwhile: the server refuses
		row(toPay, 1, 1).findViewById(R.id.bt_delete_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The wait is on `OrderNoPayAdapter`'s static `dialog`, the loading dialog shown while the
		// delete is sent, until it closes.
		waitFor(() -> OrderNoPayAdapter.dialog != null && !OrderNoPayAdapter.dialog.isShowing());
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());

		String api = SendAPIRequestUtils.apiService;
		SendAPIRequestUtils.apiService = SendAPIRequestUtils.wapService + "/error.html";
		try {
			// Unpaid tab: delete; all tab: delete, receipt; to-comment tab: delete.
			Object[][] cases = {{toPay, 1, 0, R.id.bt_delete_order}, {all, 0, 1, R.id.bt_delete_order},
					{all, 0, 0, R.id.bt_order_status}, {toComment, 4, 0, R.id.bt_delete_order}};
			// Each case lists the activity, tab index, row position and button. Only the delete
			// button asks for confirmation first.
			for (Object[] c : cases) {
				ShadowToast.reset();
				row((MyOrderActivity) c[0], (int) c[1], (int) c[2]).findViewById((int) c[3]).performClick();
				if ((int) c[3] == R.id.bt_delete_order) {
					ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				}
				// After the click, the latest dialog is the loading one, and it must close before
				// the notice is checked.
				waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
				assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
			}
		} finally {
			SendAPIRequestUtils.apiService = api;
		}
	}

	@Test
	public void confirmReceiptInTheAllAndToReceiveTabs() throws Exception {
		JsonObject m = login();
		// `second` is newer, so it is row 0 in the all tab and is the one received first. `first`
		// is left for the to-receive tab.
		JsonObject first = order(m, "1", "1", "0"), second = order(m, "1", "1", "0");
		MyOrderActivity a = openTab(0);
		waitFor(() -> shown(a, 0) == 2);
		row(a, 0, 0).findViewById(R.id.bt_order_status).performClick();
		// The all tab removes the row and says "收货成功". The to-receive tab uses "确认收货成功".
		waitFor(() -> shown(a, 0) == 1 && "收货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", second.get("received_status").getAsString());

		MyOrderActivity b = openTab(3);
		waitFor(() -> shown(b, 3) == 1);
		row(b, 3, 0).findViewById(R.id.bt_order_status).performClick();
		waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> shown(b, 3) == 0);
		// An emptied tab shows its `no_data` view.
		assertEquals(View.VISIBLE, b.fragments.get(3).getView().findViewById(R.id.no_data).getVisibility());
		assertEquals("1", first.get("received_status").getAsString());
	}

	/** Receipt already confirmed elsewhere: the server refuses it and the screen says so. */
	@Test
	public void aReceiptTheServerRefusesFails() throws Exception {
		JsonObject m = login();
		JsonObject o = order(m, "1", "1", "0");
		MyOrderActivity a = openTab(3);
		waitFor(() -> shown(a, 3) == 1);
		View row = row(a, 3, 0);
		// The row is built first, then the order is set back to not shipped, so the server refuses
		// the receipt.
		o.addProperty("ship_status", "0");
		row.findViewById(R.id.bt_order_status).performClick();
		waitFor(() -> "收货失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves `received_status` unchanged at "0".
		assertEquals("0", o.get("received_status").getAsString());
	}

	@Test
	public void orderDetailsAndAProductFromThem() throws Exception {
		JsonObject m = login();
		order(m, "1", "0", "0");
		MyOrderActivity a = openTab(2);
		waitFor(() -> shown(a, 2) == 1);
		ListView goods = (ListView) row(a, 2, 0).findViewById(R.id.commodity_list);
		// Clicking the nested goods list of a row opens the order's details screen.
		goods.performItemClick(null, 0, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());

		OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
		assertEquals("2026121510000000", ((TextView) d.findViewById(R.id.order_code)).getText().toString());
		// The store name arrives with a later answer, while the order number is shown at once from
		// the intent.
		waitFor(() -> "南山科技园店".equals(((TextView) d.findViewById(R.id.shop_name)).getText().toString()));
		assertEquals("预存款支付", ((TextView) d.findViewById(R.id.pre_type)).getText().toString());
		assertEquals("13800000001", ((TextView) d.findViewById(R.id.phone_number)).getText().toString());
		d.findViewById(R.id.orders_call).performClick();
		// Item 0 of the call picker starts a dial intent with a `tel:` URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("tel:0755-26000001", shadowOf(d).getNextStartedActivity().getDataString());
		ListView items = (ListView) d.findViewById(R.id.commodity_list);
		items.performItemClick(null, 0, 0);
		Intent product = shadowOf(d).getNextStartedActivity();
		assertEquals(CarWashDetailsActivity.class.getName(), product.getComponent().getClassName());
		// The item passed in `store_details` carries product 11 from the order.
		assertEquals(11, ((CommodityOrders.DataEntity.OrderDataEntity.ItemEntity) product.getSerializableExtra("store_details")).getProduct_id());
	}

	@Test
	public void payAnUnpaidOrderFromTheLists() throws Exception {
		JsonObject m = login();
		order(m, "0", "0", "0");
		// The enhanced-for variable is never reassigned, so the lambda can capture it directly.
		for (int tab : new int[]{0, 1}) {
			MyOrderActivity a = openTab(tab);
			waitFor(() -> shown(a, tab) == 1);
			View row = row(a, tab, 0);
			Button pay = (Button) row.findViewById(R.id.bt_order_status);
			assertEquals("付款", pay.getText().toString());
			// An unpaid row hides `loading_bt` and offers the pay button, which starts
			// `AffirmOrderActivity` with that order in `order_details`.
			assertEquals(View.GONE, row.findViewById(R.id.loading_bt).getVisibility());
			pay.performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(AffirmOrderActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("2026121510000000", ((CommodityOrders.DataEntity.OrderDataEntity) next.getSerializableExtra("order_details")).getOrder_id());
		}
	}

	@Test
	public void reviewFromTheToCommentTabAfterItsSecondPage() throws Exception {
		JsonObject m = login();
		for (int i = 0; i < 12; i++) {
			// Twelve paid orders, and the twelfth (id ending ...011) already has a comment. The
			// to-comment tab therefore shows eleven: ten, then one more after scrolling.
			order(m, "1", "0", "0");
		}
		JsonObject c = new JsonObject();
		c.addProperty("order_id", "2026121510000011");
		c.addProperty("product_id", "11");
		server.table("comments").add(c);
		MyOrderActivity a = openTab(4);
		waitFor(() -> shown(a, 4) == 10);
		((MyScrollView) a.fragments.get(4).getView().findViewById(R.id.my_scrollview)).scrollTo(0, 100000);
		waitFor(() -> shown(a, 4) == 11);
		// The newest order without a comment, ...010, is row 0. Row 10 is the oldest, ...000.
		assertEquals("2026121510000010", text(row(a, 4, 0), R.id.order_code));

		row(a, 4, 10).findViewById(R.id.bt_order_status).performClick();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(CommodityCommentActivity.class.getName(), review.getComponent().getClassName());
		CommentData data = (CommentData) review.getSerializableExtra("CommentData");
		// The intent carries the whole list plus a position. The entry at that position must be
		// the clicked order.
		assertEquals("2026121510000000", data.getList().get(review.getIntExtra("position", -1)).getOrder_id());
		assertEquals(4, data.getComment_goods_type().size());
	}

	@Test
	public void searchAnOrderByNumber() throws Exception {
		JsonObject m = login();
		order(m, "0", "0", "0");
		MyOrderActivity orders = openTab(0);
		orders.findViewById(R.id.search_order).performClick();
		SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.search_Commodity_order).performClick();
		// An empty number is refused locally with a toast.
		assertEquals("订单号为空,请输入16位订单号", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.tid)).setText("2026121599999999");
		a.findViewById(R.id.search_Commodity_order).performClick();
		// A number with no matching order ends in the request-failed toast.
		waitFor(() -> a.getString(R.string.network_request_failed).equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the final null check proves that the successful search showed no toast.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.tid)).setText("2026121510000000");
		a.findViewById(R.id.search_Commodity_order).performClick();
		// The details screen is started only after the search answer arrives.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("2026121510000000", ((TextView) d.findViewById(R.id.order_code)).getText().toString());
		assertEquals("25.00", ((TextView) d.findViewById(R.id.money)).getText().toString());
		assertEquals("1", ((TextView) d.findViewById(R.id.number)).getText().toString());
		assertEquals(1, ((ListView) d.findViewById(R.id.commodity_list)).getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Another member's token, or none, lists no orders. */
	@Test
	public void ordersAreListedOnlyToTheSignedInMember() throws Exception {
		JsonObject m = login();
		order(m, "0", "0", "0");
		// The stored token no longer matches the member, so the request is refused and the tab
		// stays empty.
		prefs().edit().putString("accesstoken", "stale").commit();
		MyOrderActivity a = openTab(1);
		waitFor(() -> a.getString(R.string.network_request_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shown(a, 1));
	}
}
