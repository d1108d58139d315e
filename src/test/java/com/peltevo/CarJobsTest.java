/*
 * Drives the car screens under Robolectric against the in-process server: adding a car through the
 * brand, series, year and model screens, sending a text request when the library lacks a model,
 * and editing, defaulting and deleting a car. It also covers uploading a licence photo and the
 * failure paths that follow a non-JSON answer. The car helper seeds member cars through the same
 * add_car method the app uses, and carInfo builds the intent the car list would pass to a details
 * screen. Results travel back up the screen chain with handBack.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltevo.bean.CarBrandDataList;
import com.peltevo.bean.MyCarDataList;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import me.nereo.imagechoose.MultiImageSelectorActivity;

public class CarJobsTest extends AddressTestBase {

	/** Adds a model of the car library (e.g. "2111", a 2015 BMW 3 series) to the member's cars. */
	private JsonObject car(JsonObject m, String model) {
		// Looks up the car_library row by its id and sends its brand, series and year ids with
		// add_car. It returns the server's live member_cars row for the id the server answers
		// with.
		JsonObject l = server.find("car_library", "library_id", model);
		String id = api("b2c.member.add_car", "member_id", memberId(m), "accesstoken", token(m), "brand_id", l.get("brand_id").getAsString(),
				"cars_id", l.get("cars_id").getAsString(), "years_id", l.get("years_id").getAsString(), "sys_library_id", model)
				.get("data").getAsString();
		return server.find("member_cars", "library_id", id);
	}

	/** The car as the car list hands it to the details screen. */
	private Intent carInfo(Class<?> screen, JsonObject m, JsonObject car) {
		// Fetches the car exactly as get_member_library lists it and takes the first entry, so the
		// details screen gets the same MyCarDataList the car list would put under "carinfo".
		JsonObject row = api("b2c.member.get_member_library", "member_id", memberId(m), "library_id", car.get("library_id").getAsString())
				.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
		return new Intent(context, screen).putExtra("carinfo", HttpUtil.getPerson(row.toString(), MyCarDataList.class));
	}

	@Test
	public void aCarIsAddedThroughBrandSeriesYearAndModel() throws Exception {
		JsonObject m = login();
		CarTypeSettingsActivity brands = Robolectric.buildActivity(CarTypeSettingsActivity.class).setup().get();
		ListView list = brands.findViewById(R.id.car_brand_list);
		waitFor(() -> list.getAdapter() != null);
		StringBuilder order = new StringBuilder();
		// Concatenates each brand's sort letter in list order, which shows how the brands were
		// sorted.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			order.append(((CarBrandDataList) list.getAdapter().getItem(i)).getSortLetters());
		}
		assertEquals("ABBDFJ", order.toString()); // 奥迪 宝马 本田 大众 丰田 Jeep, by the pinyin of their names
		// The second brand, whose series screen comes next.
		tap(list, 1);
		CarTypeSettingTwoActivity series = next(brands, CarTypeSettingTwoActivity.class);
		GridView imported = series.findViewById(R.id.import_gridview);
		waitFor(() -> imported.getAdapter() != null);
		// The imported grid holds a single series for this brand.
		assertEquals(1, imported.getAdapter().getCount()); // X5
		tap(series.findViewById(R.id.domestic_gridview), 0); // 3系
		CarTypeSettingThreeActivity years = next(series, CarTypeSettingThreeActivity.class);
		tap(years.findViewById(R.id.date_gridview), 1); // 2016款
		CarTypeSettingFourActivity models = next(years, CarTypeSettingFourActivity.class);
		// The model screen's header joins brand, series and year with " > ".
		assertEquals("宝马 > 3系 > 2016", ((TextView) models.findViewById(R.id.car_name)).getText().toString());
		tap(models.findViewById(R.id.motorcycle_type_list), 1);
		// Each level finishes on getting the result of the level below, so the results are handed
		// back from the deepest screen up.
		handBack(models, years);
		handBack(years, series);
		handBack(series, brands);
		waitFor(brands::isFinishing);
		// The brand screen finishes last, with the result code that the earlier levels passed up.
		assertEquals(18, shadowOf(brands).getResultCode());

		// The member had no cars before, so row 0 is the car just added, named from its library
		// entry.
		JsonObject added = server.table("member_cars").get(0).getAsJsonObject();
		assertEquals("宝马 3系 2016款 2.0T 豪华型", added.get("library_name").getAsString());
		assertEquals(memberId(m), added.get("member_id").getAsString());
		// The new car then appears as the car list's default car once the list has loaded.
		MyCarActivity cars = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		TextView defaultCar = cars.findViewById(R.id.my_car_info);
		waitFor(() -> "宝马 3系 2016款 2.0T 豪华型".equals(defaultCar.getText().toString()));
	}

	@Test
	public void brandsAndCarsAnsweredWithNoJsonEndTheirLoadingAndTheSideBarWaitsForBrands() throws Exception {
		login();
		// The gallery page answers with HTML rather than JSON.
		SendAPIRequestUtils.apiService = SendAPIRequestUtils.wapService + "/gallery.html"; // answers a web page
		CarTypeSettingsActivity brands = Robolectric.buildActivity(CarTypeSettingsActivity.class).setup().get();
		// The loading dialog must close even though the brand answer could not be parsed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
		// Touching the letter side bar while no brands are loaded must not throw.
		brands.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Cleared so the car list's toast is the one asserted next.
		ShadowToast.reset();
		Robolectric.buildActivity(MyCarActivity.class).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCarTheLibraryLacksIsSentAsText() throws Exception {
		login();
		CarBrandDataList brand = new CarBrandDataList();
		brand.setBrand_id("6");
		brand.setBrand_name("Jeep");
		CarTypeSettingFourActivity models = Robolectric.buildActivity(CarTypeSettingFourActivity.class, new Intent(context, CarTypeSettingFourActivity.class)
				.putExtra("carname", "Jeep > 牧马人 > 2016款").putExtra("cars_id", "61").putExtra("year_id", "612").putExtra("car", brand)).setup().get();
		// With the free-text field empty, the screen refuses before sending anything.
		models.findViewById(R.id.submit_car_type).performClick();
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) models.findViewById(R.id.text_carinfo)).setText("Jeep 牧马人 2016款 3.6L 四门版");
		models.findViewById(R.id.submit_car_type).performClick();
		waitFor(models::isFinishing);
		assertEquals(18, shadowOf(models).getResultCode());
		// A car missing from the library is sent as text and lands in car_requests as n_desc.
		assertEquals("Jeep 牧马人 2016款 3.6L 四门版", server.table("car_requests").get(0).getAsJsonObject().get("n_desc").getAsString());
	}

	@Test
	public void carDetailsAreEditedMadeDefaultAndDeleted() throws Exception {
		JsonObject m = login();
		// Two cars, so the test can check that making one the default clears the other.
		JsonObject first = car(m, "2111"), second = car(m, "4121");
		CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, carInfo(CarInfoActivity.class, m, second)).setup().get();
		// Waits until the details have loaded, which is shown by the car name matching the server
		// row.
		waitFor(() -> second.get("library_name").getAsString().equals(((TextView) info.findViewById(R.id.car_name)).getText().toString()));
		((EditText) info.findViewById(R.id.license_plate_number)).setText("粤B12345");
		((EditText) info.findViewById(R.id.et_zlc)).setText("12000");
		info.findViewById(R.id.et_baoxian).performClick();
		// The insurance chooser's item at position 1 is stored as "2", as the assertion below
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		info.findViewById(R.id.update).performClick();
		// second is the server's live row, so once the toast shows the fields can be read from it.
		waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("粤B12345", second.get("plate_number").getAsString());
		assertEquals("12000", second.get("total_kilometers").getAsString());
		assertEquals("2", second.get("insurance_company").getAsString());

		info.findViewById(R.id.default_car).performClick();
		waitFor(info::isFinishing);
		assertEquals(11, shadowOf(info).getResultCode());
		assertEquals("true", second.get("is_default").getAsString());
		assertEquals("false", first.get("is_default").getAsString());
		// Making a car the default also stores its library_id under DEFAULT_CAR_ID in the
		// preferences.
		assertEquals(second.get("library_id").getAsString(), prefs().getString("DEFAULT_CAR_ID", ""));

		CarInfoActivity old = Robolectric.buildActivity(CarInfoActivity.class, carInfo(CarInfoActivity.class, m, first)).setup().get();
		old.findViewById(R.id.delete_car).performClick();
		// As with addresses, the delete is confirmed with the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(old::isFinishing);
		// The deleting screen finishes with its result code, and only the other car remains on the
		// server.
		assertEquals(12, shadowOf(old).getResultCode());
		assertEquals(1, server.table("member_cars").size());
	}

	@Test
	public void theDrivingLicencePhotoIsUploadedAndKeptWithTheCar() throws Exception {
		JsonObject m = login();
		JsonObject c = car(m, "5111");
		CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, carInfo(CarInfoActivity.class, m, c)).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.car_name)).getText().length() > 0);
		// The licence item offers a chooser, and item 0 starts the multi-image picker.
		info.findViewById(R.id.item_driving).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MultiImageSelectorActivity picker = next(info, MultiImageSelectorActivity.class);
		// Hands the picker's own finished result back to the details screen, which then uploads
		// it.
		handBack(picker, info);
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String image = c.get("driving_license").getAsString();
		// The car's driving_license value must name a row the server added to images.
		assertNotNull(server.find("images", "image_id", image));
		// A local copy is kept in the files directory, named by the member id followed by the
		// car's library_id.
		assertTrue(new File(context.getFilesDir(), memberId(m) + c.get("library_id").getAsString()).exists());
	}

	@Test
	public void aCarThatFailedToLoadIsNotSavedBlankAndAFailedPhotoUploadEndsItsLoading() throws Exception {
		JsonObject m = login();
		JsonObject c = car(m, "5111");
		// The plate is set on the server row before loading, so a blank save could be detected by
		// a changed plate.
		c.addProperty("plate_number", "粤B12345");
		Intent intent = carInfo(CarInfoActivity.class, m, c);
		String api = SendAPIRequestUtils.apiService, failed = context.getString(R.string.network_request_failed);
		SendAPIRequestUtils.apiService = SendAPIRequestUtils.wapService + "/gallery.html"; // answers a web page
		// The details load fails because the service answers with HTML.
		CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, intent).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(context.getString(R.string.network_connectionless), ShadowToast.getTextOfLatestToast());
		SendAPIRequestUtils.apiService = api;
		// The URL has been restored, but the screen has no loaded details, so it refuses the
		// update before any request is made.
		info.findViewById(R.id.update).performClick();
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		// The server row is not overwritten with the empty fields.
		assertEquals("粤B12345", c.get("plate_number").getAsString());

		ShadowToast.reset();
		info.findViewById(R.id.item_driving).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// a picked file the upload can't read: the upload answers "error"
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/no/such/picture.png"))));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The failed upload closes its loading dialog and shows the request-failed toast.
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.item_driving).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A real pick afterwards still uploads, so the failure left the screen usable.
		handBack(next(info, MultiImageSelectorActivity.class), info);
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.find("images", "image_id", c.get("driving_license").getAsString()));
	}

	@Test
	public void theLastOtherCarLeavesTheListWhenDeleted() throws Exception {
		JsonObject m = login();
		car(m, "2111");
		car(m, "4121");
		MyCarActivity cars = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		// The car list shows only the non-default car, so deleting it empties the list while the
		// default car's item stays shown.
		deleteTheOnlyRow(cars, R.id.my_car_list, CarInfoActivity.class, R.id.delete_car);
		assertTrue(cars.findViewById(R.id.default_car_item).isShown());
		assertEquals(1, server.table("member_cars").size());
	}
}
