/*
 * Lists unpaid orders with the same row layout as the all-orders list, but without choosing by
 * status: every row shows the "付款" and delete buttons and the order's pay status. The pay button
 * always opens AffirmOrderActivity for the row's order, and tapping a commodity opens
 * OrderDetailsActivity for it. Delete asks for confirmation, marks the order dead through the
 * static SendAPIRequestUtils.params map and HttpUtil.get, and sends handler message what 1 on
 * success; the loading dialog sits in a public static field.
 */
package com.peltevo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.AffirmOrderActivity;
import com.peltevo.OrderDetailsActivity;
import com.peltevo.R;
import com.peltevo.bean.CommodityOrders;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName OrderNoPayAdapter
 * @Description 未付款
 */
public class OrderNoPayAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityOrders.DataEntity.OrderDataEntity> list;
	/**
	 * Replaced on each bind; refers only to the last bound row's nested adapter.
	 */
	private CommodityDetailsAdapter adapter;
	ViewHolder viewHolder;
	/**
	 * Shared by all instances and overwritten by each delete; left showing after a successful
	 * delete.
	 */
	public static Dialog dialog;
	private final Handler handler;
	/**
	 * Reassigned on every getView, so it holds only the last row bound; listeners read
	 * list.get(position) instead.
	 */
	private CommodityOrders.DataEntity.OrderDataEntity order;

	public OrderNoPayAdapter(Context context, List<CommodityOrders.DataEntity.OrderDataEntity> list, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		order = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_commodity_all, null);
			viewHolder = new ViewHolder();
			viewHolder.tvOrderCode = (TextView) convertView.findViewById(R.id.order_code);
			viewHolder.tvOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
			// Unlike the all-orders adapter, the pay button and nested list are cached in the
			// holder.
			viewHolder.btOrderStatus = (Button) convertView.findViewById(R.id.bt_order_status);
			viewHolder.btDeleteOrder = (Button) convertView.findViewById(R.id.bt_delete_order);
			viewHolder.commodityList = (ListView) convertView.findViewById(R.id.commodity_list);
			viewHolder.commodityCount = (TextView) convertView.findViewById(R.id.commodity_count);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set on every bind so the captured position follows recycled rows.
		viewHolder.btDeleteOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("删除订单");
				builder.setMessage("确定要删除吗?");
				// The negative button carries the delete; the positive one only dismisses.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The order id is read by position when the dialog is confirmed.
						deleteOreder(list.get(position).getOrder_id());
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		viewHolder.btOrderStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the order and the calling activity's class with no status check, since
				// every row here is offered payment.
				Intent intent = new Intent(context, AffirmOrderActivity.class);
				intent.putExtra("order_details", list.get(position));
				intent.putExtra("activity", context.getClass());
				context.startActivity(intent);
			}
		});
		// Set on every bind, though every row gets the same values.
		viewHolder.btOrderStatus.setText("付款");
		viewHolder.btDeleteOrder.setVisibility(View.VISIBLE);
		viewHolder.tvOrderStatus.setText(order.getPay_status());
		viewHolder.money.setText(order.getAmount());
		viewHolder.tvOrderCode.setText(order.getOrder_id());
		// For example, itemnum 2 gives "共2件商品   实付: ￥".
		viewHolder.commodityCount.setText("共" + order.getItemnum() + "件商品   实付: ￥");
		viewHolder.createTime.setText(StringUtils.getDataOne(order.getCreatetime()));
		// A new CommodityDetailsAdapter is made on each bind, over this order's items.
		adapter = new CommodityDetailsAdapter(context, order.getItem());
		viewHolder.commodityList.setAdapter(adapter);
		viewHolder.commodityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				// The tapped commodity's index (positions) is unused; any item opens the outer
				// order.
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("order_details", list.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		TextView tvOrderCode;
		TextView tvOrderStatus;
		Button btOrderStatus;
		Button btDeleteOrder;
		ListView commodityList;
		TextView commodityCount;
		TextView createTime;
		TextView money;
		LinearLayout ll;
	}

	/** 删除订单 */
	private void deleteOreder(final String order_id) {
		// Shows the loading dialog, then sends method b2c.order.status_update with order_bn and
		// status dead as a GET.
		dialog = ProgressDialogUtils.createLoadingDialog(context, "正在删除");
		dialog.show();
		// params is a static map, so the puts below share it with any request built elsewhere at
		// the same time.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.order.status_update");
		SendAPIRequestUtils.params.put("order_bn", order_id);
		SendAPIRequestUtils.params.put("status", "dead");
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							// Parsed from the raw string because parseResponse returns null.
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							String rsp = jsonObject.getString("rsp");
							// On "succ" the list's reload closes the dialog; any other rsp, or a
							// body that is not JSON, closes it here with a notice.
							if ("succ".equals(rsp)) {
								Message m = handler.obtainMessage();
								m.what = 1;
								handler.sendMessage(m);
							} else {
								Toast.makeText(context, context.getResources().getText(R.string.network_connectionless),
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						} catch (JSONException e) {
							// Also reached when the rsp key is missing.
							e.printStackTrace();
							Toast.makeText(context, context.getResources().getText(R.string.network_connectionless),
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
						// Transport or HTTP failure: same toast, then close the dialog.
						Toast.makeText(context, context.getResources().getText(R.string.network_connectionless),
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Returning null skips the library's parsing, leaving response null in
						// onSuccess.
						return null;
					}
				});
	}
}
