/*
 * Shows withdrawal accounts as selectable rows, each with a type icon, the holder's name, the card
 * number and a check mark on the row at mSelect. mSelect starts at 0, so the first row is checked
 * until changeSelected moves the selection and rebinds the list. Whenever the selected row is
 * bound, getView posts what 1 with arg1 set to its position. The handler therefore receives the
 * current choice on each redraw, not only on a change.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.WithdrawUserData;

import java.util.List;

/**
 * 提现申请
 */
public class WithdrawApplyAdapter extends BaseAdapter {

    private Context context;
    private List<WithdrawUserData> list ;
    private final Handler handler;
    int mSelect = 0;

    public WithdrawApplyAdapter(Context context,List<WithdrawUserData> list,Handler handler){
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

    /**
     * Choosing the row that is already selected does nothing, so no rebind happens and no new
     * message is sent.
     */
    public void changeSelected(int positon){ //刷新方法
        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so each row starts
        // with no leftover state.
        View view = LayoutInflater.from(context).inflate(R.layout.list_withdraw_apply,null);
        TextView tvName = (TextView) view.findViewById(R.id.account_name);
        TextView tvAccount = (TextView) view.findViewById(R.id.account);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageView checkBox = (ImageView) view.findViewById(R.id.checkbox);
        WithdrawUserData m = list.get(position);
        // Integer.valueOf parses the type string, and a non-numeric value throws
        // NumberFormatException. "0" shows the zhifubao icon and any other number shows yinlian.
        if (Integer.valueOf(m.getType()) == 0){ // 0 表示支付宝 1表示银联
            icon.setImageResource(R.mipmap.zhifubao);
        }else {
            icon.setImageResource(R.mipmap.yinlian);
        }
        tvName.setText(m.getCard_user());
        tvAccount.setText(m.getCard_num());

        // For example, after changeSelected(1), binding row 1 checks it and sends what 1 with arg1
        // 1; row 0 gets the unchecked image.
        if(mSelect == position){
            checkBox.setImageResource(R.mipmap.checked);
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = position;
            handler.sendMessage(msg);
        }else{
            checkBox.setImageResource(R.mipmap.checkboxbg);
        }
        return view;
    }
}
