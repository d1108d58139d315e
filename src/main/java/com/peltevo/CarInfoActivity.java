/*
 * Shows one of the member's saved cars, lets the user edit and save its details, make it the
 * default car, delete it, or upload a photo of its driving licence. On setup it fetches the full
 * car record and fills the form; the insurer list it returns drives the insurer picker. Every
 * request fills the shared SendAPIRequestUtils.params after calling getParams() and reads the
 * reply's "rsp" field, where "succ" means success. The licence photo is uploaded first, and the
 * returned id is then saved against the car, after which a compressed copy is cached on disk under
 * imgUrl for later launches.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.BaoXianData;
import com.peltevo.bean.MyCarData;
import com.peltevo.bean.MyCarDataList;
import com.peltevo.bean.MyCarObject;
import com.peltevo.date_select.DateDialog;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.imagechoose.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoActivity extends BaseActivity {

	private ImageView mCarIcon, closeCarInfo, imgBig, imageDriving;
	private TextView mCarName, mDateProduced, etShangcisj, etBaoxianrq, updateInfo;
	private EditText mLicensePlateNumber, mServiceTime, etCarNumber, etZlc, etBaoxian;
	private Button defaultCar, deleteCar;
	private Intent intent;
	private MyCarData mMyCarData;
	/**
	 * Filled by getCarInfo together with serviceItem and in the same order, so a picker index
	 * points to the same insurer in both.
	 */
	private List<BaoXianData> mBaoXianData;
	private LinearLayout carNumber, mDrivingLicence, ll;
	private Dialog dialog;
	private MyCarObject mMyCarObject;
	/**
	 * carinfo is the car passed in by the caller and supplies the id for delete, default and photo
	 * requests; nMyCarDataList is the record returned by the server and supplies the id for
	 * saving.
	 */
	private MyCarDataList nMyCarDataList, carinfo;
	private BaoXianData mBaoXian;
	private int memberid;
	/**
	 * imgUrl is the disk cache path of this car's licence photo; url keeps the path of the last
	 * picked image so saveImage can reuse it after the upload finishes.
	 */
	private String dateProduced, serviceTime, imgUrl = "", url;
	/**
	 * True while the full-screen licence preview is shown; onKeyDown checks it so Back closes the
	 * preview instead of the screen.
	 */
	private boolean isOpen = false;
	private String[] serviceItem, items = new String[] { "选择图片", "查看大图" };
	private static final int REQUEST_IMAGE = 2;
	private ArrayList<String> mSelectPath;
	/**
	 * Company id of the chosen insurer, sent as insurance_company; it stays empty if the record
	 * flags no default insurer and the user picks none.
	 */
	private String baoxian = "";

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_car_info);
		// Falls back to 0 when no member id is stored, and that 0 is then sent in every request.
		memberid = application.sp.getInt("memberid", 0);
		intent = getIntent();
		carinfo = (MyCarDataList) intent.getSerializableExtra("carinfo");
		// The path joins the save prefix, member id and car id with no separator, e.g. member 7
		// and car "42" give prefix + "742", so each member's car has its own cached photo.
		imgUrl = application.SAVE_FILE_NAME + memberid + carinfo.getLibrary_id();

		imgBig = (ImageView) findViewById(R.id.img_big);
		mCarIcon = (ImageView) findViewById(R.id.car_icon);
		mCarName = (TextView) findViewById(R.id.car_name);
		mLicensePlateNumber = (EditText) findViewById(R.id.license_plate_number);
		etCarNumber = (EditText) findViewById(R.id.et_carNumber);
		etZlc = (EditText) findViewById(R.id.et_zlc);
		mDateProduced = (TextView) findViewById(R.id.produced_date);
		mServiceTime = (EditText) findViewById(R.id.service_time);
		mServiceTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateDialog.showDateDialog(CarInfoActivity.this, mServiceTime);
			}
		});

		etBaoxian = (EditText) findViewById(R.id.et_baoxian);
		etBaoxian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CarInfoActivity.this);
				builder.setTitle("选择保险公司");
				// The choice writes the company name into the field and stores the matching
				// company id, which is only sent when the user saves.
				builder.setItems(serviceItem, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						etBaoxian.setText(serviceItem[which]);
						mBaoXian = mBaoXianData.get(which);
						baoxian = mBaoXian.getCompany_id();
						dialog.dismiss();
					}
				}).show();
			}
		});

		etShangcisj = (TextView) findViewById(R.id.et_shangcisj);
		etShangcisj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateDialog.showDateDialog(CarInfoActivity.this, etShangcisj);
			}
		});

		etBaoxianrq = (TextView) findViewById(R.id.et_baoxianrq);
		etBaoxianrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateDialog.showDateDialog(CarInfoActivity.this, etBaoxianrq);
			}
		});
		ll = (LinearLayout) findViewById(R.id.ll);
		carNumber = (LinearLayout) findViewById(R.id.car_number);
		mDrivingLicence = (LinearLayout) findViewById(R.id.item_driving);
		imageDriving = (ImageView) findViewById(R.id.driving_licence);
		closeCarInfo = (ImageView) findViewById(R.id.close_car_info);
		deleteCar = (Button) findViewById(R.id.delete_car);
		defaultCar = (Button) findViewById(R.id.default_car);
		updateInfo = (TextView) findViewById(R.id.update);
		updateInfo.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Shows the photo cached by a previous successful upload; if no file exists, the
		// placeholder stays.
		Bitmap photo = StringUtils.getDiskBitmap(imgUrl);
		if (photo != null) {
			imageDriving.setImageBitmap(photo);
		}
	}

	@Override
	protected void setListeners() {
		closeCarInfo.setOnClickListener(this);
		deleteCar.setOnClickListener(this);
		defaultCar.setOnClickListener(this);
		mDrivingLicence.setOnClickListener(this);
		// Loads the full car record into nMyCarDataList, which is set only when this request
		// returns a non-empty list. Saving waits for it; the licence photo sends the passed-in
		// car's id.
		getCarInfo(carinfo.getLibrary_id());
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			updateInfo();
			break;
		case R.id.close_car_info:
			finish();
			break;
		case R.id.item_driving:
			showDialog();
			break;
		case R.id.default_car:
			// The default flag is compared as the string "true", so no request is sent for a car
			// that is already the default.
			if ("true".equals(carinfo.getIs_default())) {
				toast("已是默认车型");
			} else {
				// This is the only request whose loading dialog is created by the caller;
				// settingDefaultCar dismisses it.
				dialog = ProgressDialogUtils.createLoadingDialog(this, "正在设置");
				dialog.show();
				settingDefaultCar();
			}
			break;
		case R.id.delete_car:
			deleteCarDialog();
			break;
		}
	}

	private void updateInfo() {
		// The form is filled only once the car has loaded; saving it before would send every
		// field empty.
		if (nMyCarDataList == null) {
			toast(getResources().getString(R.string.network_request_failed));
		} else {
			judgeTextView();
		}
	}

	/**
	 * Reads the current field values and passes along the insurer id kept in the baoxian field
	 * rather than the visible company name.
	 */
	private void judgeTextView() {
		String licensePlateNumber = getEditTextStr(mLicensePlateNumber);
		String serviceTime = getEditTextStr(mServiceTime);
		String carNumber = getEditTextStr(etCarNumber);
		String zZlc = getEditTextStr(etZlc);
		String shangcisj = getTextViewStr(etShangcisj);
		String baoxianrq = getTextViewStr(etBaoxianrq);
		saveCarInfo(licensePlateNumber, serviceTime, carNumber, zZlc, shangcisj, baoxian, baoxianrq);
	}

	/**
	 * 保存车型的编辑信息
	 */
	private void saveCarInfo(String licensePlateNumber, String serviceTime, String carNumber, String zZlc,
			String shangcisj, String baoxian, String baoxianrq) {
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在保存");
		dialog.show();
		// Params live in a shared static map, so each request fills it immediately before sending.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.edit_member_library");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("myche_name", "110");
		SendAPIRequestUtils.params.put("on_road_years", serviceTime);
		// Uses the id from the loaded record, which is why updateInfo refuses to save until that
		// record exists.
		SendAPIRequestUtils.params.put("library_id", nMyCarDataList.getLibrary_id());
		SendAPIRequestUtils.params.put("plate_number", licensePlateNumber);
		SendAPIRequestUtils.params.put("total_kilometers", zZlc);
		SendAPIRequestUtils.params.put("last_maintenance", shangcisj);
		SendAPIRequestUtils.params.put("engineno", carNumber);
		SendAPIRequestUtils.params.put("insurance_company", baoxian);
		SendAPIRequestUtils.params.put("expiration_time", baoxianrq);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int code, Header[] header, String result, Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String rsp = jsonObject.getString("rsp");
							// The server's "data" message is shown only on success; on any other
							// rsp the dialog just closes.
							if ("succ".equals(rsp)) {
								if ("编辑成功".equals(jsonObject.getString("data"))) {
								}
								CarInfoActivity.this.toast(jsonObject.getString("data"));
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int code, Header[] header, Throwable throwable, String result, Object obj) {
						toast();
						dialog.dismiss();
					}

					// Returning null means the parsed obj is always null, so every callback works
					// from the raw result string instead.
					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}
				});
	}

	/**
	 * 获取车型信息并显示
	 */
	private void getCarInfo(String library_id) {
		// Stored in the shared dialog field, which the callbacks dismiss through whichever dialog
		// that field holds when they run.
		dialog = ProgressDialogUtils.createLoadingDialog(this, "正在设置");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_member_library");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("library_id", library_id);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int code, Header[] header, String result, Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								mMyCarObject = HttpUtil.getPerson(result, MyCarObject.class);
								mMyCarData = mMyCarObject.getData();
								List<MyCarDataList> mMyCarDataList = mMyCarData.getList();
								// An empty or missing list leaves the form blank and
								// nMyCarDataList null, so saving stays blocked.
								if (mMyCarDataList != null && mMyCarDataList.size() != 0) {
									nMyCarDataList = mMyCarDataList.get(0);
									// Year "2015" and month "6" become "2015年6月".
									dateProduced = nMyCarDataList.getYears_name() + "年"
											+ nMyCarDataList.getProduce_month() + "月";
									serviceTime = nMyCarDataList.getOn_road_years();

									mCarName.setText(nMyCarDataList.getLibrary_name());
									ImageLoader.getInstance().displayImage(nMyCarDataList.getBrand_image(), mCarIcon);
									mDateProduced.setText(dateProduced);
									mServiceTime.setText(serviceTime);
									etCarNumber.setText(nMyCarDataList.getEngineno());
									etZlc.setText(nMyCarDataList.getTotal_kilometers());
									etShangcisj.setText(nMyCarDataList.getLast_maintenance());
									mBaoXianData = nMyCarDataList.getInsurance_company();
									// Each flagged entry overwrites the previous one, so the last
									// default insurer wins; with none flagged, the field and
									// baoxian stay unchanged.
									for (BaoXianData b : mBaoXianData) {
										if (b.isIs_default()) {
											etBaoxian.setText(b.getCompany_name());
											baoxian = b.getCompany_id();
										}
									}
									List<String> serviceNameList = new ArrayList<String>();
									for (BaoXianData ba : mBaoXianData) {
										serviceNameList.add(ba.getCompany_name());
									}
									// Names for the insurer picker, indexed like mBaoXianData.
									serviceItem = serviceNameList.toArray(new String[serviceNameList.size()]);

									etBaoxianrq.setText(nMyCarDataList.getExpiration_time());
									mLicensePlateNumber.setText(nMyCarDataList.getPlate_number());
								}
							} else {
								CarInfoActivity.this.toast(getResources().getString(R.string.network_request_failed));
							}
							CarInfoActivity.this.dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int code, Header[] header, Throwable throwable, String result, Object obj) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}
				});
	}

	private void deleteCarDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除车型");
		builder.setMessage("确定要删除吗?");
		// The negative button carries the confirm label and runs the delete; the positive button
		// only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteMyCar();
				dialog.dismiss();
			}

		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog can't be dismissed with Back or an outside tap, so one of the two buttons has
		// to be chosen.
		builder.setCancelable(false);
		builder.show();
	}

	private void deleteMyCar() {
		dialog = ProgressDialogUtils.createLoadingDialog(CarInfoActivity.this, "正在删除");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.delete_member_library");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("lib_id", carinfo.getLibrary_id());
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int code, Header[] header, String result, Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								// Result code 12 with the deleted car attached lets the caller
								// remove it from its list.
								intent.putExtra("carinfo", carinfo);
								setResult(12, intent);
								finish();
								toast(getResources().getText(R.string.delete_ok));
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int code, Header[] header, Throwable throwable, String result, Object obj) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}
				});
	}

	private void settingDefaultCar() {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.setMyDefautLibrary");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("library_id", carinfo.getLibrary_id());
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int code, Header[] header, String result, Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								// Result code 11 tells the caller the default changed; the id and
								// name are also stored in preferences below.
								setResult(11, intent);
								finish();
								toast("设置成功");
								SharedPreferences.Editor edit = application.sp.edit();
								edit.putString("DEFAULT_CAR_ID", carinfo.getLibrary_id());
								edit.putString("DEFAULT_CAR_NAME", carinfo.getLibrary_name());
								edit.commit();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							toast();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int code, Header[] header, Throwable throwable, String result, Object obj) {
						toast();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the image picker started by upLoadImage; any other result or a cancelled
		// pick is ignored.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			mSelectPath = data.getStringArrayListExtra("select_result");
			StringBuilder sb = new StringBuilder();
			// The returned paths are joined into one string used as a single file path, so it
			// names a real file only when exactly one entry comes back.
			for (String p : mSelectPath) {
				sb.append(p);
			}
			url = sb.toString();
			uploadHeader(url);
		}
	}

	private void uploadHeader(String url) {
		dialog = ProgressDialogUtils.createLoadingDialog(CarInfoActivity.this, "正在保存");
		dialog.show();
		RequestParams params = null;
		try {
			params = new RequestParams();
			// The file goes up as the multipart field upload_item; if adding it throws, the error
			// is logged and the request is still posted.
			params.put("upload_item", new File(url));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(CarInfoActivity.this, SendAPIRequestUtils.imageUpload, params,
				new BaseJsonHttpResponseHandler<String>() {

					@Override
					public void onSuccess(int code, Header[] header, String result, String obj) {
						// Any body other than "error" is treated as the uploaded image's id; the
						// loading dialog stays open until saveImage's request finishes.
						if (!"error".equals(result)) {
							saveImage(result);
						} else {
							toast(getResources().getString(R.string.network_request_failed));
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int code, Header[] header, Throwable throwable, String result, String obj) {
						// A failed upload closes the dialog without any message.
						dialog.dismiss();
					}

					@Override
					protected String parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}
				});
	}

	private void showDialog() {
		new AlertDialog.Builder(CarInfoActivity.this).setTitle("行驶证上传").setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 进入相册
					upLoadImage();
					break;
				case 1:
					// 查看大图
					if (StringUtils.getDiskBitmap(imgUrl) != null) {
						zoomImg();
					} else {
						toast("请先上传图片");
					}
					break;

				default:
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void zoomImg() {
		isOpen = true;
		imgBig.setVisibility(View.VISIBLE);
		ll.setVisibility(View.GONE);
		// The cached bitmap passes through StringUtils.comp before display, the same step applied
		// before caching.
		imgBig.setImageBitmap(StringUtils.comp(StringUtils.getDiskBitmap(imgUrl)));
		imgBig.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isOpen = false;
				imgBig.setVisibility(View.GONE);
				ll.setVisibility(View.VISIBLE);
				// Any touch closes the preview; returning false leaves the event unconsumed.
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the preview open only restores the form and returns false without calling
		// super, so the activity stays.
		if (keyCode == KeyEvent.KEYCODE_BACK && isOpen) {
			ll.setVisibility(View.VISIBLE);
			isOpen = false;
			imgBig.setVisibility(View.GONE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private void upLoadImage() {
		// Passed as select_count_mode to the picker; onActivityResult expects its paths under
		// "select_result".
		int selectedMode = 0;
		Intent intent = new Intent(CarInfoActivity.this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		intent.putExtra("select_count_mode", selectedMode);
		intent.putExtra("show_text", false);
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	private void saveImage(String imageId) {
		// An empty string is sent when no token is stored.
		String accesstoken = application.sp.getString("accesstoken", "");
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.save_plate_number");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("library_id", carinfo.getLibrary_id());
		SendAPIRequestUtils.params.put("accesstoken", accesstoken);
		SendAPIRequestUtils.params.put("driving_license", imageId);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

					@Override
					public void onSuccess(int code, Header[] header, String result, Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String rsp = jsonObject.getString("rsp");
							// The message is read before the rsp check, so a reply without "data"
							// goes to the catch and shows nothing.
							String msg = jsonObject.getString("data");
							if ("succ".equals(rsp)) {
								toast("保存成功");
								// Rebuilds the bitmap from the picked file, not from the server,
								// then caches it under imgUrl so init can show it next time.
								Bitmap bitmap = StringUtils.comp(StringUtils.getDiskBitmap(url));
								try {
									// If caching fails, the error is only logged and the photo is
									// still shown for this session.
									StringUtils.saveBitmap(bitmap, imgUrl);
								} catch (IOException e) {
									e.printStackTrace();
								}

								imageDriving.setImageBitmap(bitmap);
							} else {
								toast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Outside the try, so the dialog left open since uploadHeader closes
						// whether or not parsing succeeded.
						dialog.dismiss();
					}

					@Override
					public void onFailure(int code, Header[] header, Throwable throwable, String result, Object obj) {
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
