/*
 * Shows a confirmation screen for exchanging points for one goods item passed in the launching
 * intent, and places the exchange order. The views bound in findViews are used by init, so
 * findViews has to run first; setListeners then starts the location client. The first location
 * fix, while no service place is known, triggers the nearest-store lookup. That lookup shows the
 * store name and saves its id in the shared prefs under "address_id", and picking another store
 * through StoreListActivity overwrites it. On confirm, integra sends the order with the saved
 * store id and the default car id, then opens MyOrderActivity and finishes.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.GoodsInfoData;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换确认页面
 * 
 */
public class CreditsExchangeActivity extends BaseActivity
{
	private Intent					intent;

	// 获取积分商品信息
	private GoodsInfoData			goodsInfo;
	// 获取用户id
	private int						memberId;
	// 获取当前位置地址信息
	private LocationClient			mLocClient;
	/**
	 * Service place id of the store shown; it stays null until the nearest-store lookup or a store
	 * pick sets it, and the location listener tests it for null.
	 */
	private String					place_id;
	/**
	 * Created with the activity so the same instance can be registered when the location client is
	 * built.
	 */
	private MyLocationListenner		myListener	= new MyLocationListenner();

	private ImageView				close;							// 关闭
	private Button					affirmOrder;					// 确认订单
	private TextView				placeName;						// 服务地点名称
	private LinearLayout			updateShop;						// 更换服务地点
	private TextView				number;							// 兑换数量
	private TextView				unitPrice;						// 兑换单价
	private TextView				type;							// 商品名称

	/**
	 * Filled by every location fix and passed to StoreListActivity as extras, so they are null
	 * until the first fix arrives.
	 */
	private String					Province;						// 省
	private String					City;							// 市
	private String					District;						// 区

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews()
	{
		setContentView(R.layout.activity_credits_exchange);
		close = (ImageView) findViewById(R.id.close);
		affirmOrder = (Button) findViewById(R.id.affirm_order);
		placeName = (TextView) findViewById(R.id.place_name);
		updateShop = (LinearLayout) findViewById(R.id.update_shop);
		number = (TextView) findViewById(R.id.number);
		unitPrice = (TextView) findViewById(R.id.unit_price);
		type = (TextView) findViewById(R.id.type);

	}

	@Override
	protected void init()
	{
		// The launching intent must carry a GoodsInfoData under "goods_details", because the lines
		// below read it at once; memberId falls back to 0 when the prefs have no "memberid".
		intent = getIntent();
		// 获取积分商品信息
		goodsInfo = (GoodsInfoData) intent.getSerializableExtra("goods_details");
		// 获取用户id
		memberId = application.sp.getInt("memberid", 0);
		// The quantity is fixed at 1 and is never sent with the order, and the unit price shows
		// the item's point cost.
		number.setText("1");
		unitPrice.setText(goodsInfo.getPoint());
		type.setText(goodsInfo.getTitle());
	}

	@Override
	protected void setListeners()
	{
		close.setOnClickListener(this);
		updateShop.setOnClickListener(this);
		// Location is started last, after the click listeners are in place.
		affirmOrder.setOnClickListener(this);
		// 激活定位
		getLocalAdreess();
	}

	@Override
	protected void widgetClick(View v)
	{
		switch (v.getId())
		{
		case R.id.close:
			// 关闭当前页面
			finish();
			break;
		case R.id.update_shop:
			// The request code 14 is not checked on return: onActivityResult acts on the result
			// code alone.
			Intent intent = new Intent(this, StoreListActivity.class);
			intent.putExtra("Province", Province);
			intent.putExtra("City", City);
			intent.putExtra("District", District);
			// 跳转到更换服务地点
			startActivityForResult(intent, 14);

			break;
		case R.id.affirm_order:
			// 点击确认，弹出积分兑换提示框
			integralExchangeTip();
			
			break;

		}
	}

