/*
 * Shows a paged list of the member's active orders that the request marks as shipped but not
 * received. Page 1 loads on resume and on pull-down, and the next page loads when the scroll view
 * reaches the end of its content. Every load goes through getCommodityOrder, whose callback either
 * replaces the shown rows (page 1) or appends to them, and rolls the page counter back when a
 * later page is empty or fails. The isButtom flag is the gate shared by the scroll callback, the
 * pull handler and the replies: a scroll or pull sets it false as it starts a request, and each
 * reply sets it true again. Tapping a row opens that order's details, and the adapter reports a
 * confirmed receipt through zHandler, which reloads from page 1.
 */
package com.peltevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.OrderDetailsActivity;
import com.peltevo.R;
import com.peltevo.adapter.OrderReceivingAdapter;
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
 * 待收货订单
 *
 */
public class OrderReceivingFragment extends Fragment implements MyScrollView.OnScrollChange {
    /**
     * Holds only the orders from the latest reply; the success callback replaces this reference
     * with each parsed page.
     */
    private List<CommodityOrders.DataEntity.OrderDataEntity> mCommodityOrdersData = new ArrayList<CommodityOrders.DataEntity.OrderDataEntity>();
    /**
     * The rows of every loaded page, in page order. The adapter is built on this same list, so
     * item clicks index into it, and appending here plus notifyDataSetChanged shows new pages.
     */
    private List<CommodityOrders.DataEntity.OrderDataEntity> nCommodityOrdersData = new ArrayList<CommodityOrders.DataEntity.OrderDataEntity>();
    private ListView receivingList;
    private TextView noData;//无数据提示
    private OrderReceivingAdapter adapter;
    private SharedPreferences sp;
    private MyScrollView mScrollView;//自定义的ScrollView
    private PtrClassicFrameLayout mPtrFrame;//下拉刷新
    private LinearLayout mLinear;//订单列表最外层布局
    private Handler mHandler;
    private TextView tvLoad;

