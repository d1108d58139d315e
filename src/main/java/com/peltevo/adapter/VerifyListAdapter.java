/*
 * Lists consume codes, showing for each entry the name, code, order id, verify state and one time
 * value. The constructor's flag picks which time is shown: true gives the verify time labelled
 * 验证时间, false gives the expire time labelled 过期时间. Rows reuse recycled views through a ViewHolder
 * kept in the view tag. getItem returns the entry itself and getItemId returns its position.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.ConsumeCodeDataList;

import java.util.List;

/**
 * 验证码列表
 */
public class VerifyListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ConsumeCodeDataList> list;
    /**
     * Fixed at construction, so one list shows either verify times or expire times for every row,
     * never a mix.
     */
    private boolean flag;

    public VerifyListAdapter(Context contetx, List<ConsumeCodeDataList> list, boolean flag){
        this.context = contetx;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry at position; an index outside the list throws
        // IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // The layout is inflated only for a new row, and its views are cached in the holder so
            // that later binds skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_verify_code,null);
            viewHolder = new ViewHolder();
            viewHolder.ticketType = (TextView) convertView.findViewById(R.id.tv_ticket_type);
            viewHolder.consume_code = (TextView) convertView.findViewById(R.id.consume_code);
            viewHolder.order_code = (TextView) convertView.findViewById(R.id.order_code);
            viewHolder.fa_time = (TextView) convertView.findViewById(R.id.fa_time);
            viewHolder.shi_time = (TextView) convertView.findViewById(R.id.shi_time);
            viewHolder.is_verify = (TextView) convertView.findViewById(R.id.is_verify);
            viewHolder.is_time = (TextView) convertView.findViewById(R.id.is_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ConsumeCodeDataList s = list.get(position);
        viewHolder.ticketType.setText(s.getName());
        viewHolder.consume_code.setText(s.getVcode());
        viewHolder.order_code.setText(s.getOrder_id());

        // fa_time and is_time are written for every row (a missing time shows empty), so a
        // recycled view keeps nothing of the row it showed before.
        if (flag){
            viewHolder.fa_time.setText(s.getVerify_time());
            viewHolder.is_time.setText("验证时间");
        } else {
            viewHolder.fa_time.setText(s.getExpire_time());
            viewHolder.is_time.setText("过期时间");
        }
          // Set on every bind, so a recycled row never shows the previous entry's verify state.
          viewHolder.is_verify.setText(s.getVerify());
        return convertView;
    }

    static final class ViewHolder{
        TextView ticketType;
        TextView consume_code;
        TextView order_code;
        TextView fa_time;
        TextView shi_time;
        TextView is_verify;
        TextView is_time;
    }
}
