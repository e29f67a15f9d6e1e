package ctrip.android.httpv2;

/**
 * Runs the client's requests; when HTTP is found unusable (DNS hijacked), retries go through the
 * proxy.
 */
public class CTHTTPClientExecutor {
    private static volatile boolean needProxyRequest;

    public static void setNeedProxyRequest(boolean need) {
        needProxyRequest = need;
    }

    public static boolean isNeedProxyRequest() {
        return needProxyRequest;
    }
}
