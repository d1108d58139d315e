/*
 * Shows one message passed in the "msginfo" extra: its title, its HTML body rendered as text and
 * its formatted time. findViews reads the extra and the views, and init then fills them, so init
 * depends on findViews having run first. Tapping the body opens the body's link in MessageWebView,
 * and the close button finishes the screen.
 */
package com.peltevo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevo.base.BaseActivity;
import com.peltevo.bean.MessgeDataList;
import com.peltevo.utils.StringUtils;
import com.peltevo.webview.MessageWebView;

/**
 * 消息详情
 */
public class MessageDetailsActivity extends BaseActivity {
	private TextView tvTitle, tvCont, tvTime;
	private ImageView close;
	private MessgeDataList message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_message_details);
		// init reads this with no null check, so the extra must be present.
		message = (MessgeDataList) getIntent().getSerializableExtra("msginfo");
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvCont = (TextView) findViewById(R.id.text_cont);
		tvTime = (TextView) findViewById(R.id.text_time);
		close = (ImageView) findViewById(R.id.close);
	}

	@Override
	protected void init() {

		tvTitle.setText(message.getTitle());
		// The body is shown rendered, but the raw HTML is kept in message for the link lookup on
		// click.
		tvCont.setText(Html.fromHtml(message.getComment()));
		Log.d("mmmmmmmmm",message.getComment());
		tvTime.setText(StringUtils.getDataOne(message.getTime()));
		tvCont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A message without a link opens nothing.
				int href = message.getComment().indexOf("href=");
				if (href < 0) return;
				// indexOf finds only the first href, so only the first link opens. The offset of 6
				// skips the six characters of href=".
				Intent intent=new Intent(MessageDetailsActivity.this,MessageWebView.class);
				// The URL is cut from between the quotes of the link's href. For example,
				// <a href="u"> gives u.
				intent.putExtra("url", message.getComment().substring(href+6,message.getComment().indexOf('"',href+6)));
				startActivity(intent);
			}
		});	
	}

	@Override
	protected void setListeners() {

		// widgetClick below finishes the screen for R.id.close.
		close.setOnClickListener(this);
	}

	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * A clickable span that starts MessageWebView on click and draws its text without an
	 * underline.
	 */
	class NolineClickSpan extends ClickableSpan {
		private String URL;
		private Context mContext;

		public NolineClickSpan(Context mContext, String URL) {
			this.mContext = mContext;
			this.URL = URL;
		}

		@Override
		public void onClick(View widget) {
			Bundle bundle = new Bundle();
			bundle.putString("URL", URL);
			Intent intent = new Intent(mContext, MessageWebView.class);
			mContext.startActivity(intent);
		}

		/**
		 * 可以设置超链接样式
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// super applies the default link style first, and the underline is then switched off,
			// so the order of these two calls matters.
			super.updateDrawState(ds);
			ds.setUnderlineText(false); // 去掉下划线
		}
	}

}
