/*
 * Shows a paged list of the member's active orders that the request marks as paid but not yet
 * shipped. Page 1 loads on resume and on pull-down, and the next page loads when the scroll view
 * reaches the end of its content. getCommodityOrder sends each request, and its callback replaces
 * the rows for page 1 or appends them for later pages, rolling the page counter back when a later
 * page is empty or fails. isButtom is the gate shared by the scroll callback, the pull handler and
 * the replies, and it stays false while a scroll- or pull-started request waits. Rows are shown
 * with OrderAllAdapter given a null handler, and this screen sets no item click.
 */
package com.peltevo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.adapter.OrderAllAdapter;
import com.peltevo.bean.CommodityOrders;
import com.peltevo.customwidget.MyScrollView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货订单
 *
 */
public class OrderTheDeliveryFragment extends Fragment implements MyScrollView.OnScrollChange {
    /**
     * Orders of the latest reply only; this field is reassigned to each parsed page.
     */
    private List<CommodityOrders.DataEntity.OrderDataEntity> mCommodityOrdersData = new ArrayList<CommodityOrders.DataEntity.OrderDataEntity>();
    /**
     * Rows of all loaded pages in order. The adapter shares this list, so appending plus
     * notifyDataSetChanged shows later pages.
     */
    private List<CommodityOrders.DataEntity.OrderDataEntity> nCommodityOrdersData = new ArrayList<CommodityOrders.DataEntity.OrderDataEntity>();
    private  ListView shipmentsOrderList;
    private TextView noData;
    private OrderAllAdapter adapter;
    private SharedPreferences sp;
    private MyScrollView mScrollView;
    private PtrClassicFrameLayout mPtrFrame;
    private LinearLayout mLinear;
    private Handler mHandler;
    private TextView tvLoad;
    private int pageSize=10;
    /**
     * Page last asked for; a bottom scroll raises it, and it is lowered again when that page is
     * empty or fails.
     */
    private int pagerNo =1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.fragment_order_the_delivery, container, false);
        // The member id and access token for every request come from this preference file.
        sp = getActivity().getSharedPreferences("che09", Context.MODE_PRIVATE);//查询表
        initView(view);
        return view;
    }
    private void initView(View view) {
        shipmentsOrderList = (ListView) view.findViewById(R.id.shipments_order_list);
        noData=(TextView)view.findViewById(R.id.no_data);
        mLinear= (LinearLayout) view.findViewById(R.id.ll_Top);
        tvLoad=(TextView) view.findViewById(R.id.tv_load);
        //自定义的ScrollView
        mScrollView = (MyScrollView) view.findViewById(R.id.my_scrollview);
        mScrollView.setOnScrollChangedListener(this);//设置滑动回调
        //下拉刷新
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when mScrollView is scrolled to its top, since the list
                // sits inside that view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // With a load waiting, the pull starts nothing and only closes the header after
                // 1000 ms.
                if (!isButtom) {
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }
                    }, 1000);
                    return;
                }else {
                    // Restarts at page 1 and closes the gate; the header closes at once, not when
                    // the reply arrives.
                    pagerNo =1;
                    isButtom = false;
                    getCommodityOrder(pagerNo);
                    mPtrFrame.refreshComplete();
                }
            }
        });

    }
    /**
     * 滑动的回调
     * @param y  y代表滑动的距离
     */
    @Override
    public void onScrollChanged(int y) {
        // The loading label appears on any scroll and is hidden only when a later page appends
        // rows.
        tvLoad.setVisibility(View.VISIBLE);
        // Fires when the view height plus the offset equals the content height. For example, a 700
        // px view over 1500 px of content meets it at y = 800.
        if(mScrollView.getHeight()+y== mLinear.getMeasuredHeight()){//当代表滑动的控件最上面到顶部的距离+滑动控件的高度
            //=当前界面的高度时，并且isBottom是true
            if(isButtom){
                // Closing the gate first keeps repeated scroll events at the bottom from
                // requesting the same page twice before the reply arrives.
                isButtom=false;
                //以下操作是让页码加1，相当于加载下一页
                pagerNo += 1;
                getCommodityOrder(pagerNo);
            }
        }

    }
    @Override
    public void onResume(){
        super.onResume();
        // Each time the screen resumes, paging restarts and page 1 is fetched again.
        pagerNo=1;
        getCommodityOrder(pagerNo);
    }

    /**
     * true lets a bottom scroll or a pull start a request, and each reply sets it back to true.
     */
    boolean isButtom=true;//是否滑到底布
    //待发货订单网络请求
    public void getCommodityOrder(final int pagerNo){
        int memberid = sp.getInt("memberid", 0);
        String accesstoken = sp.getString("accesstoken", "");
        // Request fields go onto the static SendAPIRequestUtils.params after getParams() and are
        // passed through getParameter to HttpUtil.get with apiService.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_order_list");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        // Selects active orders with pay_status 1 and ship_status 0, pageSize (10) per page.
        SendAPIRequestUtils.params.put("ship_status", 0);
        SendAPIRequestUtils.params.put("pay_status", 1);
        SendAPIRequestUtils.params.put("status", "active");
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_no", pagerNo);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // null here means onSuccess gets no parsed object and reads the raw string itself.
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                // Replies that arrive after the fragment is detached are ignored, since the toasts
                // and the adapter need the activity.
                if (!isAdded()) {//the screen was left before the answer came
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    String rsp = jsonObject.getString("rsp");
                    // Only an rsp of "succ" is mapped onto CommodityOrders; any other value takes
                    // the toast branch.
                    if ("succ".equals(rsp)) {
                        CommodityOrders mCommodityOrders = HttpUtil.getPerson(rawJsonResponse, CommodityOrders.class);
                        CommodityOrders.DataEntity mCommodityData = mCommodityOrders.getData();
                        // A non-empty previous page is cleared first. After an empty one, the list
                        // is hidden and the hint shown, and only the page-1 branch below shows the
                        // list again.
                        if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) {
                            mCommodityOrdersData.clear();
                        } else {
                            shipmentsOrderList.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                        mCommodityOrdersData = mCommodityData.getOrderData();
                        if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) {
                            isButtom = true;//当列表中有数据时，设置为true,因为滑动到底部时，如果false的话不能加载数据
                            // Page 1 replaces the rows and later pages append: 10 on page 1 then 4
                            // on page 2 leaves 14 rows.
                            if(pagerNo<2){//第一页或刷新时清空已有数据
                                nCommodityOrdersData.clear();
                            }
                            for (CommodityOrders.DataEntity.OrderDataEntity order : mCommodityOrdersData) {
                                nCommodityOrdersData.add(order);
                            }
                            // Page 1 gets a new adapter over nCommodityOrdersData; later pages
                            // only notify it and hide the loading label.
                            if(pagerNo == 1) {
                                noData.setVisibility(View.GONE);
                                shipmentsOrderList.setVisibility(View.VISIBLE);
                                adapter = new OrderAllAdapter(getActivity(), nCommodityOrdersData, null);
                                shipmentsOrderList.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged();
                                tvLoad.setVisibility(View.GONE);
                            }
                        }else {//不管是滑动到底部还是第一次刷新都需要判断是否有数据
                            isButtom = true;//an empty page too lets a pull or the next scroll load again
                            // An empty page 1 shows the hint. An empty later page steps the
                            // counter back and shows "没有更多了": if page 2 is empty, pagerNo returns
                            // to 1, so the next bottom scroll asks for page 2 again.
                            if (pagerNo < 2) {
                                noData.setVisibility(View.VISIBLE);
                                shipmentsOrderList.setVisibility(View.GONE);
                            }else{//加载到没有数据时
                                OrderTheDeliveryFragment.this.pagerNo--;
                                tvLoad.setText("没有更多了");
                                tvLoad.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.network_request_failed),
                                Toast.LENGTH_SHORT).show();
                        // Reopens the gate and undoes the increment for a failed later page, so
                        // that page is requested again.
                        isButtom = true; // a pull or the next scroll asks again
                        if (pagerNo > 1) OrderTheDeliveryFragment.this.pagerNo--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String errorResponse, Object errorObject) {
                if (!isAdded()) {
                    return;
                }
                // On a connection or HTTP failure, this shows a toast, reopens the gate and rolls
                // back a later page's increment.
                Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless),
                        Toast.LENGTH_SHORT).show();
                isButtom = true; // a pull or the next scroll asks again
                if (pagerNo > 1) OrderTheDeliveryFragment.this.pagerNo--;
            }
        });
    }
}
