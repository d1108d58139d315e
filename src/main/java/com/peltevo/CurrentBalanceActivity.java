/*
 * Shows the member's advance balance, taken from the intent extra "current_advance", above a paged
 * list of balance entries loaded from the server into an XListView. setListeners opens a loading
 * dialog and requests page 1. Each response that has entries appends them to nBalanceDataList,
 * clearing it first for page 1, and records its page number. Page 1 creates the adapter and later
 * pages only notify it. Pull-to-refresh asks again for page 1 and load-more asks for the next
 * page, both through mHandler after a 2 s delay.
 */
package com.peltevo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.MyPrestoreAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.BalanceData;
import com.peltevo.bean.BalanceDataList;
import com.peltevo.bean.BalanceObject;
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

/**
 * 当前余额页面
 * 
 */
public class CurrentBalanceActivity extends BaseActivity implements XListView.IXListViewListener
{
	private ImageView					close;			// 关闭
	private Intent						intent;
	private int							memberid;
	private XListView					balanceDetailsList; // 余额详情列表
	private MyPrestoreAdapter			adapter;

	private Handler						mHandler;
	private TextView					noData;
	private TextView					memberAdvance;	// 会员预存款

	/**
	 * Sent as page_size, and compared with the length of page 1 to decide whether load-more is
	 * offered.
	 */
	private int							pageSize	= 6;
	/**
	 * The last page that arrived with entries; it starts at 1.
	 */
	private int							pagerNo	= 1;
	private Dialog						dialog;

	private BalanceObject				mBalanceObject;
	private BalanceData					mBalanceData;
	// 余额详情
	private List<BalanceDataList>	nBalanceDataList	= new ArrayList<BalanceDataList>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews()
	{
		setContentView(R.layout.activity_current_balance);
		intent = getIntent();
		memberid = application.sp.getInt("memberid", 0);
		close = (ImageView) findViewById(R.id.close);
		balanceDetailsList = (XListView) findViewById(R.id.balance_details_list); // 余额详情列表
		memberAdvance = (TextView) findViewById(R.id.member_advance);
		noData = (TextView) findViewById(R.id.no_data);
		// Load-more stays off until page 1 turns out to hold at least pageSize entries.
		balanceDetailsList.setPullLoadEnable(false);
		balanceDetailsList.setXListViewListener(this);
		mHandler = new Handler();
	}

	@Override
	protected void init()
	{
		memberAdvance.setText("￥" + intent.getStringExtra("current_advance"));
	}

	@Override
	protected void setListeners()
	{
		close.setOnClickListener(this);
		// 出现等待层
		dialog = ProgressDialogUtils.createLoadingDialog(this, getResources().getString(R.string.get_data));
		dialog.show();
		// 请求当前余额接口
		getCurrentBalance(pagerNo);
	}

	@Override
	protected void widgetClick(View v)
	{
		switch (v.getId())
		{
		case R.id.close:
			finish();
			break;

		}

	}

	/**
	 * 当前余额
	 * 
	 * @param page_no
	 *            页码
	 */
	public void getCurrentBalance(final int page_no)
	{

		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_member_advance");
		SendAPIRequestUtils.params.put("member_id", memberid);
		SendAPIRequestUtils.params.put("page_size", pageSize);
		SendAPIRequestUtils.params.put("page_no", page_no);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response)
			{

				try
				{
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String rsp = jsonObject.getString("rsp");
					if ("succ".equals(rsp))
					{
						// HttpUtil.getPerson turns the raw JSON into a BalanceObject, whose data
						// holds the entry list.
						mBalanceObject = HttpUtil.getPerson(rawJsonResponse, BalanceObject.class); // 解析类
						mBalanceData = mBalanceObject.getData(); // 获取实体类

						List<BalanceDataList> mBalanceDataList = new ArrayList<BalanceDataList>();

						mBalanceDataList = mBalanceData.getList(); // 获取余额详情列表

						// 当余额详情列表不为空时，进入if下
						if (mBalanceDataList != null && mBalanceDataList.size() != 0)
						{
							if (page_no < 2)
							{
								nBalanceDataList.clear();
							}

							for (BalanceDataList balance : mBalanceDataList)
							{
								nBalanceDataList.add(balance);
							}
							// A page that arrives with entries becomes the page counter.
							pagerNo = page_no;

							if (page_no == 1)
							{
								// For example, a page 1 with 4 entries is fewer than 6, so
								// load-more stays off; with 6 entries it is switched on. Later
								// pages never switch it off.
								if (nBalanceDataList.size() < pageSize)
								{
									balanceDetailsList.setPullLoadEnable(false);
								}
								else
								{
									balanceDetailsList.setPullLoadEnable(true);
								}
								noData.setVisibility(View.GONE);
								adapter = new MyPrestoreAdapter(CurrentBalanceActivity.this, nBalanceDataList);
								balanceDetailsList.setAdapter(adapter);
							}
							else
							{
								// This relies on the adapter created when page 1 arrived.
								adapter.notifyDataSetChanged();
							}
						}
						else
						{
							// An empty page 1 shows the no-data text and hides the list; an empty
							// later page changes nothing, and pagerNo keeps its value.
							if (page_no < 2)
							{
								noData.setVisibility(View.VISIBLE);
								balanceDetailsList.setVisibility(View.GONE);
							}

						}
					}
					else
					{
						toast(getResources().getString(R.string.network_request_failed));
					}
					dialog.dismiss();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					toast();
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response)
			{
				toast();
				dialog.dismiss();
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
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				pagerNo = 1;
				getCurrentBalance(pagerNo);
				// onLoad runs as soon as the request is sent, before the response arrives, so the
				// indicators stop and the toast appears right away.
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
				// The page counter advances only when the next page arrives, so a failed
				// load-more asks for the same page again.
				getCurrentBalance(pagerNo + 1);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 加载完成时停止刷新和加载
	 */
	private void onLoad()
	{
		Toast.makeText(this, getResources().getString(R.string.load_ok), Toast.LENGTH_SHORT).show();
		balanceDetailsList.stopRefresh();
		balanceDetailsList.stopLoadMore();

	}

}
