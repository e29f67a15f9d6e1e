package ctrip.business.communication;

public final class R {
    public static final class anim {
        public static final int toast_enter = 0x7f05004f;
        public static final int toast_exit = 0x7f050050;
    }
    public static final class layout {
        public static final int foundation_base_ui = 0x7f04008c;
    }
    public static final class string {
        public static final int communication_name = 0x7f0a016d;
    }
    public static final class style {
        public static final int ToastCompat = 0x7f0c0183;
        public static final int ToastCompat_Animation = 0x7f0c0184;
    }
}
