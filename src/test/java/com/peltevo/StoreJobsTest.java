/*
 * Drives the store-picking screens under Robolectric against the server that SendAPIRequestUtils
 * addresses. StoreListActivity is built with a province, city and district, and each test waits
 * for its asynchronous load before checking several things: the listed stores, the no-stores
 * toast, and the district and city pickers held in the private field lvAdd. It also checks the
 * result handed back after ShopSelectActivity confirms a store. The last two tests check that
 * ShopListActivity closes only on Back, and that SearchStoreActivity loads the gallery page for a
 * typed keyword or a picked suggestion.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MarkerOptions;
import com.loopj.android.http.RequestParams;
import com.peltevo.bean.ShopAddressData;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class StoreJobsTest extends AddressTestBase {

	/**
	 * Runs StoreListActivity through setup() (create, start, resume) with 广东 and 深圳市 fixed and
	 * only the district varying, so a test chooses a district that has stores or one that has
	 * none.
	 */
	private StoreListActivity storeList(String district) {
		return Robolectric.buildActivity(StoreListActivity.class, new Intent(context, StoreListActivity.class)
				.putExtra("Province", "广东").putExtra("City", "深圳市").putExtra("District", district)).setup().get();
	}

	@Test
	public void theStoresOfTheLocatedDistrictAreListed() throws Exception {
		StoreListActivity stores = storeList("南山区");
		ListView list = stores.findViewById(R.id.shop_list);
		// Waits until the adapter is set; calling getCount() on it before the stores load would
		// throw on null.
		waitFor(() -> list.getAdapter() != null);
		// 南山区 must list exactly two stores, 南山科技园店 first, and the header must show the district it
		// was given.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("南山科技园店", ((ShopAddressData) list.getAdapter().getItem(0)).getPlace_name());
		assertEquals("南山区", ((TextView) stores.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void aStoreListAnsweredWithNoJsonEndsItsLoading() throws Exception {
		// apiService is a static field, so this change outlives the test unless something resets
		// it.
		SendAPIRequestUtils.apiService = SendAPIRequestUtils.wapService + "/gallery.html"; // answers a web page
		storeList("南山区");
		// Passes only if the loading dialog is dismissed and the network_connectionless toast
		// shows even though the reply is not JSON.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStoreOfADistrictPickedByHandIsChosenOnItsMapAndHandedBack() throws Exception {
		StoreListActivity stores = storeList("罗湖区");
		// 罗湖区 has no stores, so the no_data view must become visible along with the toast pointing
		// to nearby districts.
		waitFor(() -> stores.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals("定位地区暂无可选门店,可查看附近区域", ShadowToast.getTextOfLatestToast());
		stores.findViewById(R.id.tv_address).performClick();
		// Clicking the address opens the district picker, whose list is only reachable through the
		// private field lvAdd and is null until the districts arrive. Index 1 depends on the order
		// they arrive in.
		waitFor(() -> ReflectionHelpers.getField(stores, "lvAdd") != null);
		tap(ReflectionHelpers.getField(stores, "lvAdd"), 1); // 福田区
		ListView list = stores.findViewById(R.id.shop_list);
		tap(list, 0);
		ShopSelectActivity shop = next(stores, ShopSelectActivity.class);
		assertEquals("福田中心店", ((TextView) shop.findViewById(R.id.place_name)).getText().toString());
		assertEquals("电话: 0755-83000003", ((TextView) shop.findViewById(R.id.tel)).getText().toString());
		// The MapView's map exposes its overlays list, so the store's marker can be read back. It
		// must be the first overlay added, at latitude 22.543.
		MarkerOptions marker = (MarkerOptions) ((com.baidu.mapapi.map.MapView) shop.findViewById(R.id.bmapView)).getMap().overlays.get(0);
		assertEquals(22.543, marker.position.latitude, 1e-6);
		shop.findViewById(R.id.affirm_shop).performClick();
		handBack(shop, stores);
		waitFor(stores::isFinishing);
		// Confirming the store must carry the choice back through both screens: stores finishes
		// with result code 13, address_id 3 and the store's name.
		assertEquals(13, shadowOf(stores).getResultCode());
		assertEquals("3", shadowOf(stores).getResultIntent().getStringExtra("address_id"));
		assertEquals("福田中心店", shadowOf(stores).getResultIntent().getStringExtra("address_name"));
	}

	@Test
	public void aCityPickedByHandAfterTheLocatedOneHadNoStoresOpensItsDistricts() throws Exception {
		String none = "定位地区暂无可选门店,可查看附近区域";
		// A list built with no extras must also end in the no-stores toast. reset() then clears
		// the recorded toasts, so the next wait cannot pass on this earlier one.
		Robolectric.buildActivity(StoreListActivity.class).setup(); // no location yet
		waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class, new Intent(context, StoreListActivity.class)
				.putExtra("Province", "广东").putExtra("City", "珠海市").putExtra("District", "香洲区")).setup().get();
		waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
		stores.findViewById(R.id.tv_city).performClick();
		// The city picker sets lvAdd first. The district picker then replaces it, which is why the
		// later wait compares against the city list rather than against null.
		waitFor(() -> ReflectionHelpers.getField(stores, "lvAdd") != null);
		ListView cities = ReflectionHelpers.getField(stores, "lvAdd");
		tap(cities, 0); // 深圳市
		stores.findViewById(R.id.tv_address).performClick();
		waitFor(() -> ReflectionHelpers.getField(stores, "lvAdd") != cities);
		tap(ReflectionHelpers.getField(stores, "lvAdd"), 1); // 福田区
		ListView list = stores.findViewById(R.id.shop_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("福田中心店", ((ShopAddressData) list.getAdapter().getItem(0)).getPlace_name());
	}

	@Test
	public void theShopListOfTheRegionPickerClosesOnBackAlone() throws Exception {
		ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, new Intent(context, ShopListActivity.class)
				.putExtra("address_name", "广东 < 深圳市 < 南山区 < ").putExtra("district_id", "111")).setup().get();
		// Volume-up must leave the screen open, while Back finishes it with result code 4.
		shops.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(shops.isFinishing());
		shops.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shops.isFinishing());
		assertEquals(4, shadowOf(shops).getResultCode());
	}

	@Test
	public void theStoreSearchPageIsLoadedForTheKeyword() throws Exception {
		SearchStoreActivity search = Robolectric.buildActivity(SearchStoreActivity.class).setup().get();
		((TextView) search.findViewById(R.id.search_cont)).setText("南山");
		search.findViewById(R.id.bt_search).performClick();
		WebView page = search.findViewById(R.id.search_store_webview);
		// The recorded URL carries the keyword unescaped, as scontent=n,南山.
		assertEquals(SendAPIRequestUtils.wapService + "/gallery.html?scontent=n,南山", shadowOf(page).getLastLoadedUrl());
		// Fetching the same query directly must list both 南山 stores and not 福田中心店, so the page
		// filters by the keyword.
		String html = get(SendAPIRequestUtils.wapService + "/gallery.html", new RequestParams("scontent", "n,南山"));
		assertTrue(html.contains("南山科技园店") && html.contains("南山蛇口店") && !html.contains("福田中心店"));

		// A suggestion picked from the ones the typed text leaves is searched for.
		AutoCompleteTextView typed = search.findViewById(R.id.search_cont);
		typed.setText("aac");
		// The typed "aac" must leave exactly one suggestion. Calling the listener at position 0
		// stands in for tapping it, and it must search for "aac".
		waitFor(() -> typed.getAdapter().getCount() == 1);
		typed.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(SendAPIRequestUtils.wapService + "/gallery.html?scontent=n,aac", shadowOf(page).getLastLoadedUrl());
	}
}
