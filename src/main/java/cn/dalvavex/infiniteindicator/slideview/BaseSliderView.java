/*
 * Holds one slide's settings, chained through setters that return this: the image address, scale
 * type, click listener and a bundle of extras. A subclass builds the slide's view in getView and
 * passes it to bindEventAndShow. That method wires the click, applies the scale type and starts
 * the image load through the ImageLoader singleton.
 */
package cn.dalvavex.infiniteindicator.slideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cn.dalvavex.infiniteautoscroolview.R;

/**
 * One slide of an InfiniteIndicatorLayout: an image loaded from its address, with a click listener
 * and a bundle of extras.
 */
public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	public enum ScaleType {
		Fit
	}

	protected final Context mContext;
	/**
	 * Extras for callers to attach data to a slide, such as something to act on in the click
	 * listener; getBundle returns this same instance.
	 */
	private final Bundle mBundle = new Bundle();
	private String mUrl;
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mListener = listener;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/** The view of the slide. */
	public abstract View getView();

	/** Loads the image into the target, hides the loading bar when done, and reports clicks. */
	protected void bindEventAndShow(final View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so one set after the view was bound still
				// gets the click.
				if (mListener != null) {
					mListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		// Fit stretches the image to the view's bounds; any other type centres it unscaled.
		target.setScaleType(mScaleType == ScaleType.Fit ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER);
		ImageLoader.getInstance().displayImage(mUrl, target, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				// The slide's layout must contain R.id.loading_bar; it is hidden both when the
				// load completes and when it fails, so it never stays up after a load ends.
				v.findViewById(R.id.loading_bar).setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason reason) {
				v.findViewById(R.id.loading_bar).setVisibility(View.GONE);
			}
		});
	}
}
