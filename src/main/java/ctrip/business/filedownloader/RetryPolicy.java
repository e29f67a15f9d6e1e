package ctrip.business.filedownloader;

import ctrip.foundation.util.LogUtil;

/**
 * Desc: 定义从下载重试的策略
 */


final class RetryPolicy {
    private int mRetryCount;
    private static final int DEFAULT_MAX_RETRY = 3;
    private static final int DEFAULT_WAIT_TIME = 10 * 1000;
    private static final String TAG = "RetryPolicy";

    private final int mMaxRetryCount;

    RetryPolicy() {
        mRetryCount = 0;
        mMaxRetryCount = DEFAULT_MAX_RETRY;
    }

    /**
     * 根据异常决定是否重试还是抛出异常结束
     *
     * @param e
     *     请求过程中所抛出的异常
     */
    <T extends DownloadException> void retryOrThrow(T e) throws T {
        // Type -1 marks an unexpected error and is never retried.
        if (e.getType() == -1) {
            LogUtil.d(TAG, "unknown error throw directly");
            throw sneakyThrow(e);
        }
        // Allows three retries, and the fourth failure rethrows. Each retry first sleeps 10 s on
        // the calling thread, so one task can stall for 30 s. An interrupt during the sleep keeps
        // the interrupt flag set and rethrows without retrying.
        if (mRetryCount >= mMaxRetryCount) {
            LogUtil.d(TAG, "retry failed after " + mRetryCount + " times");
            throw sneakyThrow(e);
        } else {
            try {
                Thread.currentThread().sleep(DEFAULT_WAIT_TIME);
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
                throw sneakyThrow(e);
            }
            LogUtil.d(TAG, "error happen, retry: " + mRetryCount);
            mRetryCount++;
        }
    }

    // Rethrows the exception without declaring it in the method signature
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to an unchecked type parameter lets a checked exception escape without a throws
        // clause. The return type only lets callers write "throw".
        throw (E) thrown;
    }
}
