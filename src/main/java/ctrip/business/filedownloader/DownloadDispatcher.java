/*
 * Runs as a worker thread that takes download calls from a shared blocking queue one at a time,
 * executes each, and reports success or failure back to the call. Failures are also logged as a
 * metric with the error type and message. The loop keeps running until finish or interrupt sets
 * the flag.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

final class DownloadDispatcher extends Thread {

    private final BlockingQueue<DefaultDownloadCall> mCallQueue;
    /**
     * volatile so that a flag set from another thread is seen by the loop.
     */
    private volatile boolean isFinish = false;

    DownloadDispatcher(BlockingQueue<DefaultDownloadCall> callQueue) {
        this.mCallQueue = callQueue;
    }

    /**
     * Takes effect only after the current take returns, so an idle dispatcher keeps waiting until
     * another call arrives; interrupt wakes it.
     */
    void finish() {
        isFinish = true;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // The interrupt makes a blocked take throw, which lands in the generic catch with call
        // still null and logs "call is null"; the loop then sees the flag and exits.
        isFinish = true;
    }

    @Override
    public void run() {
        while (!isFinish) {
            DefaultDownloadCall call = null;
            try {
                call = mCallQueue.take();
                call.execute2();
                call.handleSuccess();
            } catch (DownloadException e) {
                call.handleError(e);
                Map<String, String> maps = Utils.getActionLogExtraMap(call.getConfig().isWifiOnly(), call.getConfig().getUrl());
                maps.put("errorType", String.valueOf(e.getType()));
                maps.put("errorMessage", e.getMessage());
                maps.putAll(e.getExtraLog());
                LogUtil.logMetrics("c_new_download_downloading_exception", 1.0, maps);
            } catch (Exception e) {
                Map<String, String> maps = new HashMap<>();
                if (call != null) {
                    call.handleError(new DownloadException(DownloadException.UNKNOWN, e));
                    String url = call.getConfig().getUrl();
                    maps.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    maps.put("url", url);
                    maps.put("errorMessage", e.getMessage());
                } else {
                    maps.put("errorMessage", "call is null");
                }
                maps.put("errorType", String.valueOf(DownloadException.UNKNOWN));
                LogUtil.logMetrics("c_new_download_downloading_exception", 1.0, maps);
            }
        }
    }
}
