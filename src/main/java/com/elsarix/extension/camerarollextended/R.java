package com.elsarix.extension.camerarollextended;

public final class R {
	private R() { }

	public static final class id
	{
		private id() { }

		public static final int category_btn = 0x7f080083;
		public static final int size = 0x7f0801c4;
		public static final int footer = 0x7f0800fe;
		public static final int image = 0x7f08011a;
		public static final int btn_back_txt = 0x7f08007a;
		public static final int cover = 0x7f0800a8;
		public static final int name = 0x7f080170;
		public static final int commit = 0x7f08009c;
		public static final int grid = 0x7f080107;
		public static final int image_grid = 0x7f08011b;
		public static final int timeline_area = 0x7f080209;
		public static final int preview = 0x7f080199;
		public static final int btn_back = 0x7f080079;
		public static final int indicator = 0x7f08011e;
		public static final int checkmark = 0x7f08008e;
		public static final int mask = 0x7f080134;
	}
	
	
	public static final class color
	{
		private color() { }

		public static final int default_text_color = 0x7f050046;
		public static final int folder_text_color = 0x7f05007d;
	}
	
	
	public static final class dimen
	{
		private dimen() { }

		public static final int space_size = 0x7f06023b;
		public static final int folder_cover_size = 0x7f060097;
		public static final int image_size = 0x7f06009f;
	}
	
	
	public static final class drawable
	{
		private drawable() { }

		public static final int action_btn = 0x7f070058;
		public static final int asv = 0x7f07005a;
		public static final int asy = 0x7f07005b;
		public static final int btn_back = 0x7f07005f;
		public static final int btn_selected = 0x7f070068;
		public static final int btn_unselected = 0x7f070069;
		public static final int default_error = 0x7f07007f;
		public static final int default_check = 0x7f07007d;
		public static final int default_check_s = 0x7f07007e;
		public static final int ic_menu_back = 0x7f0700a1;
		public static final int selector_indicator = 0x7f0700d9;
		public static final int text_indicator = 0x7f0700e2;
	}
	
	
	public static final class layout
	{
		private layout() { }

		public static final int cmp_customer_actionbar = 0x7f0b0020;
		public static final int fragment_multi_image = 0x7f0b0040;
		public static final int list_item_folder = 0x7f0b0042;
		public static final int list_item_camera = 0x7f0b0041;
		public static final int activity_default = 0x7f0b001c;
		public static final int list_item_image = 0x7f0b0043;
	}
	
	
	public static final class string
	{
		private string() { }
		public static final int app_name = 0x7f0f0028;
		public static final int btn_back = 0x7f0f002f;
		public static final int btn_category = 0x7f0f0030;
		public static final int btn_done = 0x7f0f0031;
		public static final int btn_gone = 0x7f0f0032;
		public static final int camera_text = 0x7f0f0040;
		public static final int camerarollextended_extensionid = 0x7f0f0041;
		public static final int folder_all = 0x7f0f006a;
		public static final int msg_amount_limit = 0x7f0f0098;
		public static final int msg_no_camera = 0x7f0f0099;
		public static final int preview = 0x7f0f00c6;
		public static final int timeline_area = 0x7f0f00d4;
		public static final int timeline_area_date = 0x7f0f00d5;
	}
}
