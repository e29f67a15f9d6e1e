/*
 * Fans download events out to a list of callbacks, posting every delivery onto the main looper so
 * callbacks run on the UI thread whatever thread reports the event. The list is guarded by its own
 * monitor both when callbacks are added and when a posted runnable walks it, so a callback added
 * between a post and its run still receives that event. Null entries are skipped.
 */
package ctrip.business.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步消息分发类：主线程。
 * <p>
 */
final class AndroidMainDeliver implements Deliver {

    private final List<DownloadCallback> mCallbacks = new ArrayList<>();
    private Handler mHandler;

    AndroidMainDeliver(DownloadCallback callback) {
        // 初始化消息发送目标
        mCallbacks.add(callback);
        // A Handler bound to the main looper lets deliveries be called from download threads.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加回调
     * <p>
     */
    @Override
    public void addCallback(DownloadCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.add(callback);
        }
    }

    /**
     * 回调失败
     * <p>
     *
     * @param exception 失败信息
     */
    @Override
    public void deliverError(final DownloadException exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // addCallback can run on another thread during this loop; without the lock a
                // concurrent add could make the ArrayList iterator throw
                // ConcurrentModificationException.
                synchronized (mCallbacks) {
                    for (DownloadCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onError(exception);
                        }
                    }
                }
            }
        });
    }

    /**
     * 回调进度
     * <p>
     *
     * @param currSize  当前总进度
     * @param totalSize 远程文件总大小
     */
    @Override
    public void deliverProgress(final long currSize, final long totalSize) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    for (DownloadCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onProgress(currSize, totalSize);
                        }
                    }
                }
            }
        });
    }

    /**
     * 回调成功
     * <p>
     *
     * @param filePath 文件路径
     */
    @Override
    public void deliverSuccess(final String filePath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    for (DownloadCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                    }
                }
            }
        });
    }
}
