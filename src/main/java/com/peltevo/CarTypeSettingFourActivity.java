/*
 * Shows the car styles for the brand, series and year passed in the launching Intent. The member
 * can pick a listed style or send a free-text description of a style that is not listed.
 * setListeners starts getCarStyle, and its reply fills mGetCarLibraryDataList and the list
 * adapter. A row click then sends that row's library id through addCarType. On a "succ" reply,
 * addCarType and submitCarLibrary both finish with result code 18, which the year screen checks.
 * All three requests reuse the static SendAPIRequestUtils.params map and the one dialog field.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.adapter.CarGetLibraryAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CarBrandDataList;
import com.peltevo.bean.GetCarLibraryData;
import com.peltevo.bean.GetCarLibraryDataList;
import com.peltevo.bean.GetCarLibraryObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeSettingFourActivity extends BaseActivity {
	private TextView mCarName;// 车名
	private ImageView carTypeIcon;// 图标
	private Button submitType;// 提交自定义车型
	private ImageView closeCarType;// 关闭车型选项
	private EditText textCarInfo;// 输入车型信息
	private CarGetLibraryAdapter adapter;// 车款适配器
	private ListView typeList;// 车款列表
	private GetCarLibraryData mGetCarLibraryData;// 车款数据
	private GetCarLibraryObject mGetCarLibraryObject;// 车款对象
	/**
	 * Filled only by a successful getCarStyle reply. Row clicks index into it by position, so it
	 * must stay the same list the adapter was built from.
	 */
	private List<GetCarLibraryDataList> mGetCarLibraryDataList;// 车款表
	private CarBrandDataList carBrandDataList;// 品牌数据
	/**
	 * Series and year ids come from the Intent extras. They are sent unchanged with both the style
	 * lookup and the add request.
	 */
	private String carYearId, carsId, carName;
	private String accesstoken;
	private Intent intent;
	/**
	 * Read from shared preferences, with 0 when absent. It is sent with accesstoken only in the
	 * add_car request.
	 */
	private int member_id;// 会员ID
	/**
	 * Reassigned by each request. A callback dismisses whichever dialog the field holds when it
	 * runs.
	 */
	private Dialog dialog;
	private TextView noData;

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_car_type_setting_four);
		intent = getIntent();
		member_id = application.sp.getInt("memberid", 0);
		accesstoken = application.sp.getString("accesstoken", "");
		noData = (TextView) findViewById(R.id.no_data);
		carName = intent.getStringExtra("carname");
		carsId = intent.getStringExtra("cars_id");
		carYearId = intent.getStringExtra("year_id");
		// The "car" extra is cast to CarBrandDataList. init and setListeners read its image and
		// brand id, so it must be present.
		carBrandDataList = (CarBrandDataList) intent.getSerializableExtra("car");
		typeList = (ListView) findViewById(R.id.motorcycle_type_list);
		mCarName = (TextView) findViewById(R.id.car_name);
		closeCarType = (ImageView) findViewById(R.id.close_car_type);
		submitType = (Button) findViewById(R.id.submit_car_type);
		carTypeIcon = (ImageView) findViewById(R.id.car_type_icon);
		textCarInfo = (EditText) findViewById(R.id.text_carinfo);
	}

	@Override
	protected void init() {
		mCarName.setText(carName);
		ImageLoader.getInstance().displayImage(carBrandDataList.getBrand_image(), carTypeIcon);
	}

	@Override
	protected void setListeners() {
		closeCarType.setOnClickListener(this);
		submitType.setOnClickListener(this);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into the list, because the adapter was built from
				// this same list object.
				GetCarLibraryDataList libraryDataList = mGetCarLibraryDataList.get(position);
				addCarType(carBrandDataList.getBrand_id(), carsId, carYearId, libraryDataList.getLibrary_id());
			}
		});
		// The style list is requested once, when the listeners are set up, after the row click
		// handler is attached.
		getCarStyle(carBrandDataList.getBrand_id(), carsId, carYearId);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_car_type:
			finish();
			break;
		case R.id.submit_car_type:
			String carInfo = textCarInfo.getText().toString();
			// Only an exactly empty string is rejected, so text made only of spaces is still
			// submitted.
			if (!"".equals(carInfo)) {
				submitCarLibrary(carInfo);
			} else {
				toast("信息不能为空");
			}
			break;
		default:
			break;
		}
	}

	/** 获取车款 */
	private void getCarStyle(String brand_id, String carsId, String carYearId) {
		dialog = ProgressDialogUtils.createLoadingDialog(this, getResources().getString(R.string.get_data));
		dialog.show();
		SendAPIRequestUtils.getParams();
		// The remote method name plus brand, series and year ids narrow the reply to one model
		// year's styles.
		SendAPIRequestUtils.params.put("method", "b2c.car.get_library");
		SendAPIRequestUtils.params.put("brand_id", brand_id);
		SendAPIRequestUtils.params.put("cars_id", carsId);
		SendAPIRequestUtils.params.put("years_id", carYearId);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								// rsp is checked on the raw JSON first, and only then is the whole
								// body mapped through HttpUtil.getPerson.
								mGetCarLibraryObject = HttpUtil.getPerson(rawJsonResponse, GetCarLibraryObject.class);
								mGetCarLibraryData = mGetCarLibraryObject.getData();
								mGetCarLibraryDataList = mGetCarLibraryData.getList();
								// A null or empty list shows noData and hides the list. For
								// example, a year with zero styles shows only the notice.
								if (mGetCarLibraryDataList != null && mGetCarLibraryDataList.size() != 0) {
									noData.setVisibility(View.GONE);
									typeList.setVisibility(View.VISIBLE);
									adapter = new CarGetLibraryAdapter(CarTypeSettingFourActivity.this,
											mGetCarLibraryDataList);
									typeList.setAdapter(adapter);
								} else {
									noData.setVisibility(View.VISIBLE);
									typeList.setVisibility(View.GONE);
								}
							} else {
								toast(getResources().getString(R.string.network_request_failed));
							}
							// Reached after either rsp branch, so the loading dialog closes on a
							// "succ" reply or on a server-side refusal.
							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// The no-argument toast is used for transport failures, and the dialog is
						// closed here as well.
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						// Returning null leaves the typed response argument unused. Each onSuccess
						// parses rawJsonResponse itself.
						return null;
					}
				});
	}

	/** 添加车型 */
	private void addCarType(String brand_id, String carsId, String carYearId, String library) {
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在提交");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.add_car");
		// Member id and access token identify the member. The car is given by the same brand,
		// series and year ids plus the chosen library id.
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("brand_id", brand_id);
		SendAPIRequestUtils.params.put("cars_id", carsId);
		SendAPIRequestUtils.params.put("years_id", carYearId);
		SendAPIRequestUtils.params.put("sys_library_id", library);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								// Result 18 with the original intent lets the year screen close as
								// well. A reply other than "succ" keeps this screen open and shows
								// no message.
								setResult(18, intent);
								finish();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							Object errorResponse) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}
				});
	}

	/** 提交自定义车型 */
	private void submitCarLibrary(String carInfo) {
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在提交");
		dialog.show();
		SendAPIRequestUtils.getParams();
		// This request carries only the method and the n_desc text, with no brand, series or year
		// ids.
		SendAPIRequestUtils.params.put("method", "b2c.member.add_no_exist_car");
		SendAPIRequestUtils.params.put("n_desc", carInfo);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								setResult(18, intent);
								// Sets the application-wide coustomCarAdd field to 1 before
								// finishing with the same result 18 used by addCarType.
								application.coustomCarAdd = 1;
								finish();
							} else {
								toast("");
								toast(getResources().getString(R.string.network_request_failed));
							}
							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							Object errorResponse) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}
				});
	}
}
