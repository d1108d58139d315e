/*
 * Looks up one order by the number typed into tid and opens OrderDetailsActivity for it. A search
 * click sends a b2c.order.detail request. A reply with rsp "succ" goes to showDetails, which
 * rebuilds the server's order in the JSON shape of CommodityOrders.DataEntity.OrderDataEntity
 * before starting the details screen.
 */
package com.peltevo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.CommodityOrders;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderActivity extends BaseActivity {

	private ImageView close;
	private EditText tid;
	private Button searchCommodityOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_search_order);
		tid = (EditText) findViewById(R.id.tid);
		close = (ImageView) findViewById(R.id.close);
		searchCommodityOrder = (Button) findViewById(R.id.search_Commodity_order);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		searchCommodityOrder.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.search_Commodity_order:
			String orderCode = tid.getText().toString();
			// Only emptiness is checked; any non-empty text is sent, whatever its length or
			// characters.
			if (orderCode.length() == 0) {
				toast("订单号为空,请输入16位订单号");
			} else {
				searchCommodity(orderCode);
			}
			break;
		}
	}

	/** Opens the found order's details; its goods are the rows of the detail's "orders" text. */
	private void showDetails(JSONObject d) throws JSONException {
		// The "orders" field is itself a JSON string, so it is parsed a second time before its
		// "order" array is read.
		JSONArray rows = new JSONObject(d.getString("orders")).getJSONArray("order"), items = new JSONArray();
		int count = 0;
		for (int k = 0; k < rows.length(); k++) {
			JSONObject r = rows.getJSONObject(k);
			// Only the first entry of each row's item array supplies the picture. An empty array
			// throws JSONException, which onSuccess catches, and then no screen opens.
			String pic = r.getJSONObject("order_items").getJSONArray("item").getJSONObject(0).getString("goods_pic");
			// count sums items_num over all rows, so rows with 2 and 3 give itemnum "5".
			count += r.getInt("items_num");
			items.put(new JSONObject().put("product_id", r.getInt("oid")).put("goods_name", r.getString("title"))
					.put("price", r.getString("price")).put("quantity", r.getInt("items_num"))
					.put("goods_pic", new JSONObject().put("s_url", pic)));
		}
		JSONObject order = new JSONObject().put("order_id", d.getString("tid"))
				.put("amount", d.getString("total_trade_fee")).put("itemnum", String.valueOf(count)).put("item", items);
		Intent intent = new Intent(this, OrderDetailsActivity.class);
		// HttpUtil.getPerson turns the built JSON into an OrderDataEntity, which is passed as the
		// order_details extra.
		intent.putExtra("order_details", HttpUtil.getPerson(order.toString(), CommodityOrders.DataEntity.OrderDataEntity.class));
		startActivity(intent);
	}

	private void searchCommodity(String orderCode){
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method","b2c.order.detail");
		SendAPIRequestUtils.params.put("tid", orderCode);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onSuccess(int i, Header[] headers, String s, Object o) {
				// Logs the raw response under the tag "py".
				Log.i("py",s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					String rsp = jsonObject.getString("rsp");
					// Any rsp other than "succ" shows the request-failed message and opens
					// nothing.
					if(!"succ".equals(rsp)){
						toast(getResources().getString(R.string.network_request_failed));
						
					} else {
						showDetails(jsonObject.getJSONObject("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
				toast();

			}

			@Override
			protected Object parseResponse(String s, boolean b) throws Throwable {
				return null;
			}
		});
	}
}