    /**
     * 确认收货的回调
     */
    public Handler zHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    pagerNo = 1;
                    getCommodityOrder(pagerNo);
                    Toast.makeText(getActivity(), "确认收货成功", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    private int pageSize=10;//每一页展示10条数据
    /**
     * Page counter, starting at 1. It is raised before a next-page request and lowered again when
     * that page comes back empty or fails.
     */
    private int pagerNo =1;//判断是第几页1，2，3

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_receiving, container, false);
        // The member id and access token for each request are read from this preference file.
        sp = getActivity().getSharedPreferences("che09", Context.MODE_PRIVATE);//查询表
        initView(view);
        return view;
    }

    private void initView(View view) {
        noData = (TextView) view.findViewById(R.id.no_data);
        mHandler = new Handler();
        receivingList = (ListView) view.findViewById(R.id.receiving_list);
        receivingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into nCommodityOrdersData because the adapter is built on
                // that list; the chosen order travels to the details screen as an Intent extra.
                CommodityOrders.DataEntity.OrderDataEntity orderEntity = nCommodityOrdersData.get(position);
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("order_details", orderEntity);
                startActivity(intent);
            }
        });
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
                // A pull is allowed only when mScrollView is at its top, since the list scrolls
                // inside that view rather than in the frame's own content.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // While a load is waiting (isButtom false), the pull starts nothing and only
                // closes the header after 1000 ms.
                if (!isButtom) {
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }
                    }, 1000);
                    return;
                }else {
                    // Resets to page 1 and closes the gate before requesting. The header is closed
                    // at once, not when the reply arrives.
                    pagerNo =1;
                    isButtom = false;
                    getCommodityOrder(pagerNo);//发网络请求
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
        // The loading label appears on every scroll event and is hidden again only when a later
        // page appends rows.
        tvLoad.setVisibility(View.VISIBLE);

        // Bottom test: the view height plus the scroll offset equals the content height once the
        // last pixel is on screen. For example, an 800 px view over 1800 px of content meets it at
        // y = 1000.
        if(mScrollView.getHeight()+y== mLinear.getMeasuredHeight()){//当代表滑动的控件最上面到顶部的距离+滑动控件的高度
            //=当前界面的高度时，并且isBottom是true
            if(isButtom){
                // The gate is closed before the request, so further scroll events at the bottom do
                // not ask for the same page again until the reply reopens it.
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
        // Each return to the screen, such as coming back from the details activity, drops paging
        // and reloads page 1.
        pagerNo=1;
        getCommodityOrder(pagerNo);
    }
    /**
     * The gate between loads: true means a scroll at the bottom or a pull may start a request.
     */
    boolean isButtom=true;//是否滑到底布

    //待收货订单网络请求
    public void getCommodityOrder(final int pagerNo) {
        int memberid = sp.getInt("memberid", 0);
        String accesstoken = sp.getString("accesstoken", "");
        // Request fields are put on the static SendAPIRequestUtils.params after getParams(), and
        // getParameter of that map is what HttpUtil.get sends to apiService.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_order_list");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        // Asks for active orders with ship_status 1 and received_status 0, pageSize (10) per page.
        SendAPIRequestUtils.params.put("received_status", 0);
        SendAPIRequestUtils.params.put("status", "active");
        SendAPIRequestUtils.params.put("ship_status", 1);
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_no",pagerNo);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedResponse) {
                // A reply that arrives after the fragment is detached is dropped, because the
                // toasts and the adapter need getActivity().
                if (!isAdded()) {//the screen was left before the answer came
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String rsp = jsonObject.getString("rsp");
                    if ("succ".equals(rsp)) {
                        // rsp is read first from a plain JSONObject, and only "succ" replies are
                        // mapped onto CommodityOrders. parseResponse returns null, so
                        // parsedResponse is never used.
                        CommodityOrders mCommodityOrders = HttpUtil.getPerson(response, CommodityOrders.class);
                        CommodityOrders.DataEntity mCommodityData = mCommodityOrders.getData();
                        // Before the new page is taken, a non-empty previous page is cleared. If
                        // the previous page was empty, the list is hidden and the hint shown, and
                        // only the page-1 branch below shows the list again.
                        if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) {
                            mCommodityOrdersData.clear();
                        } else {
                            receivingList.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                        mCommodityOrdersData = mCommodityData.getOrderData();
                        if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) {
                            isButtom = true;//当列表中有数据时，设置为true,因为滑动到底部时，如果false的话不能加载数据
                            // Page 1, whether from resume, pull or a confirmed receipt, starts
                            // over, while later pages append. For example, page 1 with 10 orders
                            // then page 2 with 10 gives 20 rows.
                            if(pagerNo<2){//第一页或刷新时清空已有数据
                                nCommodityOrdersData.clear();
                            }
                            for (CommodityOrders.DataEntity.OrderDataEntity order : mCommodityOrdersData) {
                                nCommodityOrdersData.add(order);
                            }
                            // Page 1 gets a new adapter with zHandler. Later pages only notify the
                            // existing adapter, which holds the same list, and hide the loading
                            // label.
                            if(pagerNo == 1) {
                                receivingList.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                                adapter = new OrderReceivingAdapter(getActivity(), nCommodityOrdersData, zHandler);
                                receivingList.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged();
                                tvLoad.setVisibility(View.GONE);
                            }
                        }else {//不管是滑动到底部还是第一次刷新都需要判断是否有数据
                            isButtom = true;//an empty page too lets a pull or the next scroll load again
                            // An empty page 1 means there are no orders to show. An empty later
                            // page puts the counter back: if page 3 is empty after 20 rows,
                            // pagerNo returns to 2, so the next bottom scroll asks for page 3
                            // again.
                            if (pagerNo < 2) {
                                noData.setVisibility(View.VISIBLE);
                                receivingList.setVisibility(View.GONE);
                            }else{//加载到没有数据时
                                OrderReceivingFragment.this.pagerNo--;
                                tvLoad.setText("没有更多了");
                                tvLoad.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A reply whose rsp is not "succ" shows a toast, reopens the gate and
                        // undoes a later page's increment, so the same page is asked for next
                        // time.
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.network_request_failed),
                                Toast.LENGTH_SHORT).show();
                        isButtom = true; // a pull or the next scroll asks again
                        if (pagerNo > 1) OrderReceivingFragment.this.pagerNo--;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter's shared dialog, if one is set, is dismissed after every success
                // reply, whatever its content.
                if (OrderReceivingAdapter.dialog != null) {
                    OrderReceivingAdapter.dialog.dismiss();//无论成功和失败，都需要去除加载数据时的dialog
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object errorObject) {
                if (!isAdded()) {
                    return;
                }
                // On a network or HTTP failure, the toast is followed by the same rollback as a
                // failed rsp, and then the dialog is closed as well.
                Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless),
                        Toast.LENGTH_SHORT).show();
                isButtom = true; // a pull or the next scroll asks again
                if (pagerNo > 1) OrderReceivingFragment.this.pagerNo--;
                if (OrderReceivingAdapter.dialog != null) {
                    OrderReceivingAdapter.dialog.dismiss();//无论成功和失败，都需要去除加载数据时的dialog
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
