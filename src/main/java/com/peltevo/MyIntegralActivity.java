/*
 * Shows the member's points balance and a paged history of point records in a pull-to-refresh
 * XListView. getIntegral requests one page of pageSize rows; page 1 replaces the accumulated
 * nIntegralDataList, makes a new adapter and sets the balance, while later pages append and notify
 * the existing adapter. The pagerNo field holds the last page that returned rows: onRefresh resets
 * it to 1 and onLoadMore asks for the page after it, each after a 2-second delay. The loading
 * dialog is created once in setListeners and dismissed after each response.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.MyIntegralAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.IntegralData;
import com.peltevo.bean.IntegralDataList;
import com.peltevo.bean.IntegralObject;
import com.peltevo.customwidget.XListView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.ProgressDialogUtils;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private ImageView close;
    private int memberid;
    private Dialog dialog;
    private IntegralObject mIntegralObject;
    private IntegralData mIntegralData;
    /**
     * Accumulates rows across pages; the adapter wraps this same list, so appended rows appear
     * after notifyDataSetChanged.
     */
    private List<IntegralDataList> nIntegralDataList = new ArrayList<IntegralDataList>();
    private XListView currentIntegralList;
    private MyIntegralAdapter adapter;
    private Handler mHandler;
    private TextView mPoint;
    /**
     * Rows per page, and also the threshold: a first page with fewer rows than this turns
     * load-more off.
     */
    private int pageSize = 6;
    /**
     * Last page number that came back with rows; starts at 1 for the first request.
     */
    private int pagerNo = 1;
    private TextView noData;
    private TextView tvGetJiubi;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        setContentView(R.layout.activity_my_integral);

        // 0 when no member id is stored; sent as member_id on every page request.
        memberid = application.sp.getInt("memberid", 0);

        close = (ImageView) findViewById(R.id.close);
        mPoint = (TextView) findViewById(R.id.point);
        tvGetJiubi = (TextView) findViewById(R.id.tv_getJiubi);
        tvGetJiubi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyIntegralActivity.this, JiuBiActivity.class);
                startActivity(intent);
            }
        });
        currentIntegralList = (XListView) findViewById(R.id.current_integral_list);
        noData = (TextView) findViewById(R.id.no_data);
        // Load-more stays off until a first page arrives with at least pageSize rows.
        currentIntegralList.setPullLoadEnable(false);
        currentIntegralList.setXListViewListener(MyIntegralActivity.this);
        mHandler = new Handler();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        // The dialog is shown only here; later refresh and load-more requests dismiss it again
        // without showing it.
        dialog = ProgressDialogUtils.createLoadingDialog(this, getResources()
                .getString(R.string.get_data));
        dialog.show();
        getIntegral(pagerNo);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
        }
    }

    // 加载当前积分详情
    public void getIntegral(final int pagerNo) {
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_coin");
        SendAPIRequestUtils.params.put("member_id", memberid);
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_no", pagerNo);
        HttpUtil.get(SendAPIRequestUtils.apiService,
                SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
                new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, Object o) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String rsp = jsonObject.getString("rsp");
                            if ("succ".equals(rsp)) {
                                mIntegralObject = HttpUtil.getPerson(s,
                                        IntegralObject.class);
                                mIntegralData = mIntegralObject.getData();

                                // This empty list is replaced by getList on the next line, which
                                // may return null.
                                List<IntegralDataList> mIntegralDataList = new ArrayList<IntegralDataList>();

                                mIntegralDataList = mIntegralData.getList();

                                if (mIntegralDataList != null
                                        && mIntegralDataList.size() != 0) {
                                    // Page 1 (or lower) drops the accumulated rows before adding,
                                    // so a refresh does not duplicate them.
                                    if (pagerNo < 2) {
                                        nIntegralDataList.clear();
                                    }

                                    for (IntegralDataList c : mIntegralDataList) {
                                        nIntegralDataList.add(c);
                                    }
                                    // A page that arrives with rows becomes the field's value.
                                    MyIntegralActivity.this.pagerNo = pagerNo;

                                    // Example: a first page of 6 rows is not below pageSize 6, so
                                    // load-more turns on; a first page of 4 rows turns it off;
                                    // later pages never change it.
                                    if (pagerNo == 1) {
                                        if (nIntegralDataList.size() < pageSize) {
                                            currentIntegralList
                                                    .setPullLoadEnable(false);
                                        } else {
                                            currentIntegralList
                                                    .setPullLoadEnable(true);
                                        }
                                        noData.setVisibility(View.GONE);
										 /*
										 * 显示当前积分
										 */
                                        mPoint.setText(nIntegralDataList.get(0)
                                                .getMember_coin());
                                        adapter = new MyIntegralAdapter(MyIntegralActivity.this, nIntegralDataList);
                                        currentIntegralList.setAdapter(adapter);
                                    } else {
                                        // Later pages reuse the adapter made for page 1, which
                                        // already wraps nIntegralDataList.
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
									/*
									 * 如果没有值，判断是否因改列表为空
									 */
                                    if (pagerNo < 2) {
                                        noData.setVisibility(View.VISIBLE);
                                        mPoint.setText("0");
                                    }
                                }
                            } else {
                                toast(getResources().getString(R.string.network_request_failed));
                            }
                        } catch (JSONException e) {
                            // On a JSON error the list keeps its current rows and the dismissal
                            // below still runs.
                            e.printStackTrace();
                        }
                        // Outside the try, so it runs on success, on a non-"succ" rsp and after a
                        // JSON error.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                        toast();  // 请求出现错误，所显示的提示
                        dialog.dismiss();
                    }

                    @Override
                    protected Object parseResponse(String s, boolean b) throws Throwable {
                        return null;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The delayed task runs on mHandler, which was created in findViews.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pagerNo = 1;
                getIntegral(pagerNo);
                // onLoad runs right after the request is sent, not when it returns, so the
                // spinners stop and the loaded toast shows before the data arrives.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The page number advances only when the next page arrives, so a failed
                // load-more asks for the same page again.
                getIntegral(pagerNo + 1);
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        Toast.makeText(this, getResources().getString(R.string.load_ok),
                Toast.LENGTH_SHORT).show();
        currentIntegralList.stopRefresh();
        currentIntegralList.stopLoadMore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first Back press only, ignoring held-key repeats; super.onKeyDown is
        // never called and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
}
