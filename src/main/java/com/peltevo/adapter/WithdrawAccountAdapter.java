/*
 * Shows withdrawal accounts in a swipeable list. BaseSwipeAdapter asks generateView to create a
 * row and fillValues to bind it, and fillValues stores the row's position on the ll_menu view.
 * Tapping that menu asks for confirmation, then deleteUser sends b2c.member.delete_member_card
 * with the member id, access token and the entry's card_id. The entry is then removed from the
 * local list. A "succ" reply is posted to the caller's handler as what 1.
 */
package com.peltevo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.bean.WithdrawUserData;
import com.peltevo.swipe.BaseSwipeAdapter;
import com.peltevo.swipe.SwipeLayout;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawAccountAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private List<WithdrawUserData> list;
    /**
     * member_id and accesstoken are fixed at construction and sent with every delete request.
     */
    private final int member_id;
    private final String accesstoken;
    private final Handler handler;

    public WithdrawAccountAdapter(Context context,List<WithdrawUserData> list,Handler handler,int member_id,String accesstoken) {
        mContext = context;
        this.list = list;
        this.handler = handler;
        this.member_id = member_id;
        this.accesstoken = accesstoken;
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, whatever the position.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_withdraw_account, parent, false);
        final SwipeLayout layout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // The listener is attached once when the row is created. Because rows are recycled, it
        // must read the position from the tag rather than the generateView argument.
        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's current position, set by fillValues each time a (recycled) row is bound.
                final int position = (Integer) view.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("删除消息");
                builder.setMessage("确定要删除吗?");
                // The negative button, labelled 确定, performs the delete; the positive one,
                // labelled 取消, only closes the dialog.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteUser reads list.get(position).getCard_id() synchronously before
                        // the removal. Reversing the order would send the next entry's card id, or
                        // throw for the last entry.
                        deleteUser(position);
                        dialog.dismiss();
                        list.remove(position);
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog can only be closed with its two buttons, not with back or an outside
                // touch.
                builder.setCancelable(false);
                builder.show();
            }
        });
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        TextView tvName = (TextView) convertView.findViewById(R.id.account_name);
        TextView tvAccount = (TextView) convertView.findViewById(R.id.account);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView account_type = (TextView) convertView.findViewById(R.id.account_type);
        WithdrawUserData m = list.get(position);
        convertView.findViewById(R.id.ll_menu).setTag(position);
        // Integer.valueOf parses the type string, and a non-numeric value throws
        // NumberFormatException. For example, "0" shows the zhifubao icon and the card number.
        if (Integer.valueOf(m.getType()) == 0){
            icon.setImageResource(R.mipmap.zhifubao);
            tvAccount.setText(m.getCard_num());
            // Cleared so that a recycled row that showed a yinlian account does not keep the
            // "-card number" suffix.
            account_type.setText("");
        }else {
            icon.setImageResource(R.mipmap.yinlian);
            // For example, bank name B and card number 1234 show B in the account view and "-1234"
            // beside it.
            tvAccount.setText(m.getBank_name());
            account_type.setText("-"+m.getCard_num());
        }
        tvName.setText(m.getCard_user());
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

    /**
     * 删除账号
     */
    private void deleteUser(int position) {
        // The dialog is a local final captured by the callbacks, so each request dismisses its own
        // dialog.
        final  Dialog dialog = ProgressDialogUtils.createLoadingDialog(mContext, mContext.getResources().getString(R.string.get_data));
        dialog.show();
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method","b2c.member.delete_member_card");
        SendAPIRequestUtils.params.put("member_id",member_id);
        SendAPIRequestUtils.params.put("accesstoken",accesstoken);
        SendAPIRequestUtils.params.put("card_id",list.get(position).getCard_id());
        HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),new BaseJsonHttpResponseHandler<Object>(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedObject) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String rsp = jsonObject.getString("rsp");
                    // Only a "succ" reply notifies the handler; the dialog is closed in either
                    // case.
                    if ("succ".equals(rsp)){
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    // A reply that is not JSON, or has no "rsp", gets the same toast as a network
                    // failure.
                    e.printStackTrace();
                    Toast.makeText(mContext,mContext.getResources().getText(R.string.network_connectionless),Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object parsedObject) {
                Toast.makeText(mContext,mContext.getResources().getText(R.string.network_connectionless),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String rawData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
