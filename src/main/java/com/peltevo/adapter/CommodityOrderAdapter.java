/*
 * Lists orders, one row per CommentDataList entry, showing the order id, item count, amount,
 * creation time, product name and image, with a comment button and a delete button. The comment
 * button opens CommodityCommentActivity with the whole CommentData from the constructor plus the
 * row position. The delete button asks for confirmation, then sends b2c.order.status_update to set
 * that order's status to dead; a "succ" reply reaches the Handler as message 1. Rows are recycled
 * through a ViewHolder kept in the view's tag, and the loading dialog sits in a public static
 * field.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.CommodityCommentActivity;
import com.peltevo.R;
import com.peltevo.bean.CommentData;
import com.peltevo.bean.CommentDataList;
import com.peltevo.utils.DisplayImageUtils;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityOrderAdapter extends BaseAdapter {
	private Context context;
	private List<CommentDataList> list;
	/**
	 * Overwritten in getView with the entry being bound, so it holds only the last bound row.
	 */
	private CommentDataList order;
	private final Handler handler;
	/**
	 * Passed whole to the comment screen; the rows themselves are driven by list.
	 */
	private CommentData data;
	/**
	 * Static, so one dialog reference is shared by every instance; each deleteOreder call replaces
	 * it.
	 */
	public static Dialog dialog;

	public CommodityOrderAdapter(Context context, CommentData data, List<CommentDataList> list, Handler handler) {
		this.context = context;
		this.data = data;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	} 

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses the ViewHolder from its tag instead of repeating the findViewById
		// lookups.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_comment_order, null);
			viewHolder = new ViewHolder();
			viewHolder.btDeleteOrder = (Button) convertView.findViewById(R.id.bt_delete_order);
			viewHolder.btOrderStatus = (Button) convertView.findViewById(R.id.bt_order_status);
			viewHolder.tvOrderCode = (TextView) convertView.findViewById(R.id.order_code);
			viewHolder.commodityCount = (TextView) convertView.findViewById(R.id.commodity_count);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.tvCommodityTitle = (TextView) convertView.findViewById(R.id.commodity_title);
			viewHolder.tvCommodityNumber = (TextView) convertView.findViewById(R.id.commodity_number);
			viewHolder.tvCommodityPrice = (TextView) convertView.findViewById(R.id.commodity_price);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on each bind, replacing the old ones, so a recycled view always
		// acts on its current position.
		viewHolder.btOrderStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommodityCommentActivity.class);
				// CommentData travels as an Intent extra, so its type must be Parcelable or
				// Serializable for this putExtra call to compile.
				intent.putExtra("CommentData", data);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		viewHolder.btDeleteOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("删除订单");
				builder.setMessage("确定要删除吗?");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The order id is read at click time from the list by position.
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
		order = list.get(position);
		viewHolder.money.setText(order.getPrice());
		viewHolder.tvOrderCode.setText(order.getOrder_id());
		// The count sits inside a fixed label, for example 3 gives 共3件商品 followed by the
		// paid-amount label; the amount itself is shown in money.
		viewHolder.commodityCount.setText("共"+order.getNumber()+"件商品   实付: ￥");
		// The raw createtime value is formatted by StringUtils.getDataOne before display.
		viewHolder.createTime.setText(StringUtils.getDataOne(order.getCreatetime()));
		viewHolder.tvCommodityTitle.setText(order.getProduct_name());
		viewHolder.tvCommodityNumber.setText(order.getNumber());
		viewHolder.tvCommodityPrice.setText(order.getPrice());
		//加载商品图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		// When img is null the icon is not changed.
		if (order.getImg()!=null) {
			imageLoader.displayImage(order.getImg(), viewHolder.icon, DisplayImageUtils.imageOptions());
		}
		return convertView;
	}
	/**
	 * btOrderStatus is typed TextView; the Button cast in getView fits because Button extends
	 * TextView.
	 */
	static final class ViewHolder {
		Button btDeleteOrder;
		TextView btOrderStatus,tvOrderCode,commodityCount,createTime,money,tvCommodityTitle,tvCommodityNumber,tvCommodityPrice;
		ImageView icon;
	}
	/**
	 * Sets the order's status to dead on the server rather than removing an entry from list; the
	 * id is sent as order_bn, and message 1 is the only success signal.
	 */
	private void deleteOreder(String order_id) {
		dialog = ProgressDialogUtils.createLoadingDialog(context, "正在删除");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.order.status_update");
		SendAPIRequestUtils.params.put("order_bn",order_id);
		SendAPIRequestUtils.params.put("status","dead");
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),new BaseJsonHttpResponseHandler<Object>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
					try {
						JSONObject jsonObject = new JSONObject(rawJsonResponse);
						String rsp = jsonObject.getString("rsp");
						// Only "succ" sends what 1, with no position. Other rsp values close the
						// dialog silently. A JSON error closes it with a notice.
						if ("succ".equals(rsp)) {
							Message m = handler.obtainMessage();
							m.what = 1;
							handler.sendMessage(m);
						}
						dialog.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, context.getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}

				@Override
				protected Object parseResponse(String s, boolean b) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
					Toast.makeText(context, context.getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
	}
}