	@Override
	protected void onDestroy()
	{
		// Stopping the client ends the periodic fixes; mLocClient is only set in setListeners, so
		// this relies on that having run.
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 激活定位
	 */
	private void getLocalAdreess()
	{
		// A fresh client is built on each call; it is called once, from setListeners.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// Asks for a fix every 5000 ms, and setIsNeedAddress makes each BDLocation carry the
		// province, city and district the listener reads.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 获取服务地名称接口
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	private void getShopAddress(double lat, double lng)
	{

		// The request is built in the shared static SendAPIRequestUtils.params map, which
		// getParams prepares before it is filled; "method" names the server call.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.serviceplace.get_nearest_store");
		SendAPIRequestUtils.params.put("lat", lat);
		SendAPIRequestUtils.params.put("lng", lng);
		// The handler works from rawJsonResponse only, because parseResponse returns null and the
		// library passes that result as the response argument.
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>()
		{

			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String rsp = jsonObject.getString("rsp");
					// Expects {"rsp":"succ","data":{"place_name":...,"place_id":...}}; any other
					// rsp shows the request-failed toast and leaves the place unchanged.
					if ("succ".equals(rsp))
					{
						jsonObject = jsonObject.getJSONObject("data");
						String place_name = jsonObject.getString("place_name");
						// 服务地id
						place_id = jsonObject.getString("place_id");
						placeName.setText(place_name);

						// 写入到sp文件下
						SharedPreferences.Editor edit = application.sp.edit();
						// Saved so that integra can read it back as the astore_id of the order.
						edit.putString("address_id", place_id);
						edit.commit();
					}
					else
					{
						toast(getResources().getString(R.string.network_request_failed));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			/**
			 * 请求失败
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response)
			{
				toast();
			}

			/**
			 * 解析json数据
			 */
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				return null;
			}

		});

	}

	/**
	 * 弹出积分兑换提示框
	 */
	private void integralExchangeTip()
	{
		// The dialog cannot be cancelled (setCancelable false), so the user has to press one of
		// its two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("积分兑换");
		builder.setMessage("确认积分兑换");
		// The negative slot carries the confirm label and starts the order; the positive slot
		// carries the cancel label and only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 积分兑换提交 
				integra();

				dialog.dismiss();
			}

		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 积分兑换提交 
	 */
	private void integralExchange()
	{
		// Sends the same point-order request as integra but without "source", and reports every
		// rsp other than "succ" as too few points.
		final Dialog dialog = ProgressDialogUtils.createLoadingDialog(this, getResources().getString(R.string.get_data));
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.order.createPointOrder");
		SendAPIRequestUtils.params.put("product_id", goodsInfo.getProduct_id());
		SendAPIRequestUtils.params.put("goods_id", goodsInfo.getGoods_id());
		SendAPIRequestUtils.params.put("member_id", memberId);
		SendAPIRequestUtils.params.put("astore_id", application.sp.getString("address_id", "")); // 获取服务地点id
		SendAPIRequestUtils.params.put("library_id", application.sp.getString("DEFAULT_CAR_ID", "")); // 默认车id
		Log.e("xxxxxxx", "" + SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params));
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response)
			{
				dialog.show();
				Log.e("xxxxxxxxx", rawJsonResponse);
				try
				{
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String rsp = jsonObject.getString("rsp");
					if ("succ".equals(rsp))
					{
						toast("兑换成功");
						Intent intent = new Intent(CreditsExchangeActivity.this, MyOrderActivity.class);
						startActivity(intent);
						setResult(4, intent);
						finish();
					}
					else
					{
						toast("您的积分不足，无法兑换");
					}

					dialog.dismiss();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response)
			{
				Toast.makeText(CreditsExchangeActivity.this, getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{

				return null;
			}
		});
	}

	private void integra()
	{
		// The loading dialog stays up until a response or a failure arrives.
		final Dialog dialog = ProgressDialogUtils.createLoadingDialog(this, "正在兑换,请稍后");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.order.createPointOrder");
		SendAPIRequestUtils.params.put("product_id", goodsInfo.getProduct_id());
		SendAPIRequestUtils.params.put("goods_id", goodsInfo.getGoods_id());
		SendAPIRequestUtils.params.put("member_id", memberId);
		// Both ids come from the prefs and fall back to "" when nothing was stored: no store found
		// or picked, or no default car.
		String address_id = application.sp.getString("address_id", "");
		SendAPIRequestUtils.params.put("astore_id", address_id);
		String car_id = application.sp.getString("DEFAULT_CAR_ID", "");
		SendAPIRequestUtils.params.put("library_id", car_id);
		SendAPIRequestUtils.params.put("source", "android");

		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					// The "data" value is shown as a toast whether or not rsp is "succ", so the
					// server's text reaches the user in both cases.
					String msg = jsonObject.get("data").toString();
					String status = jsonObject.get("rsp").toString();
					if (status.equals("succ"))
					{
						Intent intent = new Intent(CreditsExchangeActivity.this, MyOrderActivity.class);
						startActivity(intent);
						// The result code 4 goes back to whichever screen started this one,
						// together with an intent that targets MyOrderActivity.
						setResult(4, intent);
						finish();

					}
					Toast.makeText(CreditsExchangeActivity.this, msg, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response)
			{
				dialog.dismiss();
				Toast.makeText(CreditsExchangeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				return null;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 13 is handled, whatever the request code, and the returned data must
		// carry "address_name" and "address_id".
		if (resultCode == 13)
		{
			String address = data.getStringExtra("address_name");
			place_id = data.getStringExtra("address_id");
			// The order sends the store kept in the prefs, so the store picked here goes there too.
			application.sp.edit().putString("address_id", place_id).commit();
			placeName.setText(address);
			toast("更换成功");
		}
	}

	/**
	 * 定位的监听器
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener
	{

		/**
		 * 接收位置信息
		 */
		@Override
		public void onReceiveLocation(BDLocation location)
		{

			// Fixes keep coming every 5 s, so this runs repeatedly and the region fields always
			// hold the latest fix.
			if (location != null)
			{
				// The nearest store is looked up until there is a service place, so the client's
				// later fixes (every 5 s) keep the place the user picked.
				if (place_id == null)
				{
					getShopAddress(location.getLatitude(), location.getLongitude());
				}
				// A province that contains "市" or "省" loses its last character, for example "浙江省"
				// becomes "浙江", before it is passed to the store list.
				Province = location.getProvince();
				if (Province != null && (Province.contains("市") || Province.contains("省")))
				{
					// 将省或者市去掉
					Province = Province.substring(0, (Province.length() - 1));
				}
				City = location.getCity();
				District = location.getDistrict();

			}
		}

	}
	
}
