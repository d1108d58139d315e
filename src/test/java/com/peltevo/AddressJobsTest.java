/*
 * Drives the address screens end to end under Robolectric against the in-process server that
 * AppTestBase starts. Each test logs a member in, seeds addresses through the same save method the
 * app calls, builds activities and clicks their views. It then runs the main looper until the
 * server's answer lands, and checks both the views and the server's tables. Screens that start one
 * another are chained with next and handBack, so a child's result reaches its parent as Android
 * would deliver it. Failure paths point the static, process-wide SendAPIRequestUtils.apiService at
 * a URL that answers badly or not at all.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltevo.bean.AddressListData;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressJobsTest extends AddressTestBase {

	/** The phone's contacts: one person. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The number keeps its spaces here; the add-address test asserts that ship_mobile
			// reaches the server with them removed, so the screen must strip them.
			c.addRow(new Object[]{"王小明", "139 0000 1111"});
			return c;
		}

		/**
		 * Returning true marks the provider as loaded; the remaining overrides give fixed empty
		 * answers because the tests only ever query.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Sends b2c.member.save_address with the member's id and token and reads the new row id from
	 * "data". It then returns the server's stored row, not a copy of the answer, so later edits
	 * made through the app show up in the returned object. isDefault is sent as given ("true" or
	 * "0" in these tests).
	 */
	private JsonObject address(JsonObject m, String name, String area, String isDefault) throws Exception {
		String id = api("b2c.member.save_address", "member_id", memberId(m), "accesstoken", token(m), "ship_name", name,
				"ship_mobile", "13911112222", "ship_area", area, "ship_addr", "科技路1号", "ship_zip", "518000", "is_default", isDefault)
				.get("data").getAsString();
		return server.find("addresses", "ship_id", id);
	}

	@Test
	public void addressBookShowsTheDefaultAddressApartFromTheOthers() throws Exception {
		JsonObject m = login();
		// One default and one other address: the book shows the default in its header views and
		// lists only the other.
		address(m, "张三", "mainland:广东/深圳市/南山区:111", "true");
		address(m, "李四", "mainland:北京/北京市/朝阳区:211", "0");
		PersonalInfoActivity me = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		me.findViewById(R.id.my_address).performClick();
		MyAddressActivity a = next(me, MyAddressActivity.class);
		ListView others = a.findViewById(R.id.my_address_list);
		// The adapter is set only once the list answer has arrived, so the count can't be read
		// earlier.
		waitFor(() -> others.getAdapter() != null);
		// One row, not two: the default address is kept out of the list.
		assertEquals(1, others.getAdapter().getCount());
		// The stored area "mainland:广东/深圳市/南山区:111" is shown as its slash-separated regions joined
		// by spaces, followed by the street.
		assertEquals("广东 深圳市 南山区 科技路1号", ((TextView) a.findViewById(R.id.address)).getText().toString());
		// The header shows the name and the mobile number joined by a comma.
		assertEquals("张三,13911112222", ((TextView) a.findViewById(R.id.consignee_phonenumber)).getText().toString());
	}

	@Test
	public void addingAnAddressTakesTheRegionFromThePickerAndTheNameFromContacts() throws Exception {
		// The provider must be in place before the contact screen is started, or its query finds
		// no row.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		JsonObject m = login();
		MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		book.findViewById(R.id.add_new_address).performClick();
		AddNewAddressActivity add = next(book, AddNewAddressActivity.class);

		add.findViewById(R.id.contacts).performClick();
		ContactListActivity contacts = next(add, ContactListActivity.class);
		tap(contacts.findViewById(R.id.contact_list), 0);
		// Delivers the chosen contact back to the add screen; the name and number asserted on the
		// saved row come from it.
		handBack(contacts, add);

		// Each tap on the picker loads the next region level into the same list.
		add.findViewById(R.id.select_address).performClick();
		AddressSelectActivity picker = next(add, AddressSelectActivity.class);
		ListView regions = picker.findViewById(R.id.address_list);
		tap(regions, 0); // 广东
		// Waiting for the first row's name to change proves the next level has replaced the list;
		// tapping sooner would pick row 0 of the previous level again.
		waitFor(() -> "深圳市".equals(name(regions)));
		tap(regions, 0); // 深圳市
		waitFor(() -> "南山区".equals(name(regions)));
		tap(regions, 0); // 南山区
		handBack(picker, add);
		// The picker hands back the three chosen regions joined by slashes.
		assertEquals("广东/深圳市/南山区", ((TextView) add.findViewById(R.id.input_address)).getText().toString());

		((EditText) add.findViewById(R.id.detailed_address)).setText("科技园南路18号");
		add.findViewById(R.id.save_address).performClick();
		// Saving is asynchronous; the screen finishes only after the server accepts the address.
		waitFor(add::isFinishing);
		assertEquals(16, shadowOf(add).getResultCode());
		// Login adds no addresses, so row 0 is the one this save created.
		JsonObject saved = server.table("addresses").get(0).getAsJsonObject();
		assertEquals("王小明", saved.get("ship_name").getAsString());
		assertEquals("13900001111", saved.get("ship_mobile").getAsString());
		// The screen turns the picked path back into the same "mainland:path:id" form the address
		// helper sends.
		assertEquals("mainland:广东/深圳市/南山区:111", saved.get("ship_area").getAsString());
		assertEquals(memberId(m), saved.get("member_id").getAsString());
	}

	@Test
	public void aRegionWhoseNextLevelFailsToLoadIsPickedAgain() throws Exception {
		AddressSelectActivity picker = Robolectric.buildActivity(AddressSelectActivity.class).setup().get();
		ListView regions = picker.findViewById(R.id.address_list);
		waitFor(() -> regions.getAdapter() != null);
		// Kept so the real service can be restored once both failures have been tried.
		String api = SendAPIRequestUtils.apiService;
		// The first URL reaches the server but gets a failure answer, and the second finds no
		// server on that port.
		for (String failing : new String[]{api + "x", "http://127.0.0.1:1/api"}) { // a failure answer, then no server
			SendAPIRequestUtils.apiService = failing;
			tap(regions, 0); // 广东
			// The picker has to show its list again after a failed load, so the same region can be
			// tapped once more.
			waitFor(() -> regions.getVisibility() == View.VISIBLE);
		}
		SendAPIRequestUtils.apiService = api;
		tap(regions, 0); // 广东
		waitFor(() -> "深圳市".equals(name(regions)));
		tap(regions, 0); // 深圳市
		waitFor(() -> "南山区".equals(name(regions)));
		// The city label shows the city picked at the second level.
		assertEquals("深圳市", ((TextView) picker.findViewById(R.id.city)).getText().toString());
		tap(regions, 0); // 南山区
		waitFor(picker::isFinishing);
		// The picker finishes after the third level and returns the slash-joined path in
		// "address_name".
		assertEquals("广东/深圳市/南山区", shadowOf(picker).getResultIntent().getStringExtra("address_name"));
	}

	private static String name(ListView list) {
		// Casts to AddressSelectData, so it only suits the region picker's list.
		return ((com.peltevo.bean.AddressSelectData) list.getAdapter().getItem(0)).getLocal_name();
	}

	@Test
	public void anAddressIsEditedMadeDefaultAndDeleted() throws Exception {
		JsonObject m = login();
		JsonObject home = address(m, "张三", "mainland:广东/深圳市/南山区:111", "true");
		JsonObject work = address(m, "李四", "mainland:北京/北京市/朝阳区:211", "0");

		// The screen gets the server's own row, parsed into AddressListData by HttpUtil.getPerson,
		// as the address it shows.
		AddressInfoActivity info = Robolectric.buildActivity(AddressInfoActivity.class, new android.content.Intent(context, AddressInfoActivity.class)
				.putExtra("address_info", HttpUtil.getPerson(work.toString(), AddressListData.class))).setup().get();
		((EditText) info.findViewById(R.id.detailed_address)).setText("望京街10号");
		info.findViewById(R.id.update).performClick();
		// work is the server's live row, so this waits until the update request has been applied.
		waitFor(() -> "望京街10号".equals(work.get("ship_addr").getAsString()));
		// Fields the user didn't touch go back unchanged: the area stays as saved, and the address
		// is still not the default.
		assertEquals("mainland:北京/北京市/朝阳区:211", work.get("ship_area").getAsString());
		assertEquals("false", work.get("is_default").getAsString());
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// Making this address the default finishes the screen with its result code.
		info.findViewById(R.id.default_address).performClick();
		waitFor(info::isFinishing);
		assertEquals(23, shadowOf(info).getResultCode());
		assertEquals("true", work.get("is_default").getAsString());
		// Only one default remains: the former default is cleared when another takes its place.
		assertEquals("false", home.get("is_default").getAsString());

		AddressInfoActivity old = Robolectric.buildActivity(AddressInfoActivity.class, new android.content.Intent(context, AddressInfoActivity.class)
				.putExtra("address_info", HttpUtil.getPerson(home.toString(), AddressListData.class))).setup().get();
		old.findViewById(R.id.delete_address).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog puts the delete on its negative button.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(old::isFinishing);
		assertEquals(24, shadowOf(old).getResultCode());
		assertEquals(1, server.table("addresses").size());
		// Only the other address is left, and it is the same row object the server already held.
		assertTrue(server.table("addresses").contains(work));
	}

	@Test
	public void theLastOtherAddressLeavesTheListWhenDeleted() throws Exception {
		JsonObject m = login();
		address(m, "张三", "mainland:广东/深圳市/南山区:111", "true");
		address(m, "李四", "mainland:北京/北京市/朝阳区:211", "0");
		MyAddressActivity book = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		deleteTheOnlyRow(book, R.id.my_address_list, AddressInfoActivity.class, R.id.delete_address);
		// With no other addresses left, the default address's header item is still shown.
		assertTrue(book.findViewById(R.id.default_address_item).isShown());
		assertEquals(1, server.table("addresses").size());
	}

	@Test
	public void addressScreensAnsweredWithNoJsonEndTheirLoading() throws Exception {
		login();
		AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.name)).setText("张三");
		((EditText) add.findViewById(R.id.phone_number)).setText("13911112222");
		((TextView) add.findViewById(R.id.input_address)).setText("广东/深圳市/南山区");
		((EditText) add.findViewById(R.id.detailed_address)).setText("科技路1号");
		// The gallery page answers with HTML rather than JSON.
		SendAPIRequestUtils.apiService = SendAPIRequestUtils.wapService + "/gallery.html"; // answers a web page
		add.findViewById(R.id.save_address).performClick();
		// The loading dialog must be closed again even though the answer could not be parsed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
		// A failed save keeps the screen open so the user can try again.
		assertFalse(add.isFinishing());
		// Cleared so that the next assertion sees the list screen's own toast and not the add
		// screen's.
		ShadowToast.reset();
		// The service is still the HTML page, so the address list's load fails in the same way.
		Robolectric.buildActivity(MyAddressActivity.class).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAddressNeedsAValidPhone() throws Exception {
		login();
		AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.name)).setText("张三");
		((EditText) add.findViewById(R.id.phone_number)).setText("1391111");
		add.findViewById(R.id.save_address).performClick();
		assertEquals("手机号码格式不对，或为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
