/*
 * Shows payment methods as rows with an icon, a name and a check mark on the single selected row,
 * whose index mSelect starts from the constructor's type. changeSelected moves the selection and
 * rebinds the list. Each time the selected row is bound, getView posts message what 1 with arg1
 * set to its position. The handler therefore hears the current choice on every redraw of that row,
 * not only when the selection changes.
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
import com.peltevo.bean.PaymentType;

import java.util.List;

/**
 * 支付方式适配器
 */
public class PaymentTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<PaymentType> list;
    private final Handler handler;
    /**
     * Index of the checked row. A value outside 0..count-1 checks no row, and no message is sent.
     */
    int mSelect = 0;

    public PaymentTypeAdapter(Context context, List<PaymentType> list, Handler handler,int type){
        this.context = context;
        this.list = list;
        this.handler = handler;
        mSelect = type;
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
     * Choosing the row that is already selected does nothing, which avoids a needless full rebind.
     */
    public void changeSelected(int positon){ //刷新方法
        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no state carries
        // over from another row.
        View view = LayoutInflater.from(context).inflate(R.layout.list_payment_type, null);
        ImageView imageIcon = (ImageView) view.findViewById(R.id.image_icon);
        TextView typeName = (TextView) view.findViewById(R.id.type_name);
        ImageView checkBox = (ImageView) view.findViewById(R.id.checkbox);

        PaymentType p = list.get(position);
        imageIcon.setBackgroundResource(p.getImageIcon());
        typeName.setText(p.getTypeName());

        // For example, with mSelect 2, binding row 2 checks it and sends what 1 with arg1 2; every
        // other row gets the unchecked image.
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
