/*
 * Builds a slide showing only its image. Each getView call inflates a fresh render_type_default
 * layout with no parent, since the pager adds it. It then binds the slider_image through
 * bindEventAndShow.
 */
package cn.dalvavex.infiniteindicator.slideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.dalvavex.infiniteautoscroolview.R;

/** A slide that shows just its image. */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.render_type_default, null);
		bindEventAndShow(v, (ImageView) v.findViewById(R.id.slider_image));
		return v;
	}
}
