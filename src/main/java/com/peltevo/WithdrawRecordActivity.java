/*
 * Lists the member's withdrawal records page by page from b2c.member.get_member_withdrawal, six
 * per page, in an XListView that supports pull-to-refresh and load-more. getWithdrawRecord appends
 * each non-empty page to nWithdrawRecordDataList, clearing it first for page 1. pagerNo tracks the
 * last page that returned records. onRefresh and onLoadMore wait two seconds through mHandler,
 * then request page 1 or the next page. Load-more is switched on only when the first page comes
 * back full.
 */
package com.peltevo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.WithdrawRecordAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.WithdrawRecordData;
import com.peltevo.bean.WithdrawRecordDataList;
import com.peltevo.bean.WithdrawRecordObject;
import com.peltevo.customwidget.XListView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRecordActivity extends BaseActivity implements XListView.IXListViewListener{

    private int memberid;
    private ImageView close;
    /**
     * Accumulates every loaded page. The adapter is built over this same list, so appended records
     * appear after notifyDataSetChanged.
     */
    private List<WithdrawRecordDataList> nWithdrawRecordDataList = new ArrayList<>();
    private WithdrawRecordObject mWithdrawRecordObject;
    private WithdrawRecordData mWithdrawRecordData;
    private WithdrawRecordAdapter adapter;
    private XListView withdrawRecordList;
    private TextView noData;

    private Handler mHandler;
    /**
     * Sent to the server as the page size, and also used as the threshold for enabling load-more.
     */
    private int pageSize = 6;
    /**
     * The last page that returned records; it starts at 1 so the first request asks for page 1.
     */
    private int pagerNo = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_withdraw_record);
        memberid = application.sp.getInt("memberid", 0);
        close = (ImageView) findViewById(R.id.close);
        withdrawRecordList = (XListView) findViewById(R.id.withdraw_record_list);
        noData = (TextView) findViewById(R.id.no_data);
        // Load-more stays off until page 1 shows there may be more; the listener registered next
        // receives the refresh and load-more callbacks.
        withdrawRecordList.setPullLoadEnable(false);
        withdrawRecordList.setXListViewListener(this);
        //被下拉刷数据
        mHandler = new Handler();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {

        close.setOnClickListener(this);
        // The first page load starts here, once the close listener is set.
        getWithdrawRecord(pagerNo);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;

        }
    }

    /**
     * 提现记录
     * @param pagerNo
     */
    public void getWithdrawRecord(final int pagerNo){
        // The parameter shadows the field and is final, so the callback acts on the page this
        // request asked for even if the field changes before the response arrives. A page that
        // arrives with records becomes the field's value.
        SendAPIRequestUtils.getParams();
        // These puts fill the shared static params after getParams, and getParameter reads them
        // afterwards, so this order must be kept.
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_withdrawal");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_no", pagerNo);

        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String rsp = jsonObject.getString("rsp");
                    if ("succ".equals(rsp)) {
                        mWithdrawRecordObject = HttpUtil.getPerson(responseString, WithdrawRecordObject.class);
                        mWithdrawRecordData = mWithdrawRecordObject.getData();
                        List<WithdrawRecordDataList> list = new ArrayList<>();
                        list = mWithdrawRecordData.getList();
                        // An empty page shows noData only when it is page 1; an empty later page
                        // changes nothing, so the records already shown stay.
                        if(list == null || list.size() == 0){
                            if(pagerNo < 2){
                                noData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if(pagerNo < 2){
                                // A fresh page 1, such as one requested by a refresh, replaces
                                // everything accumulated so far.
                                nWithdrawRecordDataList.clear();
                            }
                            for(WithdrawRecordDataList c : list){
                                nWithdrawRecordDataList.add(c);
                            }
                            WithdrawRecordActivity.this.pagerNo = pagerNo;
                            if(pagerNo == 1){
                                // For example, a page 1 with 4 records leaves load-more off, while
                                // 6 records turns it on because a page 2 may exist.
                                if(nWithdrawRecordDataList.size() < pageSize){
                                    withdrawRecordList.setPullLoadEnable(false);
                                } else {
                                    withdrawRecordList.setPullLoadEnable(true);
                                }
                                noData.setVisibility(View.GONE);
                                // Page 1 always gets a new adapter, and later pages reuse it.
                                // Load-more is switched on only in this branch, after that adapter
                                // exists.
                                adapter = new WithdrawRecordAdapter(WithdrawRecordActivity.this, nWithdrawRecordDataList);
                                withdrawRecordList.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else
                        toast(getResources().getString(R.string.network_request_failed));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {
                toast();
            }
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returns null, so onSuccess parses responseString itself.
                return null;
            }

        });
    }

    @Override
    public void onRefresh() {
        // After a two-second delay on a handler created on the UI thread, paging restarts at page
        // 1.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pagerNo = 1;
                getWithdrawRecord(pagerNo);
                // onLoad runs right after the request is queued, so the indicators stop without
                // waiting for the response.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The field advances only when the next page arrives, so a failed load-more asks
                // for the same page again.
                getWithdrawRecord(pagerNo + 1);
                onLoad();
            }
        }, 2000);
    }
    private void onLoad() {
        // After the load_ok toast, stops both the refresh and load-more indicators, whichever
        // action started them.
        Toast.makeText(this, getResources().getString(R.string.load_ok), Toast.LENGTH_SHORT).show();
        withdrawRecordList.stopRefresh();
        withdrawRecordList.stopLoadMore();
    }
}
