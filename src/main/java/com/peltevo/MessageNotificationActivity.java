/*
 * Shows the signed-in member's messages in a pull-to-refresh list, with a button that clears them
 * all on the server. findViews reads the member id and access token from shared preferences.
 * setListeners then wires the views, shows a loading dialog and fires the first getMessge request,
 * whose callbacks close that dialog. Each successful load replaces mMessgeDataList and builds a
 * fresh MessageAdapter that is given aHandler, so a message with what 1 posted there triggers a
 * reload. Pull-to-refresh reloads after a 2-second delay, and clearing switches the same three
 * views to the empty state.
 */
package com.peltevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.adapter.MessageAdapter;
import com.peltevo.base.BaseActivity;
import com.peltevo.bean.MessgeData;
import com.peltevo.bean.MessgeDataList;
import com.peltevo.bean.MessgeObject;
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

public class MessageNotificationActivity extends BaseActivity implements XListView.IXListViewListener {
	private ImageView close;
	private XListView messageList;
	private int memberid;
	private MessageAdapter adapter;
	private List<MessgeDataList> mMessgeDataList = new ArrayList<MessgeDataList>();
	private TextView noData;
	private Handler mHandler;
	private Button emptyMessage;
	private String accesstoken;
	private Dialog dialog;
	private MessgeObject mMessgeObject;
	private MessgeData mMessgeData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_message_notification);
		// Missing preferences fall back to member id 0 and an empty token; both are read once here
		// and reused by every request this screen sends.
		memberid = application.sp.getInt("memberid", 0);
		accesstoken = application.sp.getString("accesstoken", "");
		close = (ImageView) findViewById(R.id.close);
		messageList = (XListView) findViewById(R.id.message_list);
		emptyMessage = (Button) findViewById(R.id.empty_message);
		noData = (TextView) findViewById(R.id.no_data);
		mHandler = new Handler();
	}

	@Override
	protected void init() {		
	}

	@Override
	protected void setListeners() {
		close.setOnClickListener(this);
		emptyMessage.setOnClickListener(this);
		// Load-more is switched off, so the pull-down refresh is the gesture that reaches
		// onRefresh; onLoadMore only calls onLoad.
		messageList.setPullLoadEnable(false);
		messageList.setXListViewListener(this);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one above the data index, so row position 1 opens
				// mMessgeDataList.get(0); the chosen item goes to the details screen as the
				// "msginfo" extra.
				MessgeDataList m = mMessgeDataList.get(position-1);
				Intent intent = new Intent(MessageNotificationActivity.this, MessageDetailsActivity.class);
				intent.putExtra("msginfo", m);
				startActivity(intent);				
			}
		});
				// The dialog is kept in a field because getMessge's callbacks dismiss it when the
				// first load ends, whether it succeeds or fails.
				dialog = ProgressDialogUtils.createLoadingDialog(MessageNotificationActivity.this, getResources().getString(R.string.get_data));
			dialog.show();
		getMessge();
		
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			
			break;
		case R.id.empty_message:
			AlertDialog.Builder builder = new AlertDialog.Builder(MessageNotificationActivity.this);
			builder.setTitle("清空消息");
			builder.setMessage("确定要清空所有消息吗?");
			// The negative button runs emptyMessage and the positive one only dismisses; with
			// setCancelable(false) the dialog closes only through one of these two buttons.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					emptyMessage();
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(false);
			builder.show();
			
			break;

		default:
			break;
		}

	}

	private void getMessge(){
		// Parameters live in the shared static SendAPIRequestUtils.params, so getParams is called
		// before the puts and the map is handed to getParameter afterwards; the request asks for
		// up to 10 messages for memberid.
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_member_msg");
		SendAPIRequestUtils.params.put("member_id",memberid);
		SendAPIRequestUtils.params.put("page_size",10);
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response, Object parseResponse) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String rsp = jsonObject.getString("rsp");
					if("succ".equals(rsp)){
							mMessgeObject  = HttpUtil.getPerson(response,MessgeObject.class);
							mMessgeData = mMessgeObject.getData();
							// This first check looks at the list from the previous load, not the
							// new one; the second check below sets the final visibility from the
							// server's list.
							if(mMessgeDataList == null || mMessgeDataList.size() == 0){
								emptyMessage.setVisibility(View.GONE);
								messageList.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
							}else{
								mMessgeDataList.clear();
							}
							// The field now points at the list from the response, so the new
							// adapter and the item-click handler both index this same list.
							mMessgeDataList	= mMessgeData.getList();
							if(mMessgeDataList == null || mMessgeDataList.size() == 0){
								emptyMessage.setVisibility(View.GONE);
								messageList.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
							}else{
								emptyMessage.setVisibility(View.VISIBLE);
								messageList.setVisibility(View.VISIBLE);
								noData.setVisibility(View.GONE);
							}
						// A new adapter is built on every successful load and is given aHandler,
						// the channel through which it can ask this screen to reload.
						adapter = new MessageAdapter(MessageNotificationActivity.this, mMessgeDataList,memberid,aHandler);
						messageList.setAdapter(adapter);
					}else{
						toast(getResources().getString(R.string.network_request_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after the success branch, the failure toast and a caught JSONException
				// alike, so the loading dialog closes in each of these cases.
				dialog.dismiss();				
			}
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returning null means the parsed-response argument of both callbacks is null;
				// onSuccess parses the raw response string itself instead.
				return null;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String errorResponse,
					Object parseResponse) {
				toast();
				dialog.dismiss();
		}
});
}
	@Override
	public void onRefresh() {
		// The reload starts 2000 ms after the pull; onLoad runs right after getMessge starts the
		// request, so the refresh indicator stops before the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMessge();
				onLoad();
			 }
	    }, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
	        }
	    }, 2000);		
	}
	private void onLoad() {
		Toast.makeText(MessageNotificationActivity.this, getResources().getText(R.string.load_ok), Toast.LENGTH_SHORT).show();
		messageList.stopRefresh();
		messageList.stopLoadMore();
		// Both stop calls are made whichever gesture led here, and the refresh-time label is set
		// to a fixed string rather than a timestamp.
		messageList.setRefreshTime("刚刚");
	}
	private void emptyMessage(){
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.empty_message");
		SendAPIRequestUtils.params.put("member_id",memberid);
		SendAPIRequestUtils.params.put("accesstoken",accesstoken);
		// Unlike getMessge this call also sends the access token. On success it only switches to
		// the empty-state views; mMessgeDataList and the adapter are left as they are until the
		// next load replaces them.
		HttpUtil.get(SendAPIRequestUtils.apiService, SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response, Object parseResponse) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String rsp = jsonObject.getString("rsp");
					if("succ".equals(rsp)){
						emptyMessage.setVisibility(View.GONE);
						messageList.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
						toast("全部清空了");
					}
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			protected Object parseResponse(String responseBody, boolean isFailure)
					throws Throwable {
				return null;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String errorResponse,
					Object parseResponse) {
				toast();
				dialog.dismiss();
			}
	});
	}
	/**
	 * Message what 1 reloads the list and shows a confirmation toast; other codes are ignored.
	 * Returning false lets the Handler's own handleMessage run as well, which does nothing for a
	 * plain Handler.
	 */
	public Handler aHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getMessge();
				toast("删除成功");
				break;
			default:
				break;
			}
			return false;
		}
	});
}
