/*
 * Base for a module's Bus entry, keyed by the host fixed at construction; subclasses answer data
 * jobs and URL jobs, each in a direct and a callback form.
 */
package ctrip.android.bus;

import android.content.Context;

/**
 * A module's entry on the Bus: it answers the jobs whose names start with its host.
 */
public abstract class BusObject {
    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * Hook run once by DefaultBusObjectProvider.register, just before the object becomes findable.
     */
    public void onBundleCreate() {
    }

    public abstract Object doDataJob(Context context, String jobKey, Object... params);

    public abstract void doAsyncDataJob(Context context, String jobKey, AsyncCallResultListener listener, Object... params);

    public abstract Object doURLJob(Context context, String jobKey);

    public abstract void doAsyncURLJob(Context context, String jobKey, AsyncCallResultListener listener);

    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... results);
    }
}
