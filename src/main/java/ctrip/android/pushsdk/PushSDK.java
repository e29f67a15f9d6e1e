// The push service client: it keeps the server settings and the registered token. The connection
// to the push server is not written yet, so no message arrives.
package ctrip.android.pushsdk;

import android.content.Context;

public class PushSDK {

    private static PushSDK instance;

    private final Context context;
    private boolean logEnabled;
    private String host;
    private int port;
    private String token;
    private boolean started;

    private PushSDK(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushSDK getInstance(Context context) {
        if (instance == null) {
            instance = new PushSDK(context);
        }
        return instance;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public void setServerConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void registerApp(String token) {
        this.token = token;
    }

    /** Starts only once the server and the token are set. */
    public void startPush() {
        started = host != null && token != null;
    }
}
