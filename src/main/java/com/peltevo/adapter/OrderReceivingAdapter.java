/*
 * Binds a list of orders awaiting receipt to rows showing the order code, status, item count,
 * amount, creation time and a nested list of the order's items. Each row's confirm button calls
 * receiverGoods, which fills the shared static SendAPIRequestUtils.params map and sends it through
 * HttpUtil.get. A "succ" reply confirmed by the server is posted to the caller's Handler as
 * message what 2, so the owning screen can react. Tapping any item in the nested list opens
 * OrderDetailsActivity with the whole order as the "order_details" extra. Both request methods
 * keep their loading dialog in the static dialog field, which their callbacks dismiss.
 */
package com.peltevo.adapter;

import android.app.Dialog;
import android.content.Context;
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

import com.peltevo.OrderDetailsActivity;
import com.peltevo.R;
import com.peltevo.applications.MyApplication;
import com.peltevo.bean.CommodityOrders.DataEntity.OrderDataEntity;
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
 * 待收货Adapter
 */
public class OrderReceivingAdapter extends BaseAdapter {

    /**
     * Holds the row being bound. It is overwritten on every getView call, so it is only meaningful
     * during that call; the click listeners read list.get(position) for that reason.
     */
    private OrderDataEntity order;
    /**
     * Only the nested adapter created by the latest getView call; each row's ListView keeps its
     * own adapter.
     */
    private CommodityDetailsAdapter adapter;
    private Context context;
    private List<OrderDataEntity> list;
    private final Handler handler;
    /**
     * Static and shared by receiverGoods and deleteOreder. Each callback dismisses whatever dialog
     * the field holds when the callback runs.
     */
    public static Dialog dialog;
    /**
     * Reassigned on every getView call; it is only valid for the row currently being bound.
     */
    ViewHolder viewHolder;

