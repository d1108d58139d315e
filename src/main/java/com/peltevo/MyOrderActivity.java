/*
 * Hosts the member's orders in five fragment tabs switched by a radio group, with close and search
 * buttons in the header. findViews sets the layout, wires the buttons through initView, then hands
 * the fragments and the radio group to FragmentTabAdapter. widgetClick either finishes the
 * activity or opens SearchOrderActivity.
 */
package com.peltevo;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.peltevo.adapter.FragmentTabAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.fragment.OrderAllOrderFragment;
import com.peltevo.fragment.OrderCommentFragment;
import com.peltevo.fragment.OrderForThePaymentFragment;
import com.peltevo.fragment.OrderReceivingFragment;
import com.peltevo.fragment.OrderTheDeliveryFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
    private FragmentTabAdapter tabAdapter;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private RadioGroup mRadioGroup;

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_my_order);
        // Must follow setContentView, because initView looks up the buttons in this layout.
        initView();
        mRadioGroup = (RadioGroup)findViewById(R.id.nav_group);

        fragments.add(new OrderAllOrderFragment());
        fragments.add(new OrderForThePaymentFragment());
        fragments.add(new OrderTheDeliveryFragment());
        fragments.add(new OrderReceivingFragment());
        fragments.add(new OrderCommentFragment());

        // The fragment list order is the order passed to the adapter, with R.id.fragment_content
        // as the container.
        tabAdapter = new FragmentTabAdapter(this, fragments,R.id.fragment_content, mRadioGroup);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close_my_order:
                this.finish();
                break;
            case R.id.search_order:
                gotoActivity(SearchOrderActivity.class);
                break;
        }
    }

    public void initView() {
        ImageView closeMyOrder = (ImageView) findViewById(R.id.close_my_order);
        closeMyOrder.setOnClickListener(this);
        findViewById(R.id.search_order).setOnClickListener(this);
    }
}
