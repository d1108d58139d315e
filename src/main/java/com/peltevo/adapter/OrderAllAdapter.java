/*
 * Lists all orders, each row showing code, status, item count, amount, creation time and a nested
 * list of its commodities. The row's action comes from the pay and ship status pair: pay, wait for
 * shipping or confirm receipt, with delete offered only for unpaid, unshipped orders. Delete and
 * confirm-receipt requests fill the static SendAPIRequestUtils.params map and send it with
 * HttpUtil.get; success reaches the owning screen through the handler, what 1 after a delete and
 * what 2 after a receipt. The progress dialog lives in a public static field set at each request
 * start.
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
import com.peltevo.applications.MyApplication;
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
 * @ClassName OrderAllAdapter
 * @Description 全部订单
 */
public class OrderAllAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityOrders.DataEntity.OrderDataEntity> list;
	/**
	 * Replaced on every getView, so it refers only to the nested adapter of the last bound row.
	 */
	private CommodityDetailsAdapter adapter;
	ViewHolder viewHolder;
	/**
	 * Static, so one slot is shared by every instance; each request overwrites it, and after a
	 * successful delete it is left showing for code outside to close.
	 */
	public static Dialog dialog;
	private final Handler handler;
	/**
	 * Reassigned at the top of every getView, so it holds only the last row bound; click handlers
	 * read list.get(position) instead.
	 */
	private CommodityOrders.DataEntity.OrderDataEntity order;

	public OrderAllAdapter(Context context, List<CommodityOrders.DataEntity.OrderDataEntity> list, Handler handler) {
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
			viewHolder.btDeleteOrder = (Button) convertView.findViewById(R.id.bt_delete_order);
			viewHolder.commodityCount = (TextView) convertView.findViewById(R.id.commodity_count);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These two buttons are looked up on each bind rather than kept in the ViewHolder.
		final Button btOrderStatus = (Button) convertView.findViewById(R.id.bt_order_status);
		Button loadingBt = (Button) convertView.findViewById(R.id.loading_bt);
		// Listeners are replaced on every bind so the captured position matches the row's current
		// order.
		btOrderStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Branches on the label set by the status block below: "付款" opens
				// AffirmOrderActivity with the order and the calling activity's class, and
				// otherwise the button is visible only as "确认收货", which confirms receipt.
				String btName = btOrderStatus.getText().toString();
				if ("付款".equals(btName)) {
					Intent intent = new Intent(context, AffirmOrderActivity.class);
					intent.putExtra("order_details", list.get(position));
					intent.putExtra("activity", context.getClass());
					context.startActivity(intent);
				} else {
					receiverGoods(list.get(position).getOrder_id());
				}
			}
		});
		viewHolder.btDeleteOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("删除订单");
				builder.setMessage("确定要删除吗?");
				// Here the negative button carries the delete and the positive one only dismisses.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The order is read by position when the dialog is confirmed, not when the
						// row was bound.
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
		// Three status pairs offer their actions; any other pair shows its pay status and none, so
		// a recycled row keeps nothing of the order it showed before.
		if ("未支付".equals(order.getPay_status()) && "未发货".equals(order.getShip_status())) {
			btOrderStatus.setText("付款");
			viewHolder.tvOrderStatus.setText(order.getPay_status());
			loadingBt.setVisibility(View.GONE);
			viewHolder.btDeleteOrder.setVisibility(View.VISIBLE);
			btOrderStatus.setVisibility(View.VISIBLE);
		} else if ("未发货".equals(order.getShip_status()) && "已支付".equals(order.getPay_status())) {
			loadingBt.setVisibility(View.VISIBLE);
			loadingBt.setText("等待发货");
			viewHolder.tvOrderStatus.setText(order.getShip_status());
			btOrderStatus.setVisibility(View.GONE);
			viewHolder.btDeleteOrder.setVisibility(View.GONE);
		} else if (("已发货".equals(order.getShip_status()) && "已支付".equals(order.getPay_status()))
				|| ("已发货".equals(order.getShip_status()) && "未支付".equals(order.getPay_status()))) {
			btOrderStatus.setText("确认收货");
			viewHolder.tvOrderStatus.setText(order.getPay_status());
			viewHolder.btDeleteOrder.setVisibility(View.GONE);
			btOrderStatus.setVisibility(View.VISIBLE);
			loadingBt.setVisibility(View.GONE);
		} else {
			viewHolder.tvOrderStatus.setText(order.getPay_status());
			viewHolder.btDeleteOrder.setVisibility(View.GONE);
			btOrderStatus.setVisibility(View.GONE);
			loadingBt.setVisibility(View.GONE);
		}
		viewHolder.money.setText(order.getAmount());
		viewHolder.tvOrderCode.setText(order.getOrder_id());
		// For example, itemnum 3 gives "共3件商品   实付: ￥".
		viewHolder.commodityCount.setText("共" + order.getItemnum() + "件商品   实付: ￥");
		viewHolder.createTime.setText(StringUtils.getDataOne(order.getCreatetime()));
		ListView commodityList = (ListView) convertView.findViewById(R.id.commodity_list);
		// A fresh CommodityDetailsAdapter is made on each bind, over this order's item list.
		adapter = new CommodityDetailsAdapter(context, order.getItem());
		commodityList.setAdapter(adapter);
		commodityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				// The tapped commodity's index (positions) is ignored; any item opens details for
				// the whole outer order.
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
		Button btDeleteOrder;
		TextView commodityCount;
		TextView createTime;
		TextView money;
		LinearLayout ll;
	}

	/** 删除订单 */
	private void deleteOreder(final String order_id) {
		// Marks the order dead on the server: shows the loading dialog, fills the params with
		// method b2c.order.status_update, order_bn and status dead, then sends them as a GET.
		dialog = ProgressDialogUtils.createLoadingDialog(context, "正在删除");
		dialog.show();
		// params is a static map, so the puts below and any other request built at the same time
		// write to the same map.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.order.status_update");
		SendAPIRequestUtils.params.put("order_bn", order_id);
		SendAPIRequestUtils.params.put("status", "dead");
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							// The body is parsed here from rawJsonResponse, since parseResponse
							// returns null and leaves response null.
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							String rsp = jsonObject.getString("rsp");
							// Only rsp "succ" notifies the handler; the dialog is not dismissed on
							// this path.
							if ("succ".equals(rsp)) {
								Message m = handler.obtainMessage();
								m.what = 1;
								handler.sendMessage(m);
							} else {
								// Any other rsp closes the dialog without a message.
								dialog.dismiss();
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or has no rsp key.
							e.printStackTrace();
							Toast.makeText(context, context.getResources().getText(R.string.network_connectionless),
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
						// Transport or HTTP error: toast, then close the dialog.
						Toast.makeText(context, context.getResources().getText(R.string.network_connectionless),
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						// Returning null skips the library's own parse; both callbacks work from
						// the raw string.
						return null;
					}
				});
	}

	/** 收货 */
	private void receiverGoods(final String order_id) {
		// Confirms receipt of an order for the signed-in member: an empty-text loading dialog,
		// then method b2c.member.receive with member_id, order_id and accesstoken.
		dialog = ProgressDialogUtils.createLoadingDialog(context, "");
		dialog.show();
		MyApplication application = (MyApplication) context.getApplicationContext();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.receive");
		// memberid and accesstoken come from the application's sp, defaulting to 0 and an empty
		// string when absent.
		SendAPIRequestUtils.params.put("member_id", application.sp.getInt("memberid", 0));
		SendAPIRequestUtils.params.put("order_id", order_id);
		SendAPIRequestUtils.params.put("accesstoken", application.sp.getString("accesstoken", ""));
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								String data = jsonObject.getString("data");
								// Success needs both rsp "succ" and data exactly "收货成功"; a missing
								// data key throws into the catch below, and a non-succ rsp gets no
								// toast.
								if ("收货成功".equals(data)) {
									Message m = handler.obtainMessage();
									m.what = 2;
									handler.sendMessage(m);
								} else {
									// Any other data text sends no handler message and shows a
									// failure toast.
									Toast.makeText(context, "收货失败", Toast.LENGTH_SHORT).show();
								}
							}
							// Runs for every rsp that parses; a JSON exception closes it with a notice.
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, context.getResources().getText(R.string.network_connectionless),
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
						Toast.makeText(context, context.getResources().getText(R.string.network_connectionless),
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}
				});
	}
}
