package cm.pass.sdk;

public final class R {
    private R() {}

    public static final class anim {
        public static final int umcsdk_anim_loading = 2130772025;

        private anim() {}
    }

    public static final class drawable {
		public static final int umcsdk_check_image =  2131231130;
		
		public static final int umcsdk_dialog_loading =  2131231131;

        public static final int umcsdk_loading =  2131231132;

		public static final int umcsdk_login_btn_bg =  2131231133;

		public static final int umcsdk_login_btn_normal =  2131231134;

		public static final int umcsdk_login_btn_press = 2131231135;

		public static final int umcsdk_login_btn_unable = 2131231136;
 
		public static final int umcsdk_return_bg = 2131231137;

		public static final int umcsdk_uncheck_image = 2131231138;

        private drawable() {}
    }
}
