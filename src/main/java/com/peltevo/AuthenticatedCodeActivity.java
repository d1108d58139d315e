/*
 * Shows a paged list of verified codes for the logged-in member, optionally filtered by a service
 * project picked from a drop-down. Every page fetch goes through getVerifyCode. It fills the
 * shared nConsumeCodeDataList, then either builds a new adapter (page 1) or notifies the existing
 * one (later pages). Paging is driven by onScrollChanged and by the pull-to-refresh handler, and
 * both are gated by isButtom: it is cleared when such a request starts and set back to true when
 * the response or failure arrives. getTypeList builds the category list and the popup; until that
 * succeeds, tapping the filter label only shows a toast.
 */
package com.peltevo;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.VerifyListAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.ConsumeCodeData;
import com.peltevo.bean.ConsumeCodeDataList;
import com.peltevo.bean.ConsumeCodeObject;
import com.peltevo.bean.ConsumeTypeData;
import com.peltevo.class_adapter.CommonAdapter;
import com.peltevo.class_adapter.ViewHolder;
import com.peltevo.customwidget.MyScrollView;
import com.peltevo.customwidget.XListView;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.MyGridView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已认证验证码页面
 * */
public class AuthenticatedCodeActivity extends BaseActivity
		implements XListView.IXListViewListener, MyScrollView.OnScrollChange {
	private ImageView close;
	private MyGridView authenticatedCode;
	private Dialog dialog;
	private ConsumeCodeObject mConsumeCodeObject;
	private ConsumeCodeData mConsumeCodeData;
	private VerifyListAdapter adapter;
	private List<ConsumeCodeDataList> nConsumeCodeDataList = new ArrayList<ConsumeCodeDataList>();
	private Handler mHandler;
	private TextView mAll;
	/**
	 * Rows asked for per request, sent as page_size; also the size used in the page-1 comparison
	 * below.
	 */
	private int pageSize = 6;// 每页显示找多少个数据
	/**
	 * 1-based number of the latest page requested; bottom scrolls raise it before fetching, and
	 * failures or empty later pages step it back down.
	 */
	private int pagerNo = 1;// 设置要显示的是哪一页的数据
	private TextView noData;
	/**
	 * An empty id means all categories; the first popup entry carries this same empty id.
	 */
	private String mprojectId = "";// 项目id

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_authenticated_code);
		close = (ImageView) findViewById(R.id.close);
		authenticatedCode = (MyGridView) findViewById(R.id.authenticated_code_list);
		noData = (TextView) findViewById(R.id.no_data);
		// Used by onRefresh and onLoadMore to run their reload two seconds later.
		mHandler = new Handler();
	}

	private PopupWindow mPopupWindow;
	private View mView;
	private ListView lvType;
	private List<ConsumeTypeData> consumeTypeDataList;

	@Override
	protected void init() {
		mAll = (TextView) findViewById(R.id.all);
		mAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPopupWindow is built only after getTypeList receives at least one category, so
				// null here means no category list has arrived yet or it was empty.
				if (mPopupWindow != null) {
					mPopupWindow.showAsDropDown(mAll, 0, 0);
				} else {
					toast("暂无服务项目");
				}
			}
		});

		mScrollView = (MyScrollView) findViewById(R.id.my_scrollview);
		mScrollView.setOnScrollChangedListener(this);
		mLinear = (LinearLayout) findViewById(R.id.ll_Top);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling is allowed only when the scroll view itself is at its top, not merely
				// the frame's content.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// isButtom false means a page request is still out; the pull is then just closed
				// after a second, with no new fetch.
				if (!isButtom) {
					mPtrFrame.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPtrFrame.refreshComplete();
						}
					}, 1000);
					return;
				} else {
					// Back to page 1 so the response clears and rebuilds the list; the header
					// closes at once instead of waiting for the response.
					pagerNo = 1;
					isButtom = false;
					getVerifyCode(mprojectId, pagerNo);
					mPtrFrame.refreshComplete();
				}

			}
		});

	}

	private MyScrollView mScrollView;
	private PtrClassicFrameLayout mPtrFrame;// 刷新
	private LinearLayout mLinear;

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		// The list starts here with the empty project id (all categories) and page 1, alongside
		// the category request.
		getVerifyCode(mprojectId, pagerNo);
		getTypeList();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取已经验证数据的集合
	 */
	private void getVerifyCode(String mproject_id, final int pagerNo) {
		// 0 is sent when no member id is stored.
		int member_id = application.sp.getInt("memberid", 0);
		dialog = ProgressDialogUtils.createLoadingDialog(this,
				getResources().getString(R.string.get_data));
		dialog.show();
		// SendAPIRequestUtils.params is a static map also used by getTypeList; getParams is called
		// first to prepare it before this request's keys go in.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.serviceplace.vcode_list");
		SendAPIRequestUtils.params.put("member_id", member_id);
		SendAPIRequestUtils.params.put("mproject_id", mproject_id);
		SendAPIRequestUtils.params.put("page_size", pageSize);
		SendAPIRequestUtils.params.put("page_no", pagerNo);

		// parseResponse in this handler returns null, so onSuccess reads the raw response string
		// instead of a parsed object.
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String response, Object arg3) {
						try {
							// Only rsp equal to "succ" is treated as data; any other value takes
							// the failure branch with a toast.
							String rsp = new JSONObject(response).getString("rsp");
							if ("succ".equals(rsp)) {
								mConsumeCodeObject = HttpUtil.getPerson(response, ConsumeCodeObject.class);
								mConsumeCodeData = mConsumeCodeObject.getData();
								List<ConsumeCodeDataList> mConsumeCodeDataList = new ArrayList<ConsumeCodeDataList>();
								mConsumeCodeDataList = mConsumeCodeData.getList();
								// Example with pageSize 6: page 1 returns 6 rows and a new adapter
								// is set; a bottom scroll asks for page 2, which returns 3 rows
								// that are appended, so 9 rows show.
								if (mConsumeCodeDataList != null && mConsumeCodeDataList.size() != 0) {
									isButtom = true;
									// Page 1 starts a fresh list; any later page is appended to
									// what is already shown.
									if (pagerNo < 2) {
										nConsumeCodeDataList.clear();
									}
									for (ConsumeCodeDataList c : mConsumeCodeDataList) {
										nConsumeCodeDataList.add(c);
									}
									// Page 1 needs a new adapter because the first load or a
									// category change can come before any adapter exists; later
									// pages reuse it.
									if (pagerNo == 1) {
										if (nConsumeCodeDataList.size() < pageSize) {
										}
										noData.setVisibility(View.GONE);
										adapter = new VerifyListAdapter(AuthenticatedCodeActivity.this,
												nConsumeCodeDataList, true);
										authenticatedCode.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									// An empty result hides nothing on later pages, so earlier
									// rows stay and that page is asked for again at the next
									// scroll; page 1 empties the list and shows the "no data" view.
									if (pagerNo < 2) {
										nConsumeCodeDataList.clear();
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
										noData.setVisibility(View.VISIBLE);
									} else {
										// The field, not the parameter, is changed. Example: page
										// 3 comes back empty, the field drops from 3 to 2, and the
										// next bottom scroll raises it to 3 again.
										AuthenticatedCodeActivity.this.pagerNo--;
									}
									isButtom = true;
								}
							} else {
								toast(getResources().getString(R.string.network_request_failed));
								isButtom = true; // a pull or the next scroll asks again
								// The check uses the request's own page number while the field is
								// changed, so page 1 is never stepped below 1.
								if (pagerNo > 1) AuthenticatedCodeActivity.this.pagerNo--;
							}
							// Closes the loading dialog opened at the start of this request,
							// whatever rsp was.
							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object arg4) {
						toast();
						isButtom = true; // a pull or the next scroll asks again
						if (pagerNo > 1) AuthenticatedCodeActivity.this.pagerNo--;
						dialog.dismiss();
					}
				});
	}

	/**
	 * 获取分类列表
	 */
	private void getTypeList() {
		int member_id = application.sp.getInt("memberid", 0);
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_store_mproject");
		SendAPIRequestUtils.params.put("member_id", member_id);
		HttpUtil.get(SendAPIRequestUtils.apiService,
				SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					protected Object parseResponse(String arg0, boolean arg1) throws Throwable {
						return null;
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String response, Object arg3) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String rsp = jsonObject.getString("rsp");
							if ("succ".equals(rsp)) {
								// A new list on each success, so the popup built below gets its
								// own list.
								consumeTypeDataList = new ArrayList<ConsumeTypeData>();
								JSONArray data = jsonObject.getJSONArray("data");
								int size = data.length();
								// With no categories no popup is built, and the filter label keeps
								// showing its toast.
								if (size != 0) {
									// Synthetic first entry with an empty id; choosing it sends an
									// unfiltered request.
									ConsumeTypeData datas = new ConsumeTypeData();
									datas.setMproject_id("");
									datas.setName("全部分类");
									consumeTypeDataList.add(datas);
									for (int j = 0; j < size; j++) {
										JSONObject type = data.getJSONObject(j);
										String mproject_id = type.getString("mproject_id");
										String name = type.getString("name");
										ConsumeTypeData data1 = new ConsumeTypeData();
										data1.setMproject_id(mproject_id);
										data1.setName(name);
										consumeTypeDataList.add(data1);
									}
									// 创建显示类型的popupWindow
									showPopupWindow();
								}
							} else {
								// On a non-succ reply the data field is shown as the message.
								Toast.makeText(AuthenticatedCodeActivity.this, jsonObject.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object arg4) {
						Toast.makeText(AuthenticatedCodeActivity.this,
								getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 显示分类选择的popupWindow
	 */
	private void showPopupWindow() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 引用pup_window_1 这个布局文件
		mView = inflater.inflate(R.layout.pup_window_1, null);
		lvType = (ListView) mView.findViewById(R.id.lv_type);
		// Rows show only the category name; the click position indexes consumeTypeDataList
		// directly because this adapter is built over that same list.
		lvType.setAdapter(new CommonAdapter<ConsumeTypeData>(this,
				consumeTypeDataList, R.layout.pup_window_item) {

			@Override
			public void convert(ViewHolder helper, ConsumeTypeData item, long position) {

				TextView textView = helper.getView(R.id.tv_title);
				textView.setText(item.getName());
			}
		});
		lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				// Picking a category resets to page 1, so the result replaces the list instead of
				// being appended.
				ConsumeTypeData c = consumeTypeDataList.get(position);
				mAll.setText(c.getName());
				pagerNo = 1;
				mprojectId = c.getMproject_id();
				getVerifyCode(mprojectId, pagerNo);
			}
		});
		// The last argument makes the window focusable; it is shown below the filter label.
		mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 点击其他地方消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置动画
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 设置弹出窗体显示时的背景色
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pup_background));
		// 刷新状态
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
	}

	@Override
	public void onRefresh() {
		// After two seconds it reloads page 1; the load-ok toast shows right after the request is
		// sent, not when the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagerNo = 1;
				getVerifyCode(mprojectId, pagerNo);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances the page with no isButtom check, unlike onScrollChanged.
				pagerNo++;
				getVerifyCode(mprojectId, pagerNo);
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		Toast.makeText(AuthenticatedCodeActivity.this, getResources().getString(R.string.load_ok),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * True when no scroll- or pull-started page request is pending; read by onScrollChanged and
	 * the pull handler.
	 */
	boolean isButtom = true;// 是否到底

	@Override
	public void onScrollChanged(int scrollY) {
		// MyScrollView的高度 + MyScrollView的滚动高度 = MyScrollView子布局的总高度(mLinear.getMeasureHeight())
		// 说明已经滚动到底部了
		if (mScrollView.getHeight() + scrollY == mLinear.getMeasuredHeight()) {
			// The equality above only holds when the view sits exactly at its bottom edge.
			if (isButtom) {
				// 如果已经到底的话，就加载更多
				isButtom = false;
				// isButtom is cleared first, so more scroll events at the bottom ask for nothing
				// until this page's response sets it back.
				pagerNo++;
				getVerifyCode(mprojectId, pagerNo);
			}
		} else if (mScrollView.getHeight() + scrollY < mLinear.getMeasuredHeight()) {

		}
	}

}
