/*
 * Shows spec option values as tappable text labels, whose background depends on the option's
 * product_id. A tap marks an unselected option as selected and hands it to the listener registered
 * through setImgClickListener. Taps on an option that is already selected are ignored.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.R;
import com.peltevo.bean.SpecObejctOption;

import java.util.List;

/**
 * 选择样式适配器
 */
public class RcvSelectStyleAdapter extends BaseAdapter {

    private Context mContext;

    private List<SpecObejctOption> mDadaList;

    private OnImgClickListner mListener;

    public RcvSelectStyleAdapter(Context context, List<SpecObejctOption> list) {
        mContext = context;
        mDadaList = list;
    }

    @Override
    public int getCount() {
        return mDadaList.size();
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
        HolderView holder;
        if (convertView == null) {
            // Inflating with parent and false applies the parent's layout params without attaching
            // the view; the ListView attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_select_style, parent, false);
            holder = new HolderView();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_styles);

            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        SpecObejctOption style = mDadaList.get(position);

        // "0".equals(...) is null-tolerant. A product_id of "0" gets juhuang, and anything else,
        // including null, gets baise.
        if("0".equals(style.getProduct_id())){
            holder.tvName.setBackgroundResource(R.drawable.juhuang);
        }else {
            holder.tvName.setBackgroundResource(R.drawable.baise);
        }
        holder.tvName.setText(style.getSpec_value());
        // The listener is set again on each bind so it always refers to the position this recycled
        // label now shows.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select flag is only set when a listener exists. With no listener, a tap
                // changes nothing, and the option can still be chosen later.
                if (!mDadaList.get(position).isSelect()) {
                    if (mListener != null) {
                        mDadaList.get(position).setIsSelect(true);
                        mListener.onClick(mDadaList.get(position));
                    }
                }
            }
        });

        return convertView;
    }

    static final class HolderView {
        TextView tvName;
    }

    /**
     * May be called at any time; taps read mListener when they happen, so a listener set after
     * binding still applies.
     */
    public void setImgClickListener(OnImgClickListner listener) {
        mListener = listener;
    }

    public interface OnImgClickListner {
        void onClick(SpecObejctOption style);
    }
}