    /**
     * The list is kept by reference, so getCount and the rows follow the caller's list. The
     * handler receives the request results as messages.
     */
    public OrderReceivingAdapter(Context context,List<OrderDataEntity> list,Handler handler){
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
        // Rows read their data straight from list by position, so getItem and getItemId are not
        // used for lookups here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        order = list.get(position);
        // The first use inflates the layout and caches its views in a ViewHolder on the tag. A
        // recycled view gets its holder back from the tag instead.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_commodity_all,null);
            viewHolder = new ViewHolder();
            viewHolder.tvOrderCode = (TextView) convertView.findViewById(R.id.order_code);
            viewHolder.tvOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
            viewHolder.btDeleteOrder = (Button) convertView.findViewById(R.id.bt_delete_order);
            viewHolder.commodityCount = (TextView) convertView.findViewById(R.id.commodity_count);
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            viewHolder.money = (TextView) convertView.findViewById(R.id.money);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // These two buttons are not cached in the holder, so they are looked up again on every
        // bind.
        Button btOrderStatus = (Button) convertView.findViewById(R.id.bt_order_status);
        Button loadingBt = (Button) convertView.findViewById(R.id.loading_bt);
        // 确认收货
        btOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiverGoods(list.get(position).getOrder_id());
            }
        });
        // The text and visibilities are set on every bind, so a recycled row always shows only the
        // confirm button, with the delete and loading buttons hidden.
        btOrderStatus.setText("确认收货");
        viewHolder.tvOrderStatus.setText(order.getPay_status());
        viewHolder.btDeleteOrder.setVisibility(View.GONE);
        btOrderStatus.setVisibility(View.VISIBLE);
        loadingBt.setVisibility(View.GONE);
        viewHolder.money.setText(order.getAmount());
        viewHolder.tvOrderCode.setText(order.getOrder_id());
        // For example, itemnum 3 gives "共3件商品   实付: ￥", and the money view beside it shows the
        // amount.
        viewHolder.commodityCount.setText("共"+order.getItemnum()+"件商品   实付: ￥");
        viewHolder.createTime.setText(StringUtils.getDataOne(order.getCreatetime()));

        ListView commodityList = (ListView) convertView.findViewById(R.id.commodity_list);
        // A new nested adapter is made on each bind so that a recycled row's inner ListView shows
        // this order's items.
        adapter = new CommodityDetailsAdapter(context,order.getItem());
        commodityList.setAdapter(adapter);

        // The tapped inner item (positions) is ignored; any tap opens the details of the outer
        // order at position.
        commodityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                Intent intent = new Intent(context,OrderDetailsActivity.class);
                intent.putExtra("order_details",list.get(position));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static final class ViewHolder{
        LinearLayout ll;
        TextView tvOrderCode ;
        TextView tvOrderStatus;
        TextView commodityCount;
        TextView createTime;
        TextView money;
        Button btDeleteOrder;
    }

    /**
     * 删除订单
     */
    private void deleteOreder(String order_id){
                // Sends method b2c.order.status_update with order_bn and status "dead". A "succ"
                // reply posts what 1 and leaves the dialog open here, where it stays reachable
                // through the static field. Any other reply, or a network failure, dismisses it.
                dialog = ProgressDialogUtils.createLoadingDialog(context, "正在删除");
                dialog.show();
                // params is static and shared by every caller. Each request builds its query with
                // getParameter right after its puts, on the same thread.
                SendAPIRequestUtils.getParams();
                SendAPIRequestUtils.params.put("method","b2c.order.status_update");
                SendAPIRequestUtils.params.put("order_bn",order_id);
                SendAPIRequestUtils.params.put("status","dead");
                HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),new BaseJsonHttpResponseHandler<Object>(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Object parsedObject)  {
                        try {
                            // getString throws JSONException when "rsp" is missing or the response
                            // is not a JSON object.
                            JSONObject jsonObject = new JSONObject(response);
                            String rsp = jsonObject.getString("rsp");
                            if ("succ".equals(rsp)){
                                Message m = handler.obtainMessage();
                                m.what = 1;
                                handler.sendMessage(m);
                            }else {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object parsedObject)  {
                        Toast.makeText(context,context.getResources().getText(R.string.network_connectionless),Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    // Both callbacks parse the raw response string themselves, so parsedObject is
                    // always null.
                    @Override
                    protected Object parseResponse(String rawData, boolean isFailure) throws Throwable {
                        return null;
                    }
                });
    }

    /**
     * 确认收货
     */
    private void receiverGoods(String order_id){
        // Confirms receipt of order_id with method b2c.member.receive. The member id and access
        // token come from the application's sp preferences, and default to 0 and "" when absent.
        dialog = ProgressDialogUtils.createLoadingDialog(context, "");
        dialog.show();
        MyApplication application = (MyApplication) context.getApplicationContext();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method","b2c.member.receive");
        SendAPIRequestUtils.params.put("member_id",application.sp.getInt("memberid",0));
        SendAPIRequestUtils.params.put("order_id",order_id);
        SendAPIRequestUtils.params.put("accesstoken", application.sp.getString("accesstoken",""));
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),new BaseJsonHttpResponseHandler<Object>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedObject) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String rsp = jsonObject.getString("rsp");
                    // Success needs both rsp "succ" and data exactly "收货成功"; only then is what 2
                    // sent. Any other data gives a 收货失败 toast. A non-succ rsp only closes the
                    // dialog.
                    if ("succ".equals(rsp)){
                        if ("收货成功".equals(jsonObject.getString("data"))){
                            Message m = handler.obtainMessage();
                            m.what = 2;
                            handler.sendMessage(m);
                        }else {
                            Toast.makeText(context,"收货失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached after either branch whenever both fields parse, so the dialog closes
                    // on every parsed reply.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object parsedObject) {
                Toast.makeText(context,context.getResources().getText(R.string.network_connectionless),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String rawData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
