/*
 * Robolectric tests of the message centre, message details and article screens (help centre,
 * cooperation, coin page) against the shop server. addMessage writes rows straight into the
 * server's messages table. The activity is then built, and the tests wait for its loading dialog
 * to close before reading rows through the list adapter. Deletion and clearing are confirmed
 * through the alert dialog's negative button, and results are checked both in the server table and
 * on screen.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltevo.bean.MessgeDataList;
import com.peltevo.customwidget.XListView;
import com.peltevo.swipe.SwipeLayout;
import com.peltevo.utils.HttpUtil;
import com.peltevo.webview.MessageWebView;
import com.peltevo.webview.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MessageJobsTest extends AppTestBase {

	/**
	 * An anchor that the details screen shows as plain link text and opens in MessageWebView.
	 */
	private static final String LINK = "<a href=\"http://127.0.0.1:18089/notice.html\">查看活动</a>";

	/** A message to the member, as the shop sends one; the later one is the newer. */
	private void addMessage(JsonObject member, String title, String comment) {
		JsonObject m = new JsonObject();
		// The id and time come from the current table size, so each later message has a larger id
		// and a later time. For example, the third message added gets id 3 and time 1700000000 +
		// 2.
		m.addProperty("comment_id", server.table("messages").size() + 1 + "");
		m.addProperty("to_id", member.get("member_id").getAsString());
		m.addProperty("title", title);
		m.addProperty("comment", comment);
		m.addProperty("time", 1700000000 + server.table("messages").size() + "");
		server.table("messages").add(m);
	}

	private List<String> serverTitles() {
		List<String> titles = new ArrayList<>();
		for (JsonElement e : server.table("messages")) {
			titles.add(e.getAsJsonObject().get("title").getAsString());
		}
		return titles;
	}

	private Activity messages() throws Exception {
		Activity a = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
		// Ready once the latest dialog, the screen's loading dialog, is no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** The titles of the rows a list shows. */
	private static List<String> rows(ListView list, int titleId) {
		List<String> titles = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Skips header and footer views. The message list has a header, which is why message
		// positions in these tests start at 1; with one header and one footer, two messages give a
		// count of 4 and i runs from 1 to 2.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) a.getView(i, null, list).findViewById(titleId)).getText().toString());
		}
		return titles;
	}

	/**
	 * In these confirmation dialogs the negative button is the one that carries out the action.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private String pageOf(Activity a, int webViewId) {
		// Reads HTML passed to loadDataWithBaseURL; the result is null until a page has been
		// loaded that way.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((ProgressWebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL();
		return page == null ? null : page.data;
	}

	@Test
	public void messageListShowsNewestFirstAndRefreshes() throws Exception {
		JsonObject me = login();
		addMessage(me, "洗车优惠", "本周洗车八折");
		addMessage(me, "活动通知", LINK);
		Activity a = messages();
		XListView list = (XListView) a.findViewById(R.id.message_list);
		assertEquals(List.of("活动通知", "洗车优惠"), rows(list, R.id.msg_title));

		addMessage(me, "订单已完成", "感谢您的惠顾");
		// A down, move and up sequence at x 50 that drags from y 10 to y 300, a 290-pixel pull
		// that starts a refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
		// Runs two seconds of main-looper time so the header's scroll and the refresh request can
		// go out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(list, R.id.msg_title).size() == 3);
		assertEquals("订单已完成", rows(list, R.id.msg_title).get(0));
	}

	/** The list of a member with two messages, the older without a link, the newer with one. */
	private XListView twoMessages() throws Exception {
		JsonObject me = login();
		addMessage(me, "洗车优惠", "本周洗车八折");
		addMessage(me, "活动通知", LINK);
		return (XListView) messages().findViewById(R.id.message_list);
	}

	@Test
	public void swipeDeleteRemovesThatMessage() throws Exception {
		XListView list = twoMessages();
		// Position 2 is the second row, the older message, so the newer one is what remains.
		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.ll_menu).performClick();
		confirm();
		waitFor(() -> serverTitles().size() == 1 && rows(list, R.id.msg_title).size() == 1);
		assertEquals(List.of("活动通知"), serverTitles());
		assertEquals(List.of("活动通知"), rows(list, R.id.msg_title));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteClosesTheSwipedRowNotTheLastMadeOne() throws Exception {
		XListView list = twoMessages();
		// Both rows are built, the second last. Deleting the first row then shows whether the
		// swiped row closes, not the most recently built one.
		View first = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(2, null, list);
		// Giving the row a width of 480 lets open() slide the surface child left, to a negative
		// translationX.
		first.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		first.layout(0, 0, 480, first.getMeasuredHeight());
		((SwipeLayout) first.findViewById(R.id.swipe)).open();
		View surface = ((SwipeLayout) first.findViewById(R.id.swipe)).getChildAt(1);
		assertTrue(surface.getTranslationX() < 0);

		first.findViewById(R.id.ll_menu).performClick();
		confirm();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("洗车优惠"), serverTitles());
		// The swiped row's surface is back at zero after the delete.
		assertEquals(0f, surface.getTranslationX(), 0f);
	}

	@Test
	public void clearAllEmptiesOnlyThisMembersMessages() throws Exception {
		JsonObject me = login();
		// Another member's message must survive this member's clear-all.
		JsonObject other = server.addMember("13800000002", "x", "1700000000");
		addMessage(me, "洗车优惠", "本周洗车八折");
		addMessage(other, "别人的消息", "与我无关");
		Activity a = messages();
		a.findViewById(R.id.empty_message).performClick();
		confirm();
		waitFor(() -> "全部清空了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("别人的消息"), serverTitles());
		// An emptied list is swapped for the no-data view.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.message_list).getVisibility());
	}

	@Test
	public void clearAllWithAStaleTokenClearsNothing() throws Exception {
		JsonObject me = login();
		prefs().edit().putString("accesstoken", "stale").commit();
		addMessage(me, "洗车优惠", "本周洗车八折");
		Activity a = messages();
		a.findViewById(R.id.empty_message).performClick();
		confirm();
		// No visible change is expected, so the test waits half a real second for the refused
		// answer to arrive.
		long answered = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertEquals(List.of("洗车优惠"), serverTitles());
		assertEquals(View.VISIBLE, a.findViewById(R.id.message_list).getVisibility());
		assertFalse("全部清空了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void onlyTheNewestTenMessagesAreShown() throws Exception {
		JsonObject me = login();
		for (int i = 1; i <= 12; i++) {
			addMessage(me, "消息" + i, "内容" + i);
		}
		List<String> shown = rows((ListView) messages().findViewById(R.id.message_list), R.id.msg_title);
		// Of twelve messages only the ten newest are shown, so the rows run from 消息12 down to 消息3.
		assertEquals(10, shown.size());
		assertEquals("消息12", shown.get(0));
		assertEquals("消息3", shown.get(9));
	}

	@Test
	public void messageDetailsShowTheMessageAndOpenItsLink() throws Exception {
		JsonObject me = login();
		addMessage(me, "活动通知", "春季活动开始了，" + LINK);
		Activity list = messages();
		XListView xl = (XListView) list.findViewById(R.id.message_list);
		// Position 1, because position 0 is the header.
		xl.performItemClick(null, 1, 0);
		Activity details = Robolectric.buildActivity(MessageDetailsActivity.class, started(list)).setup().get();
		assertEquals("活动通知", ((TextView) details.findViewById(R.id.text_title)).getText().toString());
		// The anchor is shown as its text, joined to the text before it.
		assertEquals("春季活动开始了，查看活动", ((TextView) details.findViewById(R.id.text_cont)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.text_time)).getText().toString().startsWith("2023-11-1"));

		details.findViewById(R.id.text_cont).performClick();
		Intent web = started(details);
		assertEquals(MessageWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/notice.html", web.getStringExtra("url"));
		Activity page = Robolectric.buildActivity(MessageWebView.class, web).setup().get();
		assertEquals("http://127.0.0.1:18089/notice.html",
				shadowOf((ProgressWebView) page.findViewById(R.id.message_webview)).getLastLoadedUrl());
	}

	@Test
	public void aMessageWithoutALinkOpensNothingWhenTapped() {
		// A comment with no anchor, only characters such as = and >, must start nothing when
		// tapped.
		MessgeDataList m = HttpUtil.getPerson("{\"comment_id\":\"1\",\"title\":\"提示\",\"comment\":\"a=b, 1>0\",\"time\":\"1700000000\"}", MessgeDataList.class);
		Activity details = Robolectric.buildActivity(MessageDetailsActivity.class,
				new Intent(context, MessageDetailsActivity.class).putExtra("msginfo", m)).setup().get();
		details.findViewById(R.id.text_cont).performClick();
		assertNull(started(details));
	}

	/**
	 * Clicks a row, builds the article screen from the intent that was started, and waits until
	 * its page HTML has been loaded.
	 */
	private Activity openArticle(Activity from, ListView list, int position) throws Exception {
		list.performItemClick(null, position, 0);
		Activity a = Robolectric.buildActivity(BusinessCActivity.class, started(from)).setup().get();
		waitFor(() -> pageOf(a, R.id.search_store_webview) != null);
		return a;
	}

	@Test
	public void helpCentreShowsGuideAndServiceListsAndOpensAnArticle() throws Exception {
		Activity a = Robolectric.buildActivity(HelpCentreActivity.class).setup().get();
		ListView zn = (ListView) a.findViewById(R.id.list_zn), sh = (ListView) a.findViewById(R.id.list_sh);
		waitFor(() -> sh.getAdapter() != null);
		assertEquals(List.of("如何预约洗车", "如何充值预存款"), rows(zn, R.id.article_title));
		assertEquals(List.of("售后服务说明"), rows(sh, R.id.article_title));

		// These article lists have no header, so position 0 is the first row.
		Activity article = openArticle(a, sh, 0);
		assertEquals("售后服务说明", ((TextView) article.findViewById(R.id.title)).getText().toString());
		assertTrue(pageOf(article, R.id.search_store_webview).contains("申请退款"));
	}

	@Test
	public void cooperationListOpensItsArticle() throws Exception {
		Activity a = Robolectric.buildActivity(BusinessCollaborateActivity.class).setup().get();
		ListView bc = (ListView) a.findViewById(R.id.list_bc);
		waitFor(() -> bc.getAdapter() != null);
		assertEquals(List.of("门店加盟合作", "广告投放合作"), rows(bc, R.id.article_title));

		Activity article = openArticle(a, bc, 1);
		assertEquals("广告投放合作", ((TextView) article.findViewById(R.id.title)).getText().toString());
		assertTrue(pageOf(article, R.id.search_store_webview).contains("投放广告"));
	}

	@Test
	public void coinPageShowsTheCoinArticle() throws Exception {
		Activity a = Robolectric.buildActivity(JiuBiActivity.class).setup().get();
		waitFor(() -> pageOf(a, R.id.wv_jb) != null);
		assertTrue(pageOf(a, R.id.wv_jb).startsWith("<html><body><p>玖币是会员"));
	}

	@Test
	public void anArticleTheServerLacksShowsAFailureAndNoPage() throws Exception {
		// An article id the server does not have should give a failure toast and load no page.
		Intent intent = new Intent(context, BusinessCActivity.class).putExtra("business_collaborate_info",
				HttpUtil.getPerson("{\"article_id\":\"999\",\"title\":\"旧文章\"}", com.peltevo.bean.BusinessCollborateData.class));
		Activity a = Robolectric.buildActivity(BusinessCActivity.class, intent).setup().get();
		String failed = context.getString(R.string.network_request_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(pageOf(a, R.id.search_store_webview));
	}

	@Test
	public void anUnreachableServerEndsTheLoadingWithANotice() throws Exception {
		login();
		// Stopping the server after login leaves the message request unable to connect; messages()
		// still returns once the loading dialog closes.
		server.stop();
		messages();
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
	}
}
