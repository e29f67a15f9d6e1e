/*
 * Counts the activities that are started and not yet stopped, and reports only the steps of that
 * count between zero and one. init builds and registers the single shared instance, get returns it
 * (null before init), and addListener adds to the set notified on those steps.
 */
package ctrip.android.imlib.sdk.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and goes
 * to the background (its last activity stops). init registers it once with the application.
 */
public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Written only inside the synchronized init; get reads it without the lock.
     */
    private static LifecycleCallback instance;
    /**
     * Copy-on-write, so each notification loop walks a snapshot and a listener added meanwhile
     * cannot break it; adding one listener twice notifies it twice.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    public static synchronized LifecycleCallback init(Application application) {
        if (instance == null) {
            instance = new LifecycleCallback();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static LifecycleCallback get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the count from before this start: going from 0 to 1
        // notifies, going from 1 to 2 does not.
        if (started++ == 0) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop without a matching start from pushing the count below zero; only
        // the step from 1 to 0 notifies.
        if (started > 0 && --started == 0) {
            for (Listener l : listeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
