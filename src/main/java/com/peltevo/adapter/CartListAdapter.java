/*
 * Shows one cart entry per row with its unit price, name, count and picture, and lets the user
 * change the count with plus and minus buttons. A tap reads the entry's stored count and passes it
 * to updatePrice, which either sends a b2c.member.update_cart request with the new count or, for
 * minus at a count of 1, asks for confirmation and sends b2c.member.remove_cart. Results go back
 * to the owning screen through the supplied Handler as message 27 (count updated) or 28 (item
 * removed), with the row position in arg1; no code here changes the list itself. Both requests
 * fill the static SendAPIRequestUtils.params map and carry the member_id and accesstoken given to
 * the constructor.
 */
package com.peltevo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.SubmitOrderActivity;
import com.peltevo.bean.CommodityPrice;
import com.peltevo.utils.DisplayImageUtils;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityPrice> list;
	private final Handler handler;
	private final int member_id;
	private final String accesstoken;
	/**
	 * Row views are kept in fields rather than a per-row holder, so they point at the row built
	 * last; the click listeners read the entry from the list by position instead of from these
	 * fields.
	 */
	private ImageView add,subtract,ivImage;
	private EditText number;
	private TextView unitPrice,type;
	/**
	 * Loading dialog for removeCart only; updateShoppingCart uses the static
	 * SubmitOrderActivity.dialog instead.
	 */
	private Dialog dialog;

	public CartListAdapter(Context context,List<CommodityPrice> list,Handler handler,int member_id,String accesstoken) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.member_id = member_id;
		this.accesstoken = accesstoken;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the passed convertView is not reused, so each
		// row gets its own views and listeners.
		convertView = View.inflate(context,R.layout.list_cart_commodity,
				null);
		add = (ImageView) convertView.findViewById(R.id.add);
		subtract = (ImageView) convertView.findViewById(R.id.subtract);
		number = (EditText) convertView.findViewById(R.id.number);
		unitPrice = (TextView) convertView.findViewById(R.id.unit_price);
		type = (TextView) convertView.findViewById(R.id.type);
		ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
		
		// 加号
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is stored as a string; Integer.valueOf throws NumberFormatException if
				// it is not a plain integer. The value is read at click time, so it reflects the
				// list as it is then.
				int num = Integer.valueOf(list.get(position).getCommodityNumber());
				updatePrice(num,1,position);
			}
		});
		// 减号
			subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(list.get(position).getCommodityNumber());
				updatePrice(num,2,position);
			}
		});
		// Text and image are bound after the listeners; both listeners only capture position.
		CommodityPrice c = list.get(position);
		unitPrice.setText(c.getCommodityUnitPrice());
		type.setText(c.getCommodityName());
		number.setText(c.getCommodityNumber());
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader loads the picture asynchronously into this row's ImageView with the shared
		// display options.
		imageLoader.displayImage(c.getPic(), ivImage, DisplayImageUtils.imageOptions());
		return convertView;
	}

	/**
	 * action: 1 adds one, 2 removes one, and any other value does nothing. Counts
	 * below 1 are ignored. Removing from 1 never sends 0 and asks to delete the item instead. For
	 * example, 3 becomes 4 or 2, while 1 with action 2 opens the delete prompt.
	 */
	private void updatePrice(int num,int action,int position) {
		if (num >= 1) {
			switch (action) {
			case 1:
				updateNumber(num+1,position);
				break;
			case 2:
				if (num > 1) {
					updateNumber(num-1,position);
				} else {
					deleteCartTip(position);	
				}
				break;
			default:
				break;
			}
		}
	}

	private void updateNumber(int num,int position) {
		updateShoppingCart(num,position);
	}
	// 提示是否删除该商品
	private void deleteCartTip(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除购物车");
		builder.setMessage("确认删除该商品?");
		// The negative button starts the removal and the positive button only closes the prompt.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeCart(position);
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

	/**
	 * 修改购物车商品数量
	 */
	private void updateShoppingCart(final int num,final int position) {
		// The loading dialog lives in a static field of SubmitOrderActivity, so it is shared with
		// that class. onFailure dismisses it here; the success path sends message 27 and does not
		// touch it.
		SubmitOrderActivity.dialog = ProgressDialogUtils.createLoadingDialog(context, "");
		SubmitOrderActivity.dialog.show();
		// getParams is called before the puts, which all write into the static params map that the
		// other adapters' requests also use.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.update_cart");
		SendAPIRequestUtils.params.put("member_id",member_id);
		SendAPIRequestUtils.params.put("accesstoken",accesstoken);
		SendAPIRequestUtils.params.put("goods_id",list.get(position).getGoods_id());
		SendAPIRequestUtils.params.put("product_id",list.get(position).getProduct_id());
		// num is the already adjusted count, for example 4 after plus on a count of 3.
		SendAPIRequestUtils.params.put("num",num);
		// parseResponse returns null, so onSuccess gets the raw body and a null object; the body
		// is not read here, and any HTTP success is reported as message 27.
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),new BaseJsonHttpResponseHandler<Object>() {
			@Override
				public void onSuccess(int i, Header[] headers, String s, Object o) {
					Message msg =handler.obtainMessage();
					msg.what = 27;
					// arg1 carries the row position so the handler knows which entry changed.
					msg.arg1 = position;
					handler.sendMessage(msg);
				}

				@Override
				protected Object parseResponse(String s, boolean b) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
					Toast.makeText(context, context.getResources().getString(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
					SubmitOrderActivity.dialog.dismiss();
				}
			});
	}
	/**
	 * 删除购物车商品
	 */
	private void removeCart(final int position) {
		// Stored in the instance field so the response callbacks can dismiss it.
		dialog = ProgressDialogUtils.createLoadingDialog(context, "正在删除");
		dialog.show();
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.remove_cart");
		SendAPIRequestUtils.params.put("member_id",member_id);
		SendAPIRequestUtils.params.put("accesstoken",accesstoken);
		SendAPIRequestUtils.params.put("goods_id",list.get(position).getGoods_id());
		SendAPIRequestUtils.params.put("product_id",list.get(position).getProduct_id());
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),new BaseJsonHttpResponseHandler<Object>() {
				@Override
				public void onSuccess(int i, Header[] headers, String s, Object o) {
					try {
						// The body must be a JSON object with a string rsp; only "succ" sends
						// message 28 with the position, and any other value shows the
						// request-failed toast.
						JSONObject jsonObject = new JSONObject(s);
						String rsp = jsonObject.getString("rsp");
						if ("succ".equals(rsp)) {
							Message msg =handler.obtainMessage();
							msg.what = 28;
							msg.arg1 = position;
							handler.sendMessage(msg);
						} else {
							Toast.makeText(context,context.getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
						}
						// Reached for any rsp value; a JSONException jumps to the catch, which
						// only prints the stack trace.
						dialog.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
					Toast.makeText(context, context.getResources().getString(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}

				@Override
				protected Object parseResponse(String s, boolean b) throws Throwable {
					return null;
				}
			});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommodityPrice getItem(int position) {
		// Returns the entry at position, or null when the list reference itself is null.
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
}
