/*
 * Shows a member's orders matching pay_status 0, ship_status 0 and status active as a paged list
 * under a pull-to-refresh frame, loaded ten per page through the b2c.member.get_order_list API
 * method. onResume, a pull and the delete handler load page 1 through getCommodityOrder, and
 * scrolling to the bottom loads the next page. The isButtom gate and the pagerNo field are shared
 * between these triggers and the asynchronous answer, which reopens the gate and steps pagerNo
 * back when a later page is empty or the request fails. Kept rows of every loaded page collect in
 * nCommodityOrdersData, the list the adapter shows.
 */
package com.peltevo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.adapter.OrderNoPayAdapter;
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
 * Receives scroll offsets from MyScrollView through onScrollChanged, which triggers paging.
 */
public class OrderForThePaymentFragment extends Fragment implements MyScrollView.OnScrollChange {
    private SharedPreferences sp;
    private PtrClassicFrameLayout mPtrFrame;
    private MyScrollView mScrollView;
    private TextView noData;
    private Handler mHandler;
    /**
     * 删除成功后重新加载第一页的Handler
     */
    public Handler zHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pagerNo = 1;
                    getCommodityOrder(pagerNo);
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private LinearLayout mLinear;
    private ListView obligationOrderList;
    private TextView tvLoad;
    private OrderNoPayAdapter adapter;
    /**
     * Starts as an empty list and is then replaced by each answer's order list; its items are
     * copied out, so clearing it at the next answer leaves the shown rows untouched.
     */
    private List<CommodityOrders.DataEntity.OrderDataEntity> mCommodityOrdersData = new ArrayList<>();
    /**
     * Rows kept from pages 1 up to pagerNo; the adapter holds this same list, so appending and
     * notifying shows a new page.
     */
    private List<CommodityOrders.DataEntity.OrderDataEntity> nCommodityOrdersData = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Page number of the last page asked for: reset to 1 on each reload, raised by one per scroll
     * load, lowered by one when a later page is empty or fails.
     */
    private int pagerNo = 1;

