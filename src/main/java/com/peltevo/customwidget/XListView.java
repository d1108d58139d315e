/*
 * Pulling down at the top grows a header row that starts at zero height. Releasing it at or beyond
 * mReadyHeight starts a refresh; releasing it short collapses it. The footer loads more when
 * tapped or when scrolling stops on it. mRefreshing and mLoading allow only one request of each
 * kind, and loading more is blocked during a refresh. The owner must call stopRefresh or
 * stopLoadMore when its request ends, or the list stays locked.
 */
package com.peltevo.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevo.R;

/**
 * A ListView with a pull-to-refresh header and a "load more" footer. The header is a real list
 * header, so item positions handed to an OnItemClickListener are offset by 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private String mRefreshTime;
	/**
	 * 60dp in pixels: the header height needed to arm a refresh, and the height the header keeps
	 * while refreshing.
	 */
	private final int mReadyHeight;
	/**
	 * -1 means no down event has been seen, so the first move counts as zero distance.
	 */
	private float mLastY = -1;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mPullLoadEnable;
	/**
	 * Set once this gesture has resized the header, so that the release can be turned into a
	 * cancel.
	 */
	private boolean mPulling;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mReadyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header starts at height 0, so it takes no space until a pull sets one; the false
		// argument makes it unselectable.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mReadyHeight / 4, 0, mReadyHeight / 4);
		mFooter.setText(R.string.xlistview_footer_more);
		mFooter.setVisibility(View.GONE);
		// The footer handles its own click, so it never reaches the list's OnItemClickListener.
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		super.setOnScrollListener(this);
	}

	/** Shows the footer row; loading more is offered only while it is enabled. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Clears any in-flight load state, so a re-enabled footer works at once.
		mLoading = false;
		mFooter.setText(R.string.xlistview_footer_more);
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mRefreshing = false;
		// setHeaderHeight also redraws the header text, which now drops the loading label because
		// mRefreshing is false.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(R.string.xlistview_footer_more);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		showHeaderText();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
		showHeaderText();
	}

	private void showHeaderText() {
		// The loading text takes priority. Otherwise the text switches to the ready text once the
		// height reaches mReadyHeight.
		int text = mRefreshing ? R.string.xlistview_header_loading
				: mHeader.getLayoutParams().height >= mReadyHeight ? R.string.xlistview_header_ready
				: R.string.xlistview_header_normal;
		String s = getResources().getString(text);
		mHeader.setText(mRefreshTime == null ? s
				: s + "\n" + getResources().getString(R.string.xlistview_header_time, mRefreshTime));
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading && !mRefreshing) {
			mLoading = true;
			mFooter.setText(R.string.xlistview_footer_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHeader.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is damped by 1.8: a 90px finger move grows the header by 50px.
			float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The pull applies only when no refresh is running, the list is at its top, and the
			// header is already open or the finger moves down. Returning true keeps the list from
			// scrolling under the pull.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(height + (int) (dy / 1.8f));
				// Keeps the header row pinned to the top while it grows.
				setSelection(0);
				mPulling = true;
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mPulling) {
				// The list saw no move: let it end the gesture without clicking an item.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// Because of the damping, the finger must travel 1.8 × mReadyHeight to arm a refresh;
			// a shorter pull snaps the header shut.
			if (!mRefreshing && height > 0) {
				if (height >= mReadyHeight) {
					mRefreshing = true;
					setHeaderHeight(mReadyHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the footer by scrolling loads the next page, as tapping it does.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
