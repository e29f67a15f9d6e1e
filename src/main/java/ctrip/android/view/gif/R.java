package ctrip.android.view.gif;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class string {
        public static final int app_name = 0x7f0a001e;
    }
}
