package ctrip.foundation;

public final class R {

    public static final class style {
        public static final int ToastCompat = 2131493251;
        public static final int ToastCompat_Animation = 2131493252;
    }

    public static final class anim {
        public static final int toast_enter = 2131034191;
        public static final int toast_exit = 2131034192;
    }

    public static final class layout {
        public static final int foundation_base_ui = 2130968716;

        public layout() {
        }
    }

    public R() {
    }
}
