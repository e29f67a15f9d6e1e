// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the window's display metrics, set when an instance starts.
package com.facebook.react.uimanager;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayMetricsHolder {
    private static DisplayMetrics sWindowDisplayMetrics;

    public static void initDisplayMetricsIfNotInitialized(Context context) {
        if (sWindowDisplayMetrics == null) {
            sWindowDisplayMetrics = new DisplayMetrics();
            sWindowDisplayMetrics.setTo(context.getResources().getDisplayMetrics());
        }
    }

    public static DisplayMetrics getWindowDisplayMetrics() {
        return sWindowDisplayMetrics;
    }
}
