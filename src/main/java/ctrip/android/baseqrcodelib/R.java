package ctrip.android.baseqrcodelib;

public final class R {

    public static final class drawable {
        public static final int baseqrcode_back_btn = 2130837591;
        public static final int baseqrcode_flashlight_off_icon = 2130837592;
        public static final int baseqrcode_flashlight_on_icon = 2130837593;
        public static final int baseqrcode_scanline_ico = 2130837594;
        public static final int baseqrcode_selector_flashlight = 2130837595;
    }

    public static final class id {
        public static final int auto_focus = 2131820549;
        public static final int back_btn = 2131820782;
        public static final int decode = 2131820558;
        public static final int decode_failed = 2131820559;
        public static final int decode_succeeded = 2131820560;
        public static final int flashlight_ckbox = 2131820783;
        public static final int preview_surfaceview = 2131820780;
        public static final int qrfinder_view = 2131820781;
        public static final int quit = 2131820579;
        public static final int restart_preview = 2131820581;
        public static final int return_scan_result = 2131820582;
    }

    public static final class layout {
        public static final int activity_base_qrscan = 2130968603;
    }

    public static final class color {
        public static final int baseqrcode_blood_red = 2131689503;
        public static final int baseqrcode_blood_red_aaa = 2131689504;
        public static final int baseqrcode_possible_result_points = 2131689505;
        public static final int baseqrcode_ui_bg_divider9 = 2131689506;
        public static final int baseqrcode_viewfinder_mask = 2131689507;
    }

    public static final class string {
        public static final int app_name = 2131361822;
        public static final int baseqrcode_scan_guide = 2131362094;
    }

    public static final class raw {
        public static final int common_voice_1 = 2131296258;
    }
}
