package ctrip.foundation.ping;

import java.net.InetAddress;

/**
 * Measures how long a host takes to answer a reachability probe and tells the listener the
 * elapsed milliseconds, or -1 when it did not answer.
 */
public class HostPinger {
    private static final int TIMEOUT_MS = 3000;

    public interface HostPingFinishedListener {
        void onHostPingFinished(String host, float timeElapsed);
    }

    private final HostPingFinishedListener listener;

    public HostPinger(HostPingFinishedListener listener) {
        this.listener = listener;
    }

    /** Blocks for at most the probe timeout. */
    public void pingHost(String host) {
        float elapsed = -1;
        try {
            long start = System.nanoTime();
            if (InetAddress.getByName(host).isReachable(TIMEOUT_MS)) {
                elapsed = (System.nanoTime() - start) / 1000000f;
            }
        } catch (Exception ignored) {
        }
        if (listener != null) listener.onHostPingFinished(host, elapsed);
    }
}
