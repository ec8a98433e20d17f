package com.jalriro.widget;

public final class R {
	public static final class attr {
		public static final int height_ratio = com.milazo.scapp.R.attr.height_ratio;
		public static final int width_ratio = com.milazo.scapp.R.attr.width_ratio;
	}
	public static final class styleable {
		public static final int AspectRatioImageView[] = com.milazo.scapp.R.styleable.AspectRatioImageView;
		public static final int AspectRatioImageView_height_ratio = com.milazo.scapp.R.styleable.AspectRatioImageView_height_ratio;
		public static final int AspectRatioImageView_width_ratio = com.milazo.scapp.R.styleable.AspectRatioImageView_width_ratio;
	};
	public static final class  string{
		public static final int app_name=com.milazo.scapp.R.string.app_name;
	}
}
