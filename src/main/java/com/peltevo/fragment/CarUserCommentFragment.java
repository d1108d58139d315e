/*
 * Shows paged user comments for the goods whose id is in CarWashDetailsActivity.goodsId, in an
 * SXListView with pull-to-refresh and load-more. Each fetched page is appended to
 * nCommodityComments. The adapter built for page 1 keeps that same list, so later pages only need
 * a change notification. Refresh clears the list and refetches page 1, and load-more asks for the
 * next page. Requests are built in the static SendAPIRequestUtils.params map, which is shared with
 * any other caller of that class.
 */
package com.peltevo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.CarWashDetailsActivity;
import com.peltevo.R;
import com.peltevo.adapter.CarWashCommentAdapter;
import com.peltevo.bean.CommodityCommentData;
import com.peltevo.bean.CommodityCommentObject;
import com.peltevo.bean.CommodityComments;
import com.peltevo.customwidget.SXListView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CarUserCommentFragment
 * @Function: 用户评价
 */
public class CarUserCommentFragment extends Fragment implements SXListView.IXListViewListener
{
    private SXListView commodityCommentList;
    private TextView noData;
    private CarWashCommentAdapter adapter;
    private CommodityCommentObject mCommodityCommentObject;
    private CommodityCommentData mCommodityCommentData;
    private List<CommodityComments> mCommodityComments;
    /**
     * Holds every comment loaded so far. The adapter reads this list directly, so it is cleared
     * and appended to rather than replaced.
     */
    private List<CommodityComments> nCommodityComments = new ArrayList<CommodityComments>();
    private Handler mHandler;
    /**
     * This is the 1-based page number last requested. onRefresh resets it to 1, and onLoadMore
     * increments it.
     */
    private int pagerNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_car_user_comment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        commodityCommentList = (SXListView) view.findViewById(R.id.car_comment_list);
        noData = (TextView) view.findViewById(R.id.no_data);
        // Load-more stays off until a page with comments arrives; the success handler turns it on.
        commodityCommentList.setPullLoadEnable(false);
        commodityCommentList.setXListViewListener(this);
        mHandler = new Handler();
        getCommodityComment(pagerNo);
    }

    /**
     * The parameter shadows the field, so the callback uses the page number passed to this call.
     */
    public void getCommodityComment(final int pagerNo)
    {
        // The shared params map is set up here before the keys are put, and it is read when the
        // URL is built.
        SendAPIRequestUtils.getParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_comments");
        SendAPIRequestUtils.params.put("goods_id", CarWashDetailsActivity.goodsId);
        SendAPIRequestUtils.params.put("page_no", pagerNo);
        // parseResponse returns null, so the response argument is always null, and the raw JSON
        // string is parsed by hand instead.
        HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response)
            {
                try
                {
                    JSONObject object = new JSONObject(rawJsonResponse);
                    String rsp = object.getString("rsp");
                    // Any rsp other than "succ" is ignored, and the screen is left unchanged.
                    if ("succ".equals(rsp))
                    {
                        mCommodityCommentObject = HttpUtil.getPerson(rawJsonResponse, CommodityCommentObject.class);
                        mCommodityCommentData = mCommodityCommentObject.getData();
                        mCommodityComments = mCommodityCommentData.getComments();
                        // Example: if page 3 comes back empty, the list is left as it is and
                        // load-more stays on, so the next load-more asks for page 4. An empty page
                        // 1 shows the no-data text instead.
                        if (mCommodityComments != null && mCommodityComments.size() != 0)
                        {
                            noData.setVisibility(View.GONE);
                            commodityCommentList.setVisibility(View.VISIBLE);
                            commodityCommentList.setPullLoadEnable(true);
                            for (CommodityComments mCC : mCommodityComments)
                            {
                                nCommodityComments.add(mCC);
                            }
                            // Page 1 wraps the accumulated list in a new adapter. A later page has
                            // already appended its items to that list, so notifying the adapter is
                            // enough.
                            if (pagerNo == 1)
                            {
                                adapter = new CarWashCommentAdapter();
                                adapter.CarWashUserComment(getActivity(), nCommodityComments);
                                commodityCommentList.setAdapter(adapter);
                            } else
                            {
                                adapter.notifyDataSetChanged();
                            }
                        } else
                        {
                            if (pagerNo == 1)
                            {
                                noData.setVisibility(View.VISIBLE);
                                commodityCommentList.setVisibility(View.GONE);
                            }

                        }

                    }

                } catch (JSONException e)
                {
                    // getString also throws here when "rsp" is missing, so such a response is only
                    // logged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse)
            {
                // getResources throws on a fragment that is not attached, so the toast is skipped
                // after the fragment is detached.
                if (isAdded())
                {
                    Toast.makeText(getActivity(), getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                return null;
            }
        });

    }

    @Override
    public void onRefresh()
    {
        // The request starts after a 2-second delay. onLoad runs right after it is sent, not when
        // the reply arrives, so the indicator stops before new data shows.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                pagerNo = 1;
                // Clearing first keeps a refreshed page 1 from being appended after the old
                // comments.
                nCommodityComments.clear();
                getCommodityComment(pagerNo);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore()
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // This increments even after an empty page, so page numbers keep advancing.
                pagerNo++;
                getCommodityComment(pagerNo);
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A pull or load-more still waiting must not run on a screen that is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void onLoad()
    {
        // The "loaded" toast shows whether or not the request later succeeds.
        Toast.makeText(getActivity(), getResources().getString(R.string.load_ok), Toast.LENGTH_SHORT).show();
        commodityCommentList.stopRefresh();
        commodityCommentList.stopLoadMore();
    }

}
