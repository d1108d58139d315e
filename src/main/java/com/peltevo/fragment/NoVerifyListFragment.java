/*
 * Shows the member's consume codes in a grid, fetched six per page from the
 * b2c.member.get_member_items_code call, either unused or used depending on `verified`. The first
 * page is requested while the view is built, behind a loading dialog. More requests come from a
 * pull-down, from a local broadcast carrying a new project id, and from scrolling the outer scroll
 * view to its exact bottom, and each goes through getNoVerify. Answers are copied into
 * nConsumeCodeDataList, the list the adapter is built on, so page 1 installs a new adapter and
 * later pages only notify it. pagerNo is advanced before a scroll request and stepped back when a
 * later page fails or comes back empty.
 */
package com.peltevo.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.adapter.VerifyListAdapter;
import com.peltevo.bean.ConsumeCodeData;
import com.peltevo.bean.ConsumeCodeDataList;
import com.peltevo.bean.ConsumeCodeObject;
import com.peltevo.bean.ConsumeTypeData;
import com.peltevo.customwidget.MyScrollView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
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
 * 待核销
 */
public class NoVerifyListFragment extends Fragment implements MyScrollView.OnScrollChange {

    private GridView gvContent;
    private VerifyListAdapter adapter;
    private Dialog dialog;
    private TextView noData, tvLoad;
    private ConsumeCodeObject mConsumeCodeObject;
    private ConsumeCodeData mConsumeCodeData;
    private SharedPreferences sp;
    /**
     * Backs the grid's adapter: the adapter is built on this same list, so it is cleared and
     * appended to in place rather than replaced.
     */
    private List<ConsumeCodeDataList> nConsumeCodeDataList = new ArrayList<ConsumeCodeDataList>();
    /**
     * pageSize goes out as page_size on every request; pagerNo is the page last requested,
     * 1-based.
     */
    private int pageSize = 6, pagerNo = 1;
    private MyScrollView mScrollView;
    private Handler mHandler;
    private LinearLayout mLinear;
    /**
     * Sent as mproject_id; it stays empty until a broadcast supplies an id, and later pulls and
     * scrolls keep using it.
     */
    private String mprojectId = "";
    /**
     * Gates the scroll loader: cleared when a pull or a scroll requests a page, set again when the
     * answer comes, so one bottom hit sends one request and a pull or the next scroll asks again.
     */
    boolean isButtom = true;
    /** Lists the codes already used instead (the verified tab, VerifyListFragment). */
    protected boolean verified;
    private PtrClassicFrameLayout mPtrFrame;
    /** Registered with the view in initView, unregistered when the view goes. */
    private BroadcastReceiver mItemViewListClickReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_verify_list, container, false);
        // getNoVerify reads the member id from these preferences, so they must be set before
        // initView sends the first request.
        sp = getActivity().getSharedPreferences("che09", Context.MODE_PRIVATE);
        initView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so a broadcast that arrives after the view is
        // gone no longer starts a request.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
    }

    private void initView(View view) {
        gvContent = (GridView) view.findViewById(R.id.gvContent);
        noData = (TextView) view.findViewById(R.id.no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_load);
        dialog = ProgressDialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.get_data));
        // Shown once here; every answer, success or failure, calls dismiss on it.
        dialog.show();
        mHandler = new Handler();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        // Requests the first page for the empty project id before the receiver is registered; a
        // broadcast that comes later restarts from page 1.
        getNoVerify(mprojectId, pagerNo);
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sender must put a ConsumeTypeData under "consume", since getMproject_id is
                // called on it without a check.
                ConsumeTypeData c = (ConsumeTypeData) intent.getSerializableExtra("consume");
                mprojectId = c.getMproject_id();
                // Going back to page 1 makes the answer clear the old list and build a fresh
                // adapter, so codes from the earlier project are not kept.
                pagerNo = 1;
                getNoVerify(mprojectId, pagerNo);
            }
        };
        //注册本地广播监听器
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        mLinear = (LinearLayout) view.findViewById(R.id.ll_Top);
        mScrollView = (MyScrollView) view.findViewById(R.id.my_scrollview);
        mScrollView.setOnScrollChangedListener(this);

        //下拉刷新
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Asks the scroll view, not the content view passed in, so a pull only starts when
                // the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // isButtom is false while a load is pending, so this pull sends nothing and only
                // closes its header after one second.
                if (!isButtom) { // 上拉刷新不做处理
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }
                    }, 1000);
                } else {  //下拉刷新
                    // refreshComplete runs right after sending, so the header closes before the
                    // answer arrives; isButtom stays false until then, which blocks scroll loads
                    // and further pulls.
                    pagerNo = 1;
                    isButtom = false;
                    getNoVerify(mprojectId, pagerNo);
                    mPtrFrame.refreshComplete();
                }
            }
        });

    }

    //待核销订单
    private void getNoVerify(String mproject_id, final int pagerNo) {
        // Member id 0 is sent when none is stored.
        int memberid = sp.getInt("memberid", 0);
        // The parameters go into the static SendAPIRequestUtils.params map, which
        // OrderAllOrderFragment fills the same way, and getParameter reads them back within this
        // same call.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_items_code");
        SendAPIRequestUtils.params.put("member_id", memberid);
        // String.valueOf sends "true" or "false"; `verified` changes only this parameter and the
        // adapter's flag.
        SendAPIRequestUtils.params.put("verify", String.valueOf(verified));
        SendAPIRequestUtils.params.put("mproject_id", mproject_id);
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_no", pagerNo);

        // parseResponse returns null, so parsedResponse is always null and the raw response string
        // is parsed by hand below.
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedResponse) {
                if (!isAdded()) { // the screen was left before the answer came
                    return;
                }
                try {
                    // getString throws JSONException when "rsp" is missing; the catch then skips
                    // the list update, but the dialog is still dismissed after it.
                    JSONObject json = new JSONObject(response);
                    String rsp = json.getString("rsp");
                    if ("succ".equals(rsp)) {
                        mConsumeCodeObject = HttpUtil.getPerson(response, ConsumeCodeObject.class);
                        mConsumeCodeData = mConsumeCodeObject.getData();
                        List<ConsumeCodeDataList> mConsumeCodeDataList = new ArrayList<ConsumeCodeDataList>();
                        mConsumeCodeDataList = mConsumeCodeData.getList();

                        if (mConsumeCodeDataList != null && mConsumeCodeDataList.size() != 0) { //数据不为空时
                            isButtom = true;
                            // Page 1, whether from the first load, a pull or a broadcast, drops
                            // what was shown before; for example, after pages 1 and 2 with 12
                            // codes, a pull that returns 4 leaves 4.
                            if (pagerNo < 2) {
                                nConsumeCodeDataList.clear();
                            }
                            for (ConsumeCodeDataList c : mConsumeCodeDataList) {
                                nConsumeCodeDataList.add(c);
                            }

                            // The grid has no adapter before the first answer, so page 1 creates
                            // one; later pages reuse it and hide the loading text.
                            if (pagerNo == 1) {
                                noData.setVisibility(View.GONE);
                                adapter = new VerifyListAdapter(getActivity(), nConsumeCodeDataList, verified);
                                gvContent.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                tvLoad.setVisibility(View.GONE);
                            }

                        } else {         //当数据为空时
                            // An empty page leaves the list open to a pull and the next scroll.
                            // An empty first page empties the grid and shows the "no data" view;
                            // an empty later page shows the end-of-list text and is asked for
                            // again at the next scroll.
                            isButtom = true;
                            if (pagerNo < 2) {
                                noData.setVisibility(View.VISIBLE);
                                nConsumeCodeDataList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Steps back the field, not the final parameter that shadows it:
                                // an empty page 3 returns pagerNo to 2, so the next bottom hit
                                // requests page 3 again.
                                NoVerifyListFragment.this.pagerNo--;
                                tvLoad.setText("没有更多了");
                                tvLoad.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                        isButtom = true; // a pull or the next scroll asks again
                        // A refused page 1 leaves pagerNo at 1; a refused page 4 returns it to 3.
                        if (pagerNo > 1) NoVerifyListFragment.this.pagerNo--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                isButtom = true; // a pull or the next scroll asks again
                if (pagerNo > 1) NoVerifyListFragment.this.pagerNo--;
                dialog.dismiss();
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    //滑动刷新
    @Override
    public void onScrollChanged(int t) {
        // The loading text appears on every scroll event and is hidden again only when a later
        // page arrives with data.
        tvLoad.setVisibility(View.VISIBLE);
        // 滑到底部时加载下一页
        if (mScrollView.getHeight() + t == mLinear.getMeasuredHeight() && isButtom) {
            // Runs only on exact equality: with a scroll view 800 px high over content 2000 px
            // high, only t = 1200 loads page pagerNo + 1, and clearing isButtom keeps a second
            // bottom hit from sending again before the answer.
            isButtom = false;
            pagerNo++;
            getNoVerify(mprojectId, pagerNo);
        } else if (mScrollView.getHeight() + t < mLinear.getMeasuredHeight()) {
        }
    }
}
