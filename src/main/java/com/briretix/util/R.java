package com.briretix.util;

public final class R {
	public static final class styleable {
		public static final int[] FlowLayout = { android.R.attr.gravity };

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#gravity} attribute's value can be
		 * found in the {@link #FlowLayout} array.
		 * 
		 * @attr name android:gravity
		 */
		public static final int FlowLayout_android_gravity = 0;
		public static final int[] FlowLayout_Layout = { android.R.attr.layout_gravity };

		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#layout_gravity} attribute's value
		 * can be found in the {@link #FlowLayout_Layout} array.
		 * 
		 * @attr name android:layout_gravity
		 */
		public static final int FlowLayout_Layout_android_layout_gravity = 0;
	};

	public static final class layout {
		public static final int left_menu_button = 0x7f04006f;
	}
	
	public static final class id {
		public static final int iv_image = 0x7f0f015d;
		public static final int tv_text = 0x7f0f015e;
	}
	public static final class drawable {
		public static final int left_menu_bt_bg = 0x7f0200b6;
	}
}
