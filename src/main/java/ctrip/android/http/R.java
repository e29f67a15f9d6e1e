package ctrip.android.http;

public final class R {
    public static final class string {
        public static final int httplib_name = 2131362203;
    }
}
