/*
 * Static helpers that set the status bar's colour and icon mode for each title bar style, each
 * style pairing a colour with light or dark icons. setTransparentForWindow lets content draw under
 * a transparent bar and then tells every listener registered through addOnFullScreenSetListener.
 * Calls below the needed API level, or with a null activity, do nothing.
 */
package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ctrip.android.basebusiness.OnFullScreenSetListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Status bar colour and mode for the app's title bar styles, and full-screen (transparent bar)
 * layout, telling the registered listeners when a screen goes full screen.
 */
public class CtripStatusBarUtil {
    private static final int BLUE_TITLE_BAR = Color.parseColor("#099FDE");
    private static final int GRAY_TITLE_BAR = Color.parseColor("#F5F5F5");
    /**
     * Guarded by its own monitor; holds no null and no listener twice, as judged by equals.
     */
    private static final List<OnFullScreenSetListener> fullScreenListeners = new ArrayList<>();

    public static void addOnFullScreenSetListener(OnFullScreenSetListener listener) {
        synchronized (fullScreenListeners) {
            if (listener != null && !fullScreenListeners.contains(listener)) fullScreenListeners.add(listener);
        }
    }

    public static void removeOnFullScreenSetListener(OnFullScreenSetListener listener) {
        synchronized (fullScreenListeners) {
            fullScreenListeners.remove(listener);
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) return 0;
        // Looks up the platform's status_bar_height dimension by name; 0 when it is not found or
        // the context is null.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Light mode: dark icons on a light bar (API 23 and up). */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears just the light-status-bar bit, keeping the other visibility flags.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // The bar colour only shows when the window is not translucent and draws the system bar
        // backgrounds itself, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setStatusBarForWhiteTitleBar(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        setStatusBarLightMode(activity, true);
    }

    public static void setStatusBarForH5GrayThemeTitleBar(Activity activity) {
        setStatusBarColor(activity, GRAY_TITLE_BAR);
        setStatusBarLightMode(activity, true);
    }

    public static void setStatusBarForBlueTitleBar(Activity activity) {
        setStatusBarColor(activity, BLUE_TITLE_BAR);
        // The blue bar is dark, so light mode is turned off to give white icons.
        setStatusBarLightMode(activity, false);
    }

    /** Lays the window out under a transparent status bar. */
    public static void setTransparentForWindow(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        List<OnFullScreenSetListener> listeners;
        synchronized (fullScreenListeners) {
            // Listeners are called on a copy made under the lock, so a listener may add or remove
            // listeners during the call, and the lock is not held while they run.
            listeners = new ArrayList<>(fullScreenListeners);
        }
        for (OnFullScreenSetListener l : listeners) l.onFullScreenSet();
    }

    public static void setTransparent(Activity activity) {
        setTransparentForWindow(activity);
    }
}
