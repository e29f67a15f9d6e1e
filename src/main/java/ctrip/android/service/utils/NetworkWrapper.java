package ctrip.android.service.utils;

import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Runs work once the network is up: the state is checked up to maxTries times, intervalMillis
 * apart, on a background thread. When it never comes up the work runs anyway only if
 * runWhenUnavailable is set.
 */
public class NetworkWrapper {
    public static final NetworkWrapper INSTANCE = new NetworkWrapper();

    private NetworkWrapper() {
    }

    public void doUntilNetworkAvailable(final Runnable work, final int maxTries, final long intervalMillis, final boolean runWhenUnavailable) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < maxTries; i++) {
                    if (NetworkStateUtil.checkNetworkState()) {
                        work.run();
                        return;
                    }
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (runWhenUnavailable) work.run();
            }
        });
    }
}
