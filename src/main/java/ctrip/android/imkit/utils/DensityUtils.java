/*
 * Converts dp values to pixels and reads the status bar height and the screen size in pixels.
 * dp2px falls back on, and the screen getters always use, the application context from
 * BaseContextUtil, while getStatusBarHeight needs the caller's own context.
 */
package ctrip.android.imkit.utils;

import android.content.Context;
import android.view.WindowManager;

import java.lang.reflect.Field;

import ctrip.android.imlib.sdk.utils.BaseContextUtil;

public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        // A zero dp returns 0 without touching any resources. Otherwise adding 0.5 before the int
        // cast rounds positive results to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, which becomes 28.
        return dp == 0 ? 0 : (int)((float)dp * (context != null ? context : BaseContextUtil.getApplicationContext()).getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;

        try {
            // the status bar height is only exposed through the internal dimen resources
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            // The field read above yields a resource id, and the context turns it into pixels. Any
            // failure on the way, including a null context, is caught below and leaves the result
            // at 0.
            statusHeight = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusHeight;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager)BaseContextUtil.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager)BaseContextUtil.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
