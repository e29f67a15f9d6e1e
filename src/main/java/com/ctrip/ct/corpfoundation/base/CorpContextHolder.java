/*
 * Static holders for the application, an optional separate context and a main-thread handler, for
 * code that has no context of its own; setApplication or setContext must run first, or getContext
 * returns null.
 */
package com.ctrip.ct.corpfoundation.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application, its context and a handler on the main thread for code that has none.
 */
public class CorpContextHolder {

    private static Application application;
    private static Context context;
    private static Handler uiHandler;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        // A context given to setContext wins; otherwise the application stands in.
        return context != null ? context : application;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void initMainHandler() {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getUIHandler() {
        // The handler is made on first use, so callers get one even if initMainHandler never ran.
        if (uiHandler == null) {
            initMainHandler();
        }
        return uiHandler;
    }
}
