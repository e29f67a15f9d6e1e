/*
 * Keeps one shared downloader that tracks live download calls in a set and hands them to a fixed
 * number of dispatcher threads through one shared priority queue; every dispatcher gets the same
 * queue in the constructor. The public enqueue either attaches the new callback to a live call
 * with the same key or URL, or creates a call and adds it to both the set and the queue. A call
 * stays in the set until finishCall removes it. Queries check live calls first, and some fall back
 * to the record provider for calls that are no longer live. shutDown cancels every live call,
 * stops the dispatchers, empties the message pool and clears the singleton, so the next
 * getInstance builds a fresh downloader.
 */
package ctrip.business.filedownloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Desc : 文件下载处理类，外部可以通过调用其Instance来获取实例，通过调用enqueue方法来加入下载列表
 */

@SuppressLint("StaticFieldLeak")
public final class FileDownloader {
    /**
     * Live calls from enqueue until finishCall. Every access synchronizes on this set, and that
     * lock also keeps "add to set" and "add to queue" together as one step.
     */
    private final Set<DefaultDownloadCall> mCurrentCalls = new HashSet<>();
    /**
     * PriorityBlockingQueue hands out calls in their natural ordering, not in arrival order. Every
     * dispatcher reads from this same instance.
     */
    private BlockingQueue<DefaultDownloadCall> mCallQueue = new PriorityBlockingQueue<>();
    private final ExecutorService mExecutor;
    private List<DownloadDispatcher> mDispatchers;
    private DownloadRecordProvider mRecordProvider;
    /**
     * With the builder defaults, the constructor starts two dispatcher threads.
     */
    private static final int DEFAULT_CONCURRENT_CALLS = 2;
    private static final String TAG = "FileDownloader";
    /**
     * volatile so that the double-checked locking in getInstance never exposes a half-built
     * instance.
     */
    private static volatile FileDownloader sInstance;

    static class Builder {
        private boolean mIsDebug = false;
        private int mConcurrentCalls = DEFAULT_CONCURRENT_CALLS;
        private ExecutorService mExecutorService;
        private DownloadRecordProvider mDownloadRecordProvider;

        /**
         * Fills in defaults for anything not set: a cached thread pool and a DefaultRecordProvider
         * built on the application context. As a result, mRecordProvider is never null after
         * construction.
         */
        public FileDownloader build() {
            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }

            if (mDownloadRecordProvider == null) {
                mDownloadRecordProvider = new DefaultRecordProvider(FileDownloader.getContext());
            }

