package ctrip.foundation.util.threadUtils;

/**
 * Static shortcuts onto the main thread.
 */
public class UiHandler {
    public static void post(Runnable r) {
        ThreadUtils.post(r);
    }
}
