package cn.dalvavex.infiniteautoscroolview;

public final class R {
	public static final class attr {
		public static final int centered = 2130771968;
		public static final int ci_width = 2130772009;
		public static final int ci_height = 2130772010;
		public static final int ci_margin = 2130772011;
		public static final int ci_animator = 2130772012;
		public static final int ci_drawable = 2130772013;
		public static final int fillColor = 2130772015;
		public static final int pageColor = 2130772016;
		public static final int radius = 2130772017;
		public static final int selectedColor = 2130771973;
		public static final int strokeColor = 2130772018;
		public static final int strokeWidth = 2130771974;
		public static final int unselectedColor = 2130771976;
		public static final int vpiCirclePageIndicatorStyle = 2130772206;
		public static final int indicator_type = 2130772034;
	}
	
	public static final class style {
		public static final int BottomLeft = 2131361959;//左下
		public static final int BottomRight = 2131361960;//右下
		public static final int Center = 2131361961;//居中
		public static final int CenterBottom = 2131361962;//底部居中
		public static final int CenterTop = 2131361963;//顶部居中
		public static final int CenterTopLeft = 2131361964;//左上
		public static final int CenterTopRight = 2131361965;//右上
		public static final int AnimLineIndicator = 2131361910;//线形
	}
	
	public static final class id {
		// Dot style indicators
		public static final int indicator_anim_circle = 2131623971;
		// Line style indicators
		public static final int indicator_anim_line = 2131623972;
		public static final int slider_image = 2131624484;
		public static final int view_pager = 2131624401;
		public static final int indicator_default = 2131623973;
		public static final int default_center_indicator = 2131624402;//居中
		public static final int default_center_bottom_indicator = 2131624403;//底部居中
		public static final int default_bottom_right_indicator = 2131624404;//右下
		public static final int default_bottom_left_indicator = 2131624405;//左下
		public static final int default_center_top_indicator = 2131624406;//顶部居中
		public static final int default_center_top_right_indicator = 2131624407;//右上
		public static final int default_center_top_left_indicator = 2131624408;//左上
		public static final int loading_bar = 2131624485;
		public static final int image = 2131623999;
	}
	
	public static final class layout {
		// Dot style indicators
		public static final int layout_anim_circle_indicator = 2130968712;
		// Line style indicators
		public static final int layout_anim_line_indicator = 2130968713;
		public static final int layout_default_indicator = 2130968714;
		public static final int item_page = 2130968710;
		public static final int render_type_default = 2130968764;
	}
	
	public static final class bool {
		public static final int default_circle_indicator_centered = 2131427335;
		public static final int default_circle_indicator_snap = 2131427336;
	}
	
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131296275;
		public static final int activity_vertical_margin = 2131296325;
		public static final int default_circle_indicator_radius = 2131296332;
		public static final int default_circle_indicator_stroke_width = 2131296333;
		public static final int anim_circle_indicator_height = 2131296327;
		public static final int page_margin = 2131296361;
	}
	
	public static final class color {
		public static final int default_circle_indicator_fill_color = 2131558428;
		public static final int default_circle_indicator_page_color = 2131558429;
		public static final int default_circle_indicator_stroke_color = 2131558430;
		public static final int blue = 2131558412;
		public static final int red = 2131558471;
	}
		
	public static final class styleable {
		// AnimIndicator styleable
		public static final int[] AnimIndicator = {
				//ci_width ci_height ci_margin
				//ci_animator ci_drawable
				R.attr.ci_width, R.attr.ci_height, R.attr.ci_margin, R.attr.ci_animator, R.attr.ci_drawable };
		public static final int AnimIndicator_ci_width = 0;
		public static final int AnimIndicator_ci_height = 1;
		public static final int AnimIndicator_ci_margin = 2;
		public static final int AnimIndicator_ci_animator = 3;
		public static final int AnimIndicator_ci_drawable = 4;
		
		
		public static final int[] CirclePageIndicator = {
			
			/* Orientation of the indicator */
			 android.R.attr.orientation, 
			/* Background drawable to use behind the indicators */
			android.R.attr.background,
			/* Set whether indicator should be centered */
			R.attr.centered,
			/* Set the width of the indicator stroke */
			R.attr.strokeWidth,
			/* Set the color to fill active page */
			R.attr.fillColor,
			/* Set the color of inactive page */
			R.attr.pageColor,
			/* Set the radius of indicator */
			R.attr.radius,
			/* Set the color of the indicator stroke */
			R.attr.strokeColor };
			
			
		public static final int CirclePageIndicator_android_orientation = 0;
		
		public static final int CirclePageIndicator_android_background = 1;
		
		public static final int CirclePageIndicator_centered = 2;
		
		public static final int CirclePageIndicator_strokeWidth = 3;
		
		public static final int CirclePageIndicator_fillColor = 4;
		
		public static final int CirclePageIndicator_pageColor = 5;
		
		public static final int CirclePageIndicator_radius = 6;
		
		public static final int CirclePageIndicator_strokeColor = 7;
		
		public static final int InfiniteIndicatorLayout_indicator_type= 0;

		public static final int[] InfiniteIndicatorLayout = {
				R.attr.indicator_type };

		public static final int[] ViewPagerIndicator = { R.attr.vpiCirclePageIndicatorStyle };

		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		
		
	}
	
	public static final class string {
		public static final int app_name = 2131230751;
	}
	
	public static final class drawable {
		public static final int white_radius = 2130837717;
		public static final int balck_radius_square = 2130837569;
	}
	
	public static final class integer {
		public static final int default_circle_indicator_orientation = 2131492868;
	}
	
	public static final class animator {
		public static final int scale_with_alpha = 2131099648;
		public static final int translation_and_rotate = 2131099649;
	}
}
