package com.peltevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.peltevo.bean.ConsumeCodeDataList;
import com.peltevo.bean.ConsumeCodeObject;
import com.peltevo.bean.ConsumeTypeData;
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
 * 已核销: the twin of NoVerifyListFragment for the codes already used.
 */
public class VerifyListFragment extends Fragment implements MyScrollView.OnScrollChange {

    private GridView gvContent;
    private VerifyListAdapter adapter;
    private TextView noData, tvLoad;
    private SharedPreferences sp;
    private List<ConsumeCodeDataList> nConsumeCodeDataList = new ArrayList<ConsumeCodeDataList>();
    private int pageSize = 6, pagerNo = 1;
    private MyScrollView mScrollView;
    private LinearLayout mLinear;
    private String mprojectId = "";
    boolean isButtom = true;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_verify_list, container, false);
        sp = getActivity().getSharedPreferences("che09", Context.MODE_PRIVATE);
        gvContent = (GridView) view.findViewById(R.id.gvContent);
        noData = (TextView) view.findViewById(R.id.no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_load);
        mLinear = (LinearLayout) view.findViewById(R.id.ll_Top);
        mScrollView = (MyScrollView) view.findViewById(R.id.my_scrollview);
        mScrollView.setOnScrollChangedListener(this);
        getVerify(mprojectId, pagerNo);
        //分类改变时从第一页重新加载
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mprojectId = ((ConsumeTypeData) intent.getSerializableExtra("consume")).getMproject_id();
                pagerNo = 1;
                getVerify(mprojectId, pagerNo);
            }
        }, new IntentFilter("android.intent.action.CART_BROADCAST"));
        //下拉刷新
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (isButtom) {
                    pagerNo = 1;
                    isButtom = false;
                    getVerify(mprojectId, pagerNo);
                }
                mPtrFrame.refreshComplete();
            }
        });
        return view;
    }

    //已核销的消费码
    private void getVerify(String mproject_id, final int pagerNo) {
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_items_code");
        SendAPIRequestUtils.params.put("member_id", sp.getInt("memberid", 0));
        SendAPIRequestUtils.params.put("verify", "true");
        SendAPIRequestUtils.params.put("mproject_id", mproject_id);
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_no", pagerNo);
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedResponse) {
                try {
                    if ("succ".equals(new JSONObject(response).getString("rsp"))) {
                        List<ConsumeCodeDataList> list = HttpUtil.getPerson(response, ConsumeCodeObject.class).getData().getList();
                        if (list != null && list.size() != 0) {
                            isButtom = true;
                            if (pagerNo < 2) {
                                nConsumeCodeDataList.clear();
                            }
                            nConsumeCodeDataList.addAll(list);
                            if (pagerNo == 1) {
                                noData.setVisibility(View.GONE);
                                adapter = new VerifyListAdapter(getActivity(), nConsumeCodeDataList, true);
                                gvContent.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                tvLoad.setVisibility(View.GONE);
                            }
                        } else if (pagerNo < 2) {
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            isButtom = false;
                            tvLoad.setText("没有更多了");
                            tvLoad.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_request_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    //滑到底部时加载下一页
    @Override
    public void onScrollChanged(int t) {
        tvLoad.setVisibility(View.VISIBLE);
        if (mScrollView.getHeight() + t == mLinear.getMeasuredHeight() && isButtom) {
            isButtom = false;
            pagerNo++;
            getVerify(mprojectId, pagerNo);
        }
    }
}
