/*
 * Lists member messages in swipeable rows, each with a title, an HTML-rendered body and a
 * formatted time. Through BaseSwipeAdapter, rows are inflated in generateView and bound in
 * fillValues, and R.id.swipe is named as the swipe layout for every position. Tapping the row's
 * menu area asks for confirmation, then sends b2c.member.delete_member_msg with the message's
 * comment_id and the member id from the constructor. On a "succ" reply the Handler receives
 * message 1 and that row's swipe layout is closed.
 */
package com.peltevo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevo.R;
import com.peltevo.bean.MessgeDataList;
import com.peltevo.swipe.BaseSwipeAdapter;
import com.peltevo.swipe.SimpleSwipeListener;
import com.peltevo.swipe.SwipeLayout;
import com.peltevo.utils.HttpUtil;
import com.peltevo.utils.SendAPIRequestUtils;
import com.peltevo.utils.StringUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseSwipeAdapter {

	private final Context mContext;
	private final List<MessgeDataList> list;
	/**
	 * Overwritten in fillValues with the entry being bound, so it holds only the last one.
	 */
	private MessgeDataList m;
	private final int memberId;
	private final Handler mHandler;

	public MessageAdapter(Context contetx, List<MessgeDataList> list,int memberId,Handler mHandler) {
		this.mContext = contetx;
		this.list = list;
		this.memberId = memberId;
		this.mHandler = mHandler;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflating with parent and false takes layout params from the parent without attaching
		// the row to it.
		return LayoutInflater.from(mContext).inflate(R.layout.list_message_info, parent,false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// The swipe layout of the row being filled; a listener is added on every fill, and this one
		// does nothing when the row opens.
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {

			}
		});
		convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("删除消息");
				builder.setMessage("确定要删除吗?");
				builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// comment_id is stored as a string and parsed here; Integer.valueOf throws
						// NumberFormatException if it is not a plain integer. The swipe layout is
						// passed so the reply can close this row.
						deleteMessage(Integer.valueOf(list.get(position).getComment_id()),memberId,swipeLayout);
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		TextView msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
		TextView msgCont = (TextView) convertView.findViewById(R.id.msg_cont);
		TextView msgTime = (TextView) convertView.findViewById(R.id.msg_time);
		m= list.get(position);
		msgTitle.setText(m.getTitle());
		// The body is treated as HTML, so its markup is rendered rather than shown as text.
		msgCont.setText(Html.fromHtml(m.getComment()));
		msgTime.setText(StringUtils.getDataOne(m.getTime()));
	}

	/**
	 * No loading dialog is shown; a network failure only shows a toast, and a JSONException only
	 * prints the stack trace.
	 */
	private void deleteMessage(int commentId, int memberid, final SwipeLayout swipeLayout) {
		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.delete_member_msg");
		SendAPIRequestUtils.params.put("member_id",memberid);
		SendAPIRequestUtils.params.put("comment_id",commentId);
		HttpUtil.get(SendAPIRequestUtils.apiService,SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params),new BaseJsonHttpResponseHandler<Object>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
					try {
						JSONObject jsonObject = new JSONObject(rawJsonResponse);
						String rsp = jsonObject.getString("rsp");
						if ("succ".equals(rsp)) {
							Message m = mHandler.obtainMessage();
							m.what = 1;
							mHandler.sendMessage(m);
							// On "succ" the handler gets what 1 and the row's swipe layout is
							// closed. Any other rsp value does nothing.
							swipeLayout.close();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected Object parseResponse(String s, boolean b) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
					Toast.makeText(mContext, mContext.getResources().getText(R.string.network_connectionless), Toast.LENGTH_SHORT).show();
				}
			});
	}
}