    /**
     * Gate that allows one page request at a time. It is cleared before a pull's or a scroll's
     * request and set back to true when the answer comes, with rows or empty, refused or failed,
     * so a pull or the next scroll can ask again.
     */
    boolean isButtom = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_for_the_payment, container, false);
        // getCommodityOrder reads the member id and access token from these preferences, so sp
        // must exist before any load, which holds since onResume follows onCreateView.
        sp = getActivity().getSharedPreferences("che09", Context.MODE_PRIVATE);
        initView(view);
        return view;
    }

    private void initView(View view) {
        noData = (TextView) view.findViewById(R.id.no_data);
        obligationOrderList = (ListView) view.findViewById(R.id.obligation_order_list);
        mLinear = (LinearLayout) view.findViewById(R.id.ll_Top);
        tvLoad = (TextView) view.findViewById(R.id.tv_load);
        mScrollView = (MyScrollView) view.findViewById(R.id.my_scrollview);
        mScrollView.setOnScrollChangedListener(this);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);

        // Ties the pull header's last-update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when mScrollView is scrolled to its top; the frame's
                // content view is not what is checked.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // A pull during a running request asks for nothing and just closes the header
                // after one second.
                if (!isButtom) {
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }

                    }, 1000);
                } else {
                    // Closing the gate first keeps a scroll during the reload from sending a
                    // second request; the header closes at once rather than on the answer.
                    pagerNo = 1;
                    isButtom = false;
                    getCommodityOrder(pagerNo);
                    mPtrFrame.refreshComplete();
                }

            }
        });
    }


    @Override
    public void onScrollChanged(int y) {
        // The load text appears on every scroll event, whether or not a page is requested.
        tvLoad.setVisibility(View.VISIBLE);
        // Bottom is the point where visible height plus offset equals the content height: a view
        // 600 high over content 1500 high meets it only at y 900.
        if (mScrollView.getHeight() + y == mLinear.getMeasuredHeight()) {
            if (isButtom) {
                isButtom = false;
                // The page is raised before the answer, so an empty or failed answer steps it
                // back.
                pagerNo++;
                getCommodityOrder(pagerNo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen asks for page 1 again; its rows, if any, replace the
        // accumulated ones, and isButtom is not changed here.
        pagerNo = 1;
        getCommodityOrder(pagerNo);

    }
    /**
     * 获取商品待付款订单列表
     */
    public void getCommodityOrder(final int pagerNo) {
        //根据id找sp 获取memberid
        int memberid = sp.getInt("memberid", 0);
        String accesstoken = sp.getString("accesstoken", "");
        // Parameters are put into the static map SendAPIRequestUtils.params after getParams() and
        // read back by getParameter below, so they must be added between those two calls.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method","b2c.member.get_order_list");
        SendAPIRequestUtils.params.put("member_id", memberid);//用户id
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);//用户验证
        SendAPIRequestUtils.params.put("pay_status", 0);//支付状态
        SendAPIRequestUtils.params.put("ship_status", 0);//发货状态
        SendAPIRequestUtils.params.put("status", "active");//订单状态
        SendAPIRequestUtils.params.put("page_size", pageSize);//每页条数
        SendAPIRequestUtils.params.put("page_no", pagerNo);//页数

        // Inside the callbacks pagerNo is this request's page, shadowing the field;
        // OrderForThePaymentFragment.this.pagerNo is the field later requests read.
        HttpUtil.get(SendAPIRequestUtils.apiService,
                SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
                new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, Object o) {
                        // Once the fragment is no longer added, getActivity() can be null, so the
                        // answer is ignored.
                        if (!isAdded()) { // the screen was left before the answer came
                            return;
                        }
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            // A missing "rsp" throws JSONException, absorbed by the catch; any
                            // value other than "succ" is treated as refused.
                            String state = jsonObject.getString("rsp");
                            if ("succ".equals(state)) {
                                // The raw body is mapped to beans here; o is always null since
                                // parseResponse returns null.
                                CommodityOrders mCommodityOrders = HttpUtil.getPerson(s, CommodityOrders.class);
                                CommodityOrders.DataEntity mCommodityData = mCommodityOrders.getData();
                                // Clears only the previous answer's list; if it was empty the
                                // no-data view shows until the new rows below set the views.
                                if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) {
                                    mCommodityOrdersData.clear();
                                } else {
                                    obligationOrderList.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }

                                // The new list may be null; the check below treats null like an
                                // empty page.
                                mCommodityOrdersData = mCommodityData.getOrderData();
                                if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) {
                                    isButtom = true;
                                    // A page 1 with rows restarts the kept list; later pages
                                    // append.
                                    if (pagerNo < 2) {
                                        nCommodityOrdersData.clear();
                                    }


                                    // Voided orders are left out; the adapter shows the rows kept here.
                                    for (CommodityOrders.DataEntity.OrderDataEntity c : mCommodityOrdersData) {
                                        // A page whose orders are all voided adds no rows but
                                        // still counts as a page with rows, so the gate reopens
                                        // and pagerNo is kept.
                                        if (!"已作废".equals(c.getStatus())) {
                                            nCommodityOrdersData.add(c);
                                        }
                                    }
                                    // Page 1 creates the adapter over nCommodityOrdersData with
                                    // zHandler; later pages only notify it, so they depend on page
                                    // 1 having created it.
                                    if (pagerNo == 1) {
                                        obligationOrderList.setVisibility(View.VISIBLE);
                                        noData.setVisibility(View.GONE);
                                        adapter = new OrderNoPayAdapter(getActivity(), nCommodityOrdersData,zHandler);
                                        obligationOrderList.setAdapter(adapter);

                                    } else {
                                        adapter.notifyDataSetChanged();
                                        tvLoad.setVisibility(View.GONE);
                                    }

                                } else {

                                    // An empty page opens the gate again, for a pull and the next
                                    // scroll. An empty page 1 shows the no-data view. An empty later
                                    // page shows the "no more" text and is asked for again.
                                    isButtom = true;
                                    // pagerNo here is the requested page, so an empty first page
                                    // hides the list even if rows from an earlier load are kept.
                                    if (pagerNo < 2) {
                                        noData.setVisibility(View.VISIBLE);
                                        obligationOrderList.setVisibility(View.GONE);
                                    } else {
                                        // Stepping the field back means the next scroll requests
                                        // this same page: an empty page 4 turns the field from 4
                                        // to 3, and the next scroll asks for 4 again.
                                        OrderForThePaymentFragment.this.pagerNo--;
                                        tvLoad.setText("没有更多了");
                                        tvLoad.setVisibility(View.VISIBLE);
                                    }

                                }
                            } else {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                                isButtom = true; // a pull or the next scroll asks again
                                // Refused later pages roll back the same way; page 1 stays at 1.
                                if (pagerNo > 1) OrderForThePaymentFragment.this.pagerNo--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter's static dialog is closed after every success answer, even
                        // one whose JSON failed, since this follows the catch.
                        if (OrderNoPayAdapter.dialog != null) {
                            OrderNoPayAdapter.dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                        isButtom = true; // a pull or the next scroll asks again
                        if (pagerNo > 1) OrderForThePaymentFragment.this.pagerNo--;
                        if (OrderNoPayAdapter.dialog != null) {
                            OrderNoPayAdapter.dialog.dismiss();
                        }
                    }

                    @Override
                    protected Object parseResponse(String s, boolean b) throws Throwable {
                        // Returning null bypasses the library's parsing; onSuccess reads the raw
                        // string s instead.
                        return null;
                    }
                }
        );
    }

}
