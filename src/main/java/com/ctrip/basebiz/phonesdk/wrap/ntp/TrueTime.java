/*
 * Supplies a network time for the SDK through a static SntpClient shared by every TrueTime object.
 * getTimeNow sends a fresh request to the configured host on each call and passes the returned
 * response times to sntpTime; any failure falls back to the device clock. The with* setters store
 * the host, the timeout and the limits that every request uses, and each returns INSTANCE for
 * chaining. initialize sends a request only while the client does not report itself initialized.
 */
package com.ctrip.basebiz.phonesdk.wrap.ntp;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

/*
 * Singleton that obtains the current time through an SNTP request
 */
public class TrueTime {

    private final static String TAG = TrueTime.class.getSimpleName();
    private final static TrueTime INSTANCE = new TrueTime();

    /**
     * The client and the four limits below are static, so a with* call on any TrueTime object
     * changes them for all callers; only _ntpHost belongs to each object.
     */
    private static final SntpClient SNTP_CLIENT = new SntpClient();
    private static float _rootDelayMax = 100;
    private static float _rootDispersionMax = 100;
    private static int _serverResponseDelayMax = 200;
    /**
     * 30 * 1000 = 30000 ms, so a request waits up to 30 seconds by default.
     */
    private static int _udpSocketTimeoutInMillis = 30 * 1000;
    private String _ntpHost = "1.us.pool.ntp.org";

    public static TrueTime build() {
        return INSTANCE;
    }

    public static void clearCachedInfo(Context context) {

    }

    public static boolean isInitialized() {
        return SNTP_CLIENT.wasInitialized();
    }

    static synchronized void saveTrueTimeInfoToDisk() {
        if (!SNTP_CLIENT.wasInitialized()) {

        }
    }

    void cacheTrueTimeInfo(final long[] responseTimes) {
        SNTP_CLIENT.cacheTrueTimeInfo(responseTimes);
    }

    /**
     * This may block for as long as the network request takes. Any Exception, including the
     * IOException from requestTime, yields System.currentTimeMillis(), so the caller cannot tell
     * which clock produced the value.
     */
    public long getTimeNow() {
        long time;
        try {
            final long[] responseTimes = requestTime(_ntpHost);
            time = SNTP_CLIENT.sntpTime(responseTimes);
        } catch (final Exception e) {
            time = System.currentTimeMillis();
        }
        return time;
    }


    /**
     * Executes a SNTP request and initializes the TrueTime client.
     *
     * @throws IOException in case something goes wrong while performing the SNTP request
     */
    public void initialize() throws IOException {
        // Uses the host set by withNtpHost, or the default host if it was never set.
        initialize(_ntpHost);
        saveTrueTimeInfoToDisk();
    }

    protected void initialize(final String ntpHost) throws IOException {
        // The response times are discarded here; this call only takes effect through whatever the
        // request does to SNTP_CLIENT.
        if (!isInitialized()) {
            requestTime(ntpHost);
        }
    }

    long[] requestTime(final String ntpHost) throws IOException {
        // The arguments go in a fixed order: host, root delay limit, root dispersion limit, server
        // response delay limit, socket timeout.
        return SNTP_CLIENT.requestTime(ntpHost, _rootDelayMax, _rootDispersionMax, _serverResponseDelayMax, _udpSocketTimeoutInMillis);
    }

    public synchronized TrueTime withConnectionTimeout(final int connectionTimeoutInMillis) {
        _udpSocketTimeoutInMillis = connectionTimeoutInMillis;
        // The setters return INSTANCE rather than this, so chaining always continues on the shared
        // object.
        return INSTANCE;
    }

    public synchronized TrueTime withLoggingEnabled(final boolean loggingEnabled) {
        return INSTANCE;
    }

    public synchronized TrueTime withNtpHost(final String ntpHost) {
        _ntpHost = ntpHost;
        return INSTANCE;
    }

    public synchronized TrueTime withRootDelayMax(final float rootDelayMax) {
        // The new value is compared with the value currently stored, not with the default of 100.
        if (rootDelayMax > _rootDelayMax) {
            String.format(Locale.getDefault(), "The recommended max rootDelay value is %f. You are setting it at %f", _rootDelayMax, rootDelayMax);
        }
        _rootDelayMax = rootDelayMax;
        return INSTANCE;
    }

    public synchronized TrueTime withRootDispersionMax(final float rootDispersionMax) {
        if (rootDispersionMax > _rootDispersionMax) {
            String.format(Locale.getDefault(), "The recommended max rootDispersion value is %f. You are setting it at %f", _rootDispersionMax, rootDispersionMax);
        }
        _rootDispersionMax = rootDispersionMax;
        return INSTANCE;
    }

    public synchronized TrueTime withServerResponseDelayMax(final int serverResponseDelayMax) {
        _serverResponseDelayMax = serverResponseDelayMax;
        return INSTANCE;
    }


    public synchronized TrueTime withSharedPreferences(final Context context) {
        return INSTANCE;
    }
}
