package ctrip.foundation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Static holder. Both fields stay null until their setters run.
 */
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
     * Before FoundationLibConfig.init the provider is null, so this call throws.
     */
    public static Activity getCurrentActivity() {
        return FoundationLibConfig.getBaseInfoProvider().getCurrentActivity();
    }

    public static void setApplication(Application app) {
        mainApplication = app;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
