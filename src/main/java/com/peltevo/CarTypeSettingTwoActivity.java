/*
 * Shows the car series of one brand in two grids, domestic and imported, for the brand passed in
 * as the "car" extra. findViews reads that brand and looks up the views. init fills the header and
 * hides both section titles. setListeners wires the grids and then calls getCars, whose callback
 * splits the returned series into internalCars and importCars and gives each non-empty list its
 * own CarGridviewAdapter. Tapping a series opens CarTypeSettingThreeActivity, and a result code of
 * 18 coming back is passed on to this screen's caller before it closes, so a final choice unwinds
 * the whole chain.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltevo.adapter.CarGridviewAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CarBrandDataList;
import com.peltevo.bean.CarsData;
import com.peltevo.bean.CarsDataList;
import com.peltevo.bean.CarsObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车类型第二个页面
 */
public class CarTypeSettingTwoActivity extends BaseActivity {

	/**
	 * The launching intent, kept so it can be handed back unchanged with result code 18 in
	 * onActivityResult.
	 */
	private Intent intent;
	private ImageView closeCarType;
	private GridView internalGridview;
	private GridView importGridview;
	private TextView internalTitle;
	private TextView importTitle;
	private TextView mCarName;
	/**
	 * Brand chosen on the previous screen; its name, image and id drive the header and the
	 * request, and it is forwarded to the next screen on every grid tap.
	 */
	private CarBrandDataList carBrandDataList;
	private CarsObject mCarsObject;
	private CarsData mCarsData;
	private List<CarsDataList> mCarsDataList;
	/**
	 * Filled by getCars: entries whose is_import is exactly "import" go to importCars, all others
	 * (null included) to internalCars; the click handlers index into these by position.
	 */
	private ArrayList<CarsDataList> importCars;
	private ArrayList<CarsDataList> internalCars;
	private TextView noData;
	private ScrollView ll;
	private ImageView carTypeIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_car_type_setting_two);
		intent = getIntent();
		// Read here because init and setListeners both dereference it, so they expect findViews to
		// have run first.
		carBrandDataList = (CarBrandDataList) intent
				.getSerializableExtra("car");
		noData = (TextView) findViewById(R.id.no_data);
		ll = (ScrollView) findViewById(R.id.ll);
		internalGridview = (GridView) findViewById(R.id.domestic_gridview);
		importGridview = (GridView) findViewById(R.id.import_gridview);
		internalTitle = (TextView) findViewById(R.id.domestic_title);
		importTitle = (TextView) findViewById(R.id.import_title);
		mCarName = (TextView) findViewById(R.id.car_name);
		closeCarType = (ImageView) findViewById(R.id.close_car_type);
		carTypeIcon = (ImageView) findViewById(R.id.car_type_icon);
	}

	@Override
	protected void init() {

		// 给车的类型赋值
		internalTitle.setText("国产" + carBrandDataList.getBrand_name());
		importTitle.setText("进口" + carBrandDataList.getBrand_name());
		// Both titles stay hidden until getCars finds at least one series for that section.
		internalTitle.setVisibility(View.GONE);
		importTitle.setVisibility(View.GONE);

		ImageLoader.getInstance().displayImage(carBrandDataList.getBrand_image(),
				carTypeIcon);
		// 设置事件监听
		closeCarType.setOnClickListener(this);
		mCarName.setText(carBrandDataList.getBrand_name());
	}

	@Override
	protected void setListeners() {
		internalGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position matches internalCars because that list backs this grid's adapter; for
				// brand "Audi" and series "A4" the path text becomes "Audi > A4".
				CarsDataList type = internalCars.get(position);
				String car = carBrandDataList.getBrand_name()
						+ " > " + type.getCars_name();
				// 点击车的类型Item进去车系列界面
				Intent intent = new Intent(CarTypeSettingTwoActivity.this,
						CarTypeSettingThreeActivity.class);
				intent.putExtra("carname", car);
				intent.putExtra("cars_id", type.getCars_id());
				intent.putExtra("car", carBrandDataList);
				// Request code 19; on return only the result code is checked, not the request
				// code.
				startActivityForResult(intent, 19);
			}
		});
		importGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same as the domestic grid, but indexing importCars, which backs this grid's
				// adapter.
				CarsDataList type = importCars.get(position);
				String car = carBrandDataList.getBrand_name()
						+ " > " + type.getCars_name();
				// 点击车的类型Item进去车系列界面
				Intent intent = new Intent(CarTypeSettingTwoActivity.this,
						CarTypeSettingThreeActivity.class);
				intent.putExtra("carname", car);
				intent.putExtra("cars_id", type.getCars_id());
				intent.putExtra("car", carBrandDataList);
				startActivityForResult(intent, 19);
			}
		});
		// 防止软件打开时自动到GridView
		importGridview.setFocusable(false);
		// 获取服务端
		getCars(carBrandDataList.getBrand_id());
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_car_type:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 18 means a deeper screen completed the selection; repeating it with the original intent
		// lets the previous screen close as well.
		if (resultCode == 18) {
			setResult(18, intent);
			finish();
		}

	}

	/**
	 * 获取车的型详细
	 * 
	 * @param brand_id
	 */
	private void getCars(String brand_id) {

		// params is a static map on SendAPIRequestUtils; getParams is called before the method
		// name and brand id are added, and the map is passed through getParameter for the request.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.car.get_cars");
		SendAPIRequestUtils.params.put("brand_id", brand_id);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							JSONObject obj = new JSONObject(rawJsonResponse);
							// getString throws JSONException when "rsp" is absent, which ends in
							// the catch below with only a printed trace.
							String rsp = obj.getString("rsp");
							if ("succ".equals(rsp)) {
								// The same body is mapped again into CarsObject through
								// HttpUtil.getPerson to reach data.list.
								mCarsObject = HttpUtil.getPerson(rawJsonResponse, CarsObject.class);
								mCarsData = mCarsObject.getData();
								mCarsDataList = mCarsData.getList();
								// Fresh lists on each response, so a repeated request never
								// appends to earlier results.
								importCars = new ArrayList<CarsDataList>();
								internalCars = new ArrayList<CarsDataList>();

								// No series at all: show the no-data text and hide the scroll view
								// that holds both grids.
								if (mCarsDataList == null || mCarsDataList.size() == 0) {
									
									noData.setVisibility(View.VISIBLE);
									ll.setVisibility(View.GONE);
									
								} else {
									
									noData.setVisibility(View.GONE);
									ll.setVisibility(View.VISIBLE);

								// For example, entries with is_import "import", "domestic" and
								// null give one imported series and two domestic ones.
								for (CarsDataList c : mCarsDataList) {
									if ("import".equals(c.getIs_import())) {
										//进口
										importCars.add(c);
									} else {
										internalCars.add(c);
									}
								}

								// Each section gets its title and adapter only when it has
								// entries, so a brand with only imported series keeps the domestic
								// title hidden.
								if (internalCars != null
										&& internalCars.size() != 0) {
									internalTitle.setVisibility(View.VISIBLE);
									CarGridviewAdapter internalAdapter = new CarGridviewAdapter(
											CarTypeSettingTwoActivity.this,
											internalCars);
									internalGridview.setAdapter(internalAdapter);

								}

								if (importCars != null
										&& importCars.size() != 0) {
									importTitle.setVisibility(View.VISIBLE);
									CarGridviewAdapter importAdapter = new CarGridviewAdapter(
											CarTypeSettingTwoActivity.this,
											importCars);
									importGridview.setAdapter(importAdapter);
								}	
								}	
							}else{
								// Any rsp other than "succ" shows the request-failed message and
								// leaves the grids as they were.
								toast(getResources().getString(R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Returning null leaves the typed response argument unused; onSuccess
						// parses rawJsonResponse itself.
						return null;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// Transport or HTTP failures only show the default toast; nothing on
						// screen is changed.
						toast();
					}
				});
	}
}
