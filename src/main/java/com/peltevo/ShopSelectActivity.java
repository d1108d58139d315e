/*
 * Shows one shop's details and its position on a Baidu map, and lets the user confirm that shop.
 * The shop arrives serialized in the launch intent and is stored by findViews. init fills in the
 * texts, the image and the map, and confirming returns the shop's place name and id with result
 * 13. The map view is looked up in baiDuMap, and the activity forwards resume, pause and destroy
 * to it.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.ShopAddressData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.StringTokenizer;

public class ShopSelectActivity extends BaseActivity{
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private ShopAddressData shop;
	private TextView address;
	private TextView placeName;
	private TextView tel;
	private ImageView titlePic;
	private Button affirmShop;
	private ImageView close;
	/**
	 * Launch intent, reused as the result intent when the shop is confirmed.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_shop_select);
		intent = getIntent();
		shop = (ShopAddressData) intent.getSerializableExtra("shop_info");
		address = (TextView) findViewById(R.id.address);
		placeName = (TextView) findViewById(R.id.place_name);
		tel = (TextView) findViewById(R.id.tel);
		titlePic = (ImageView) findViewById(R.id.title_pic);
		
		close = (ImageView) findViewById(R.id.close);
		affirmShop = (Button) findViewById(R.id.affirm_shop);

	}

	@Override
	protected void init() {
		// shop comes from findViews, so findViews must have run before this.
		address.setText("地址: " + shop.getAddress());
		placeName.setText(shop.getPlace_name());
		tel.setText("电话: " + shop.getTel());
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(shop.getTitle_pic(), titlePic);
		
		baiDuMap(shop);
	}

	@Override
	protected void setListeners() {
		affirmShop.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	
	@Override
	protected void widgetClick(View v) {

	}
	
	private void baiDuMap(ShopAddressData shop) {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		// baidumap holds "longitude,latitude". For "113.9,22.5" the centre and the marker go to
		// LatLng(22.5, 113.9), since LatLng takes latitude first.
		StringTokenizer tokenizer = new StringTokenizer(shop.getBaidumap(), ",");
		String longitude = tokenizer.nextToken();
		String latitude = tokenizer.nextToken();
		
		double lo = Double.valueOf(longitude);
		double la = Double.valueOf(latitude);
		LatLng cenpt = new LatLng(la, lo);

		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.maptag);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions()
				.position(cenpt).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.affirm_shop:
			// The place name and id are sent as address_name and address_id, the keys that both
			// earlier screens read.
			intent.putExtra("address_name", shop.getPlace_name());
			intent.putExtra("address_id", shop.getPlace_id());
			setResult(13, intent);
			finish();
			break;
		}

	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // mMapView is assigned in baiDuMap, which init calls, so these map lifecycle forwards rely
        // on init having run first.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}
