/*
 * Lists car brands fetched from the server, ordered by the first letter of each name's pinyin
 * spelling, with a SideBar letter index that scrolls the list. findViews sets the layout and calls
 * hanZiPinYin to prepare the parser, comparator, side bar and list. init then requests the brands
 * through getCarBrand behind a loading dialog. The response is copied by filledData into new
 * entries that carry a sort letter, sorted with PinyinComparator and shown through SortAdapter.
 * Tapping a brand opens CarTypeSettingTwoActivity with it as the "car" extra, and a result code of
 * 18 from there is passed back to this screen's caller before closing.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.SortAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CarBrandData;
import com.peltevo.bean.CarBrandDataList;
import com.peltevo.bean.CarBrandObject;
import com.peltevo.customwidget.SideBar;
import com.peltevo.utils.CharacterParser;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.PinyinComparator;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车类型界面
 */
public class CarTypeSettingsActivity extends BaseActivity {
	/**
	 * Launching intent, returned unchanged with result code 18 in onActivityResult.
	 */
	private Intent intent;
	/**
	 * Null until brand data arrives; the side bar listener checks for that, and item clicks read
	 * their entries from it.
	 */
	private SortAdapter adapter;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private CarBrandObject mCarBrandObject;
	private CarBrandData mCarBrandData;
	private List<CarBrandDataList> mCarBrandDataList;
	private Dialog dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_car_type_settings);
		intent = getIntent();
		// Must follow setContentView, since hanZiPinYin looks up the side bar, letter dialog and
		// list in that layout.
		hanZiPinYin();
	}

	@Override
	protected void init() {
		ImageView closeCarType = (ImageView) findViewById(R.id.close_car_type);
		closeCarType.setOnClickListener(this);
		// Starts the request right away; the list shows nothing until the callback sets the
		// adapter.
		getCarBrand();
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_car_type:
			finish();
			break;
		}
	}

	/**
	 * 汉字转换为拼音
	 */
	private void hanZiPinYin() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The side bar reports a letter; -1 means no brand carries that sort letter (or no
				// brands have loaded), so the list stays where it is.
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.car_brand_list);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items come from the sorted copy held by the adapter, so the position matches the
				// row that was tapped.
				CarBrandDataList c = (CarBrandDataList) adapter.getItem(position);
				Intent intent = new Intent(CarTypeSettingsActivity.this,
						CarTypeSettingTwoActivity.class);
				intent.putExtra("car", c);
				startActivityForResult(intent, 19);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 18 means a later screen completed the selection; passing it back with the original
		// intent closes this screen too.
		if (resultCode == 18) {
			setResult(18, intent);
			finish();
		}

	}

	/**
	 * 获取汽车的品牌
	 */
	private void getCarBrand() {
		// The dialog is dismissed on every path: after success or a non-"succ" rsp, after a JSON
		// error, and in onFailure.
		dialogs = ProgressDialogUtils.createLoadingDialog(this,  getResources().getString(R.string.get_data));
		dialogs.show();
		// Same static params map as other requests; only the method name is added because listing
		// brands takes no other argument.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.car.get_brands");

		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							JSONObject obj = new JSONObject(rawJsonResponse);
							String rsp = obj.getString("rsp");
							if ("succ".equals(rsp)) {
								mCarBrandObject = HttpUtil.getPerson(
										rawJsonResponse, CarBrandObject.class);
								mCarBrandData = mCarBrandObject.getData();
								mCarBrandDataList = mCarBrandData.getList();

								// Sorting and display work on the copies with sort letters set,
								// not on the parsed list.
								List<CarBrandDataList> carList = filledData(mCarBrandDataList);

								// 根据a-z进行排序源数据
								Collections.sort(carList, pinyinComparator);
								adapter = new SortAdapter(
										CarTypeSettingsActivity.this, carList);
								sortListView.setAdapter(adapter);
							}else{
								toast(getResources().getString(R.string.network_request_failed));
							}
							dialogs.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							// A JSON error shows the default toast as well as printing the trace.
							toast();
							dialogs.dismiss();
						}
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Returning null leaves the typed response unused; onSuccess parses
						// rawJsonResponse directly.
						return null;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						Toast.makeText(
								CarTypeSettingsActivity.this,
								getResources().getText(
										R.string.network_connectionless),
								Toast.LENGTH_SHORT).show();
						dialogs.dismiss();
					}
				});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	private List<CarBrandDataList> filledData(List<CarBrandDataList> list) {
		// Builds one new entry per input entry, copying name, id, image, first and p_order; an
		// empty input gives an empty list.
		List<CarBrandDataList> mSortList = new ArrayList<CarBrandDataList>();
		for (int i = 0; i < list.size(); i++) {
			CarBrandDataList sortModel = new CarBrandDataList();

			sortModel.setBrand_name(list.get(i).getBrand_name());
			// 给ID和图片赋值
			sortModel.setBrand_id(list.get(i).getBrand_id());
			sortModel.setBrand_image(list.get(i).getBrand_image());
			sortModel.setFirst(list.get(i).getFirst());
			sortModel.setP_order(list.get(i).getP_order());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i)
					.getBrand_name());
			// Only the first character of the spelling counts: a spelling starting with "b" gives
			// sort letter "B", while one starting with a digit such as "3" fails the A–Z check and
			// gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
}
