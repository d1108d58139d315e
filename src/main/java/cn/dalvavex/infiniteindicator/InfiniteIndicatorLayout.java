/*
 * Shows a pager of slides that turns to the next slide by itself every INTERVAL milliseconds,
 * wrapping from the last slide to the first. Slides are appended to sliders, and the adapter reads
 * its count and pages from that list. Each page change and each added slide refreshes the
 * "n/total" indicator text. The turning loop is the self-reposting Runnable next: startAutoScroll
 * starts it and detaching from the window stops it.
 */
package cn.dalvavex.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvavex.infiniteautoscroolview.R;
import cn.dalvavex.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of slides that scrolls by itself, from the last slide round to the first, with an
 * indicator of the slide shown ("2/3") at the chosen position.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

	/**
	 * Delay in milliseconds before the first turn and between every later turn.
	 */
	private static final long INTERVAL = 4000;

	/** Where the indicator sits, by the id of its view. */
	public enum IndicatorPosition {
		Center_Bottom(R.id.default_center_bottom_indicator);

		final int id;

		IndicatorPosition(int id) {
			this.id = id;
		}
	}

	/**
	 * Only ever appended to, so slide positions never shift and the adapter's count only grows.
	 */
	private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
	private final ViewPager pager;
	/**
	 * Built on the thread that constructs the view, so next runs on that UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Null until setIndicatorPosition picks one; showPosition writes nothing until then.
	 */
	private TextView indicator;

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the view itself, so identity is the
			// whole test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getView is called afresh each time a page is instantiated; for DefaultSliderView
			// that is a newly inflated view and a new image load.
			View v = sliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the start: with 3 slides on item 2, (2 + 1) % 3 = 0. The size is never zero
			// here, because only startAutoScroll posts this and it needs two or more slides.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size());
			handler.postDelayed(this, INTERVAL);
		}
	};

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_default_indicator, this, true);
		pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition();
			}
		});
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		adapter.notifyDataSetChanged();
		showPosition();
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		indicator = (TextView) findViewById(position.id);
		indicator.setVisibility(VISIBLE);
		showPosition();
	}

	public void startAutoScroll() {
		// Any pending turn is dropped first, so calling this twice does not run two loops at
		// double speed.
		handler.removeCallbacks(next);
		if (sliders.size() > 1) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop so it does not keep running after the view is gone.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private void showPosition() {
		if (indicator != null) {
			// Shows the 1-based page over the count; item 0 of 3 reads "1/3".
			indicator.setText((pager.getCurrentItem() + 1) + "/" + sliders.size());
		}
	}
}
