/*
 * Keeps process-wide static references to the Application and a Context, and counts the activities
 * that have been created but not yet destroyed. setApplication attaches the counting lifecycle
 * callback whenever a new non-null Application replaces the stored one. getCurrentActivity asks
 * the provider stored by FoundationLibConfig.init, so init must run before it is called.
 */
package ctrip.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public final class FoundationContextHolder {
    private static Application mainApplication;
    public static Context context = null;

    public static Application getApplication() {
        return mainApplication;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Delegates to the provider; before FoundationLibConfig.init has stored one, the provider is
     * null and this call throws NullPointerException.
     */
    public static Activity getCurrentActivity() {
        return FoundationLibConfig.getBaseInfoProvider().getCurrentActivity();
    }

    public static void setApplication(Application app) {
        // Passing the same Application again registers nothing, so repeated calls with one app do
        // not count each activity twice.
        if (mainApplication != app && app != null) {
            app.registerActivityLifecycleCallbacks(new ActivityCounter());
        }
        mainApplication = app;
    }

    /** The number of activities created and not yet destroyed. */
    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Volatile, so a read on another thread sees the latest value written by the lifecycle
     * callbacks.
     */
    private static volatile int activityCount = 0;

    private static class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The guard keeps the count at zero or above when a destroy arrives for an activity
            // created before the callback was registered.
            if (activityCount > 0) activityCount--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    public static void setContext(Context c) {
        context = c;
    }
}
