/*
 * Lists the member's active, not yet received orders in a ListView, fetched ten per page from the
 * b2c.member.get_order_list call. Page 1 is loaded on every resume, after a delete or receive
 * message on zHandler, and on a pull-down; scrolling the outer scroll view to its bottom asks for
 * the next page. Answers are copied into nCommodityOrdersData, the list the adapter is built on,
 * so page 1 installs a new adapter and later pages only notify it. pagerNo is advanced before a
 * scroll request and stepped back when a later page fails or comes back empty.
 */
package com.peltevo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 所有订单
 */
public class OrderAllOrderFragment extends Fragment implements MyScrollView.OnScrollChange {
    private OrderAllAdapter adapter;
    private Dialog dialog;
    private SharedPreferences sp;
    private int memberid;
    private String accesstoken;
    private TextView noData, tvLoad;
    private ListView allOrderList;
    /**
     * mCommodityOrdersData holds only the last page received, while nCommodityOrdersData collects
     * every page and is the list the adapter shows.
     */
    private List<CommodityOrders.DataEntity.OrderDataEntity> mCommodityOrdersData = new ArrayList<CommodityOrders.DataEntity.OrderDataEntity>();
    private List<CommodityOrders.DataEntity.OrderDataEntity> nCommodityOrdersData = new ArrayList<CommodityOrders.DataEntity.OrderDataEntity>();
    /**
     * pageSize is sent as page_size on every request; pagerNo is the page last requested, 1-based.
     */
    private int pageSize = 10, pagerNo = 1;
    private Handler mHandler;
    private MyScrollView mScrollView;
    private LinearLayout mLinear;
    boolean isButtom = true;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_all, container, false);
        sp = getActivity().getSharedPreferences("che09", Context.MODE_PRIVATE);
        initView(view);
        // These values are read after initView, which sends no request, and before onResume's
        // first getCommodity, which sends both.
        memberid = sp.getInt("memberid", 0);
        accesstoken = sp.getString("accesstoken", "");
        return view;
    }

    private void initView(View view) {
        allOrderList = (ListView) view.findViewById(R.id.all_order_list);
        noData = (TextView) view.findViewById(R.id.no_data);
        mLinear = (LinearLayout) view.findViewById(R.id.ll_Top);
        tvLoad = (TextView) view.findViewById(R.id.tv_load);
        mScrollView = (MyScrollView) view.findViewById(R.id.my_scrollview);
        mScrollView.setOnScrollChangedListener(this);

        //下拉刷新
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A pull is allowed only when the scroll view itself can no longer scroll up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A load is still pending while isButtom is false, so this pull sends nothing and
                // only closes its header after one second.
                if (!isButtom) { // 上拉刷新不做处理
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }
                    }, 1000);
                } else {  //下拉刷新
                    // Clearing isButtom before sending blocks scroll loads until the answer sets
                    // it again; the header closes at once rather than on the answer.
                    pagerNo = 1;
                    isButtom = false;
                    getCommodity(pagerNo);
                    mPtrFrame.refreshComplete();
                }
            }
        });


    }

    @Override
    public void onScrollChanged(int t) {
        // Shown on every scroll event; hidden again only after a later page arrives with data.
        tvLoad.setVisibility(View.VISIBLE);
        // 滑到底部时加载下一页
        if (mScrollView.getHeight() + t == mLinear.getMeasuredHeight() && isButtom) {
            // Runs only on exact equality: with a scroll view 600 px high over content 1800 px
            // high, only t = 1200 loads the next page, and isButtom blocks another request until
            // this one answers.
            isButtom = false;
            pagerNo++;
            getCommodity(pagerNo);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment and passed to every
     * OrderAllAdapter built below; message 1 follows a delete and message 2 a confirmed receipt,
     * and both reload from page 1 and show a toast.
     */
    public  Handler zHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pagerNo = 1;
                    getCommodity(pagerNo);
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    pagerNo = 1;
                    getCommodity(pagerNo);
                    Toast.makeText(getActivity(), "收货成功", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false hands the message on to Handler.handleMessage as well, which is not
            // overridden here and so does nothing.
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts at page 1, so coming back to the screen drops later pages and
        // reloads the first ten orders.
        pagerNo = 1;
        getCommodity(pagerNo);
    }

    /******
     * 获取订单列表
     *******/
    public void getCommodity(final int pagerNo) {
        // The parameters are filled into the static SendAPIRequestUtils.params map and read back
        // by getParameter within this same call.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_order_list");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("accesstoken", accesstoken);
        // Only orders whose status is active and whose received_status is 0 are requested.
        SendAPIRequestUtils.params.put("status", "active");
        SendAPIRequestUtils.params.put("received_status", 0);
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_no", pagerNo);
        // parseResponse returns null, so the raw response string is parsed by hand in onSuccess.
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedResponse) {
                if (!isAdded()) { // the screen was left before the answer came
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    String rsp = json.getString("rsp");
                    if ("succ".equals(rsp)) {
                        CommodityOrders mCommodityOrders = HttpUtil.getPerson(response, CommodityOrders.class);
                        CommodityOrders.DataEntity mCommodityData = mCommodityOrders.getData();
                        // Runs on every successful answer before the new page replaces this field.
                        // A non-empty previous page is cleared; otherwise, as on the very first
                        // answer, the list is hidden and the no-data view is shown until a page 1
                        // with data brings them back.
                        if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) { // 清除原有数据
                            mCommodityOrdersData.clear();
                        } else {
                            allOrderList.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                        // A null result from getOrderData is handled below the same way as an
                        // empty page.
                        mCommodityOrdersData = mCommodityData.getOrderData();
                        if (mCommodityOrdersData != null && mCommodityOrdersData.size() != 0) { //数据不为空时
                            isButtom = true;
                            // Page 1 starts a fresh list; for example, after pages 1 and 2 with 20
                            // orders, a resume that returns 7 orders leaves 7.
                            if (pagerNo < 2) {
                                nCommodityOrdersData.clear();
                            }
                            for (CommodityOrders.DataEntity.OrderDataEntity c : mCommodityOrdersData) {
                                nCommodityOrdersData.add(c);
                            }
                            //分页
                            if (pagerNo == 1) {
                                allOrderList.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                                // zHandler lets the adapter's delete and receive actions set off
                                // the page 1 reload that it handles.
                                adapter = new OrderAllAdapter(getActivity(), nCommodityOrdersData, zHandler);
                                allOrderList.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                tvLoad.setVisibility(View.GONE);
                            }
                        } else {         //当数据为空时
                            // An empty page leaves the list open to a pull and the next scroll.
                            // An empty first page hides the list; an empty later page shows the
                            // end-of-list text and is asked for again at the next scroll.
                            isButtom = true;
                            if (pagerNo < 2) {
                                noData.setVisibility(View.VISIBLE);
                                allOrderList.setVisibility(View.GONE);
                            } else {
                                // An empty page 2 returns pagerNo to 1, so the next bottom hit
                                // requests page 2 again.
                                OrderAllOrderFragment.this.pagerNo--;
                                tvLoad.setText("没有更多了");
                                tvLoad.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                        isButtom = true; // a pull or the next scroll asks again
                        // A refused page 3 returns pagerNo to 2; a refused page 1 leaves it at 1.
                        if (pagerNo > 1) OrderAllOrderFragment.this.pagerNo--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After every answer that reaches this point, whether or not it parsed, the dialog
                // held statically by OrderAllAdapter is dismissed if it is set, along with this
                // fragment's own dialog.
                if (OrderAllAdapter.dialog != null) {
                    OrderAllAdapter.dialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                if (!isAdded()) {
                    return;
                }
                // Rewinds the page exactly as a refused answer does, after a no-connection toast.
                Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                isButtom = true; // a pull or the next scroll asks again
                if (pagerNo > 1) OrderAllOrderFragment.this.pagerNo--;
                if (OrderAllAdapter.dialog != null) {
                    OrderAllAdapter.dialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

}
