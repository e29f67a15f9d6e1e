package ctrip.foundation.util;

import android.util.Log;

/** The app's log: messages go to the Android log under the given tag. */
public class LogUtil {
    public static void e(String msg, Throwable e) {
        Log.e("CtripLog", msg, e);
    }
}
