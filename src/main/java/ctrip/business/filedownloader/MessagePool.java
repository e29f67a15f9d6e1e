/*
 * Reuses DownloadDataMessage objects. obtain returns a cached message or makes a new one, recycle
 * caches a message while the cached buffers total at most 1 MB, and clear empties the cache. Every
 * method is static synchronized on the class, so all threads share one cache.
 */
package ctrip.business.filedownloader;

import android.support.annotation.VisibleForTesting;

import ctrip.foundation.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Desc: 消息池，复用DownloadDataMessage，避免频繁创建对象
 */

final class MessagePool {
    private static final String TAG = "MessagePool";
    private static List<DownloadDataMessage> sCachedRequests = new LinkedList<>();
    /**
     * Counts messages ever created. clear does not reset it.
     */
    private static int sCount = 0;
    /**
     * Sum of getBytes().length over the cached messages.
     */
    private static int sSize = 0;

    static synchronized DownloadDataMessage obtain() {
        DownloadDataMessage resultRequest;
        if (sCachedRequests.isEmpty()) {
            resultRequest = new DownloadDataMessage();
            sCount += 1;
        } else {
            resultRequest = sCachedRequests.remove(0);
            // Subtracts exactly what recycle added, which holds only while a cached message's
            // buffer keeps its length.
            sSize -= resultRequest.getBytes().length;
        }
        return resultRequest;
    }

    static synchronized void recycle(DownloadDataMessage request) {
        final int fullLength = sSize + request.getBytes().length;
        // For example, with 1,000,000 bytes cached, a 65,536-byte message gives 1,065,536, which
        // is over 1,048,576, so it is dropped. A message whose buffer alone exceeds 1 MB is never
        // cached.
        if (fullLength > 1048576) {
            LogUtil.d(TAG, "message poll cached data size bigger than 1 MB!!!");
            return;
        }
        sSize = fullLength;
        sCachedRequests.add(request);
    }

    static synchronized void clear() {
        sCachedRequests.clear();
        sSize = 0;
    }

    @VisibleForTesting
    public static long getSize() {
        LogUtil.d(TAG, "count: " + sCount);
        // Returns the number of cached messages, not bytes.
        return sCachedRequests.size();
    }
}