            return new FileDownloader(this);
        }
    }

    private FileDownloader(Builder builder) {
        mExecutor = builder.mExecutorService;
        mDispatchers = new ArrayList<>();
        mRecordProvider = builder.mDownloadRecordProvider;
        int concurrentCalls = builder.mConcurrentCalls;
        // Starts one dispatcher per concurrent call slot, each started right away. For example,
        // the default value of 2 gives two threads competing for the shared queue.
        for (int i = 0; i < concurrentCalls; i++) {
            DownloadDispatcher dispatcher = new DownloadDispatcher(mCallQueue);
            mDispatchers.add(dispatcher);
            dispatcher.start();
        }
    }

    private DefaultDownloadCall createInternal(DefaultDownloadConfig config) {
        return new DefaultDownloadCall(this, config);
    }

    public static Context getContext() {
        return FoundationContextHolder.getContext();
    }

    /**
     * 获取FileDownloader对象实例的方法
     *
     * @return FileDownloader对象实例
     */
    public static FileDownloader getInstance() {
        // The first check avoids the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each building a downloader.
        if (sInstance == null) {
            synchronized (FileDownloader.class) {
                if (sInstance == null) {
                    sInstance = new Builder().build();
                }
            }
        }
        return sInstance;
    }

    /**
     * 通过调用此方法取消下载，取消后可以清除下载的文件或目录
     *
     * @param key 用来标识一个下载任务的唯一id
     */
    public void cancelCall(String key) {
        Precondition.checkNotNull(key);

        // Only the first live call with the key is taken. cancel() runs after the lock is
        // released, and an unknown key does nothing.
        DefaultDownloadCall target = null;
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    target = call;
                    break;
                }
            }
        }
        if (target != null) {
            target.cancel();
        }
    }

    /**
     * 通过调用此方法，可以清除已经下载的作品
     *
     * @param key 用来标识一个下载任务的唯一id
     */
    public void clearCall(String key) {
        Precondition.checkNotNull(key);

        // Acts only when a record exists for the key. It deletes the "<path>.temp" file first,
        // then the file at the path itself, logs whether that delete succeeded, and finally drops
        // the record.
        CallSnapshot call = mRecordProvider.getCallByKey(key);
        if (call != null) {
            File tempFile = new File(call.getFilePath() + ".temp");
            if(tempFile.exists()){
                tempFile.delete();
            }
            File file = new File(call.getFilePath());
            LogUtil.d(TAG, String.format("%s delete ret: %s", file.getName(), file.delete()));
            mRecordProvider.removeCall(key);
        }
    }

    /**
     * 根据Config类来创建一个Call
     *
     * @param config
     *      通过此来标识一个需要下载的目标对象
     * @return
     *      返回一个call类，用以控制该文件的下载
     */
    @VisibleForTesting
    DefaultDownloadCall create(@NonNull DefaultDownloadConfig config) {
        Precondition.checkNotNull(config);
        return createInternal(config);
    }

    /**
     * 将一个call加入到下载队列中，等待执行
     */
    @VisibleForTesting
    void enqueue(DefaultDownloadCall call) {
        Precondition.checkNotNull(call);
        // Canceled calls are never added. Unlike the public enqueue, this path does not check for
        // duplicate keys or URLs.
        if (!call.isCanceled()) {
            synchronized (mCurrentCalls) {
                mCurrentCalls.add(call);
                mCallQueue.add(call);
            }
        }
    }

    /**
     * 通过config来添加一个下载请求
     *
     * @param config 下载配置
     */
    public void enqueue(@NonNull DefaultDownloadConfig config) {
        Precondition.checkNotNull(config);
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                // A key or URL match is enough to merge. For example, if key "a" is live for url U
                // and a config with key "b" and url U arrives, its callback joins call "a" and no
                // call for "b" exists, so getStatus("b") returns -1.
                if (call.getKey().equals(config.getKey()) || call.getConfig().getUrl().equals(config.getUrl())) {
                    call.addCallback(config.getCallback());
                    Map<String, String> extraMetricsMap = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
                    LogUtil.logMetrics("c_new_download_new_start", 1.0, extraMetricsMap);
                    return;
                }
            }
            Map<String, String> extraMetricsMap = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
            LogUtil.logMetrics("c_new_download_restore_start", 1.0, extraMetricsMap);
            // No live match was found, so a new call is created. Set and queue are updated under
            // the same lock as the scan, so a concurrent enqueue of the same key cannot slip in
            // between.
            DefaultDownloadCall call = new DefaultDownloadCall(this, config);
            mCurrentCalls.add(call);
            mCallQueue.add(call);
        }
    }

    void finishCall(DefaultDownloadCall call) {
        synchronized (mCurrentCalls) {
            // Removes the call only from the set. Status, tag and cancel queries for its key then
            // stop seeing it as live.
            mCurrentCalls.remove(call);
        }
    }

    ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * 获取下载文件的文件路径
     */
    @Nullable
    public String getFilePath(String key) {
        Precondition.checkNotNull(key);
        CallSnapshot call = mRecordProvider.getCallByKey(key);
        return call == null ? null : call.getFilePath();
    }

    DownloadRecordProvider getRecordProvider() {
        // Falls back to the empty provider if no provider is set.
        return mRecordProvider == null ? DownloadRecordProvider.EMPTY_PROVIDER : mRecordProvider;
    }

    /**
     * 探测文件下载状态，没有对应的下载任务时返回-1
     */
    public int getStatus(String key) {
        Precondition.checkNotNull(key);

        // Only live calls are searched. A finished call has been removed by finishCall, so its key
        // also yields -1.
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    return call.getStatus();
                }
            }
        }
        return -1;
    }

    /**
     * 获取tag信息
     *
     * 优先从当前的下载任务中获取，否则从下载记录中获取
     */
    public String getTag(String key) {
        Precondition.checkNotNull(key);
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    return call.getTag();
                }
            }
        }
        // Used when no live call has the key: the tag comes from the stored record, or null if
        // there is none.
        CallSnapshot call = mRecordProvider.getCallByKey(key);
        return call == null ? null : call.getTag();
    }

    /**
     * 探测当前文件是否被取消，默认当文件状态为未下载和下载完成时，认为是取消的
     */
    public boolean isCancel(String key) {
        Precondition.checkNotNull(key);
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    return call.isCanceled();
                }
            }
        }
        // A key with no live call counts as canceled, including one whose download already
        // finished.
        return true;
    }

    /**
     * 探测文件下载是否完成
     */
    public boolean isDone(String key) {
        Precondition.checkNotNull(key);
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        // Live calls are not consulted. The result is true only when a record exists and a file
        // exists at its final path; a leftover ".temp" file alone does not count.
        if (callSnapshot == null) {
            return false;
        } else {
            String path = callSnapshot.getFilePath();
            return new File(path).exists();
        }
    }

    /**
     * 关闭下载任务
     */
    public synchronized void shutDown() {
        synchronized (mCurrentCalls) {
            // Each live call is canceled while holding the set lock, unlike cancelCall, which
            // calls cancel() outside the lock.
            for (DefaultDownloadCall call : mCurrentCalls) {
                call.cancel();
            }
        }
        for (DownloadDispatcher dispatcher : mDispatchers) {
            dispatcher.finish();
        }
        // After the list is cleared, this instance has no dispatchers. The singleton is nulled so
        // that getInstance builds a new downloader with new threads.
        mDispatchers.clear();
        MessagePool.clear();
        FileDownloader.sInstance = null;
    }
}
