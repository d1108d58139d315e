/*
 * Shows the model years for the series passed in and forwards the chosen year to
 * CarTypeSettingFourActivity. setListeners attaches the grid click handler and starts getYears,
 * whose reply fills mCarYearData and the grid adapter. A cell click builds a "name > year" label
 * and passes the series id, year id and brand data on with request code 19. When that screen
 * reports 18, onActivityResult closes this one with 18 too, so a successful add unwinds both
 * screens back to whichever screen opened this one.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevo.adapter.CarYearGridviewAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CarBrandDataList;
import com.peltevo.bean.CarYearData;
import com.peltevo.bean.CarYearObject;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeSettingThreeActivity extends BaseActivity {
	private GridView dateGridview;// 年款列表
	private TextView mCarName;// 车名
	private ImageView carTypeIcon;// 图标
	private ImageView closeCarType;// 关闭车型选项
	private CarYearObject mCarYearObject;// 年款对象
	/**
	 * Set only by a successful getYears reply. Grid clicks index into it by position.
	 */
	private List<CarYearData> mCarYearData;// 年款列表
	private String carName;// 汽车名称
	private String carsId;// 车型ID
	private CarBrandDataList carBrandDataList;// 品牌数据
	/**
	 * The launching Intent is kept so it can be passed back as result data in onActivityResult.
	 */
	private Intent intent;// 意图
	private TextView noData;// 提示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_car_type_setting_three);
		intent = getIntent();
		carName = intent.getStringExtra("carname");
		carsId = intent.getStringExtra("cars_id");
		carBrandDataList = (CarBrandDataList) intent.getSerializableExtra("car");
		noData=(TextView) findViewById(R.id.no_data);
		dateGridview = (GridView) findViewById(R.id.date_gridview);
		mCarName = (TextView) findViewById(R.id.car_name);
		closeCarType = (ImageView) findViewById(R.id.close_car_type);
		carTypeIcon = (ImageView) findViewById(R.id.car_type_icon);
	}

	@Override
	protected void init() {
		// carBrandDataList comes from the "car" extra read in findViews, so that extra must be
		// present.
		ImageLoader.getInstance().displayImage(carBrandDataList.getBrand_image(), carTypeIcon);
		// The close button reports to this activity as listener, and its clicks reach widgetClick.
		closeCarType.setOnClickListener(this);
		mCarName.setText(carName);
	}

	@Override
	protected void setListeners() {
		dateGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				CarYearData carYearData = mCarYearData.get(position);
				// A carName of "A" and a year name of "B" give "A > B", which the next screen
				// shows as its title.
				String carname = carName + " > " + carYearData.getYears_name();
				Intent intent = new Intent(CarTypeSettingThreeActivity.this, CarTypeSettingFourActivity.class);
				intent.putExtra("carname", carname);
				intent.putExtra("cars_id", carsId);
				intent.putExtra("year_id", carYearData.getYears_id());
				intent.putExtra("car", carBrandDataList);
				// Only the result code is checked on return. The request code 19 is not compared
				// in onActivityResult.
				startActivityForResult(intent, 19);
			}
		});
		// 获取年款
		getYears(carsId);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close_car_type:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断交互成功返回状态
		if (resultCode == 18) {
			setResult(18, intent);
			finish();
		}
	}

	/** 获取年款 */
	private void getYears(String carsId) {
		// 获取发送接口参数
		SendAPIRequestUtils.getParams();
		// 参数
		SendAPIRequestUtils.params.put("method", "b2c.car.get_cars_years");
		// Unlike the style screen, no loading dialog is shown while this request runs.
		SendAPIRequestUtils.params.put("cars_id", carsId);
		// 发送请求获取结果
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								mCarYearObject = HttpUtil.getPerson(rawJsonResponse, CarYearObject.class);
								mCarYearData = mCarYearObject.getData();
								// A null or empty reply shows noData and hides the grid instead of
								// setting an empty adapter.
								if(mCarYearData!=null&&mCarYearData.size()!=0){
								    noData.setVisibility(View.GONE);
									dateGridview.setVisibility(View.VISIBLE);
									CarYearGridviewAdapter adapter = new CarYearGridviewAdapter(CarTypeSettingThreeActivity.this, mCarYearData);
									dateGridview.setAdapter(adapter);
								}else{
									noData.setVisibility(View.VISIBLE);
									dateGridview.setVisibility(View.GONE);
								}
							} else {
								toast(getResources().getString(R.string.network_request_failed));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// On a transport failure only the toast is shown, and the grid keeps its
						// current state.
						toast();

					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						// Returning null leaves the typed response unused, so onSuccess parses
						// rawJsonResponse directly.
						return null;
					}
				});
	}
}
