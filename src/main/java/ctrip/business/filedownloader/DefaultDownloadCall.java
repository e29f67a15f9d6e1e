/*
 * Runs one file download from start to finish. It first checks whether the target file already
 * exists with a matching MD5. If not, it either resumes the byte ranges recorded in a saved
 * CallSnapshot or splits the remote size into new ranges, and runs one DownloadTask per range on
 * the downloader's executor. The tasks post messages to a shared bounded queue, which the calling
 * thread drains into a preallocated "<path>.temp" file, saving snapshots along the way. On success
 * the MD5 is checked and the temp file is renamed over the target. The volatile mStatus stops the
 * receive loop when it is changed from outside, and handleSuccess/handleError deliver the outcome
 * once before releasing the call through FileDownloader.finishCall.
 */
package ctrip.business.filedownloader;

import android.support.annotation.NonNull;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class DefaultDownloadCall implements Cloneable, Comparable<DefaultDownloadCall> {
    private static final String TAG = "DefaultDownloadCall";
    /**
     * A snapshot is saved once at least this many more bytes are stored or RECORD_TIME_INTERVAL
     * has passed since the last save, whichever comes first.
     */
    private static final int RECORD_SIZE = 1024 * 1024; // 1M
    private static final int RECORD_TIME_INTERVAL = 1000; // 1s
    /**
     * Capacity of the shared message queue, so at most this many undrained messages wait at once.
     */
    private static final int MAX_DATA_MESSAGE_IN_QUEUE = 100;
    /**
     * 70 * 1000 * 6 = 420,000 ms, or seven minutes. It is measured from mStartTime across the
     * whole receive phase, not per message.
     */
    private static final int DOWNLOAD_TIME_OUT = 70 * 1000 * 6;

    private final DefaultDownloadConfig mConfig;
    private Deliver mDeliver;
    private FileDownloader mFileDownloader;
    private final HttpRequest mHttpRequest;
    /**
     * -1 means unknown. It is replaced by the snapshot's size or by GetSizeTask's result during
     * execute2.
     */
    private long mRemoteSize;
    private final BlockingQueue<Message> mMessageQueue;
    /**
     * Keyed by the task index as a decimal string ("0", "1", ...). It is filled either by
     * tryResumeFromRecord or by createDownloadTask.
     */
    private final Map<String, DownloadTask> mTasks;
    /**
     * Volatile so that a status written by cancel() on another thread is seen by the receive loop
     * on its next check.
     */
    private volatile int mStatus;
    /**
     * Together with mLastRecordTime, this holds the size and time of the last saved snapshot. Both
     * start at zero, so the first data chunk always triggers a save because curTime - 0 exceeds
     * one second.
     */
    private long mLastRecordSize;
    private long mLastRecordTime;
    private long mStartTime;

    /**
     * The receive loop continues only in DOWNLOADING. DELIVERED makes a second success or error
     * delivery a no-op.
     */
    interface Status {
        int READY = 0;
        int DOWNLOADING = 1;
        int PAUSE = 2;
        int PAUSED = 3;
        int DELIVERED = 4;
        int CANCELED = 5;
    }

    DefaultDownloadCall(FileDownloader fileDownloader, DefaultDownloadConfig config) {
        mConfig = config;
        mRemoteSize = config.getRemoteSize();
        // Callbacks are routed through an AndroidMainDeliver wrapping the config's callback.
        mDeliver = new AndroidMainDeliver(config.getCallback());
        mFileDownloader = fileDownloader;
        mHttpRequest = new HttpRequest.Builder().setUrl(config.getUrl()).build();
        mMessageQueue = new LinkedBlockingQueue<>(MAX_DATA_MESSAGE_IN_QUEUE);
        mTasks = new HashMap<>();
        mStatus = Status.READY;
    }

    DefaultDownloadConfig getConfig() {
        return mConfig;
    }

    void addCallback(DownloadCallback callback) {
        mDeliver.addCallback(callback);
    }

    /**
     * deliver error
     */
    void handleError(DownloadException e) {
        // A canceled call is only finished, never reported. Otherwise the status becomes DELIVERED
        // before delivery, so a later handleError or handleSuccess finds DELIVERED and does
        // nothing, not even finish.
        if (isCanceled()) {
            //cancel, reject deliver error
            finish("cancel at deliver error");
        } else if (mStatus != Status.DELIVERED) {
            mStatus = Status.DELIVERED;
            if (mDeliver != null) {
                mDeliver.deliverError(e);
            }
            finish("deliver-error");
        }
    }

    String getType() {
        return mConfig.getType();
    }

    String getTag() {
        return mConfig.getTag();
    }

    @Override
    protected Object clone() {
        return copy();
    }

    @Override
    public int compareTo(@NonNull DefaultDownloadCall another) {
        // Orders calls by ascending priority; for priorities 1 and 5 this returns -4, so the first
        // sorts ahead.
        return getConfig().getPriority() - another.getConfig().getPriority();
    }

    Map<String, DownloadTask> getTasks() {
        return mTasks;
    }

    boolean isCanceled() {
        return mStatus == Status.CANCELED;
    }

    void cancel() {
        mStatus = Status.CANCELED;
    }

    /**
     * 提交下载任务之后的初始化以及检测文件是否已存在，是否支持range特性。
     * Preconditions：这个函数不能在UI线程执行
     */
    void execute2() throws DownloadException {
        // Throws when called on the main thread, because the method blocks on file I/O, the size
        // request and queue polling.
        Precondition.assertNotMainThread();

        if (isCanceled()) {
            finish("canceled before execute");
            return;
        }

        //check executed
        synchronized (this) {
            // The check and the switch to DOWNLOADING happen under one lock, so only the first of
            // two concurrent callers proceeds and any later call throws. A re-run needs a fresh
            // instance from copy().
            if (mStatus != Status.READY) {
                throw new IllegalStateException("Already Executed");
            }
            mStatus = Status.DOWNLOADING;
        }

        try {
            // Drops messages and tasks left from any earlier state before this run fills them
            // again.
            mMessageQueue.clear();
            mTasks.clear();

            // 1、判断localPath， 删除localPath.temp
            File reservePath = new File(mConfig.getFilePath());
            File file = new File(mConfig.getFilePath() + ".temp"); //临时文件
            List<CallSnapshot> elderSnapshots = mFileDownloader.getRecordProvider().getCallByType(mConfig.getType());
            if (!Utils.isEmpty(elderSnapshots)) {  //同一Type 删除前一次的Temp缓存
                CallSnapshot delCs = null;
                // Keeps the last snapshot whose URL or key matches this call, and removes it from
                // the list. If none match, remove(null) leaves the list unchanged. The remaining
                // same-type snapshots go to the file-type policy.
                for (CallSnapshot cs : elderSnapshots) {
                    if (mConfig.getUrl().equals(cs.getUrl()) || mConfig.getKey().equals(cs.getKey())) {
                        delCs = cs;
                    }
                }
                elderSnapshots.remove(delCs);
                mConfig.getFileTypePolicy().dealPreDownload(elderSnapshots, mFileDownloader);
            }

            // An existing target file whose MD5 matches the configured one ends the method
            // normally, with no task started and no temp file touched.
            if (!Utils.isEmpty(mConfig.getMD5()) && reservePath.exists()) {
                String getFileMD5 = Utils.getFileMD5String(reservePath);
                LogUtil.d(TAG, "config md5:" + mConfig.getMD5());
                LogUtil.d(TAG, "calculate md5:" + getFileMD5);
                if (mConfig.getMD5().equalsIgnoreCase(getFileMD5)) {  //file already exist and needn't download
                    LogUtil.d(TAG, "local file already exists");
                    return;
                }
            }

            // This may set mRemoteSize and pre-fill mTasks from the saved record, which skips the
            // size request and the new range split below.
            tryResumeFromRecord();

            // 获取远程文件长度
            LogUtil.d(TAG, "start get remote size");
            if (mRemoteSize == -1) {
                // Runs on the current thread; its getLength() becomes the remote size used for the
                // ranges and the temp file length.
                final GetSizeTask getSizeTask = new GetSizeTask(this);
                getSizeTask.execute();
                mRemoteSize = getSizeTask.getLength();
            }

            LogUtil.d(TAG, "get remote size success");
            // A size of zero or less aborts with an HttpException before any file is allocated.
            if (mRemoteSize <= 0) {
                throw new HttpException(9, "remote file size <= 0");
            }

            // 如果下载任务已经被取消了，则不需要开始下载
            if (isCanceled()) {
                finish("canceled before download");
                return;
            }

            // 2、根据记录文件localPath.temp生成缓冲文件
            if (mRemoteSize > 0) {
                createTempFile(file);
            } else if (file.exists() && !file.delete()) {
                // 存在临时文件，但是不支持range，所以需要删除
                throw new LocalFileException(3, file.getPath() + " delete failed");
            }

            //3、 创建下载线程
            createDownloadTask();

            // 4、接收文件
            LogUtil.d(TAG, "start receive data");
            // Bytes already stored by resumed tasks. The success metric subtracts this, so a 10 MB
            // file with 4 MB resumed reports 6 MB downloaded in this run.
            long downloadedSize = 0;
            for (Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                downloadedSize += entry.getValue().getStorageWriteSize();
            }

            // Starts the clock for both the seven-minute timeout and the success metric's
            // duration.
            mStartTime = System.currentTimeMillis();
            //结束状态只有：成功、 出错、暂停、取消
            boolean ret = receiveDataMessages(file);

            if (ret) { //1、文件下载成功
                // The MD5 is computed over the temp file before renaming. A mismatch clears this
                // key's saved record and throws with both hashes and the size attached.
                String calculateMD5 = Utils.getFileMD5String(file);
                LogUtil.d(TAG, "md5:" + calculateMD5);
                if (!Utils.isEmpty(mConfig.getMD5()) && !calculateMD5.equalsIgnoreCase(mConfig.getMD5())) {  // 2、MD5校验失败，则删除缓存
                    mFileDownloader.clearCall(getKey());  // 清除缓存
                    DownloadException e = new DownloadException(0, "md5 check failed");
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("fileMd5", calculateMD5);
                    extra.put("configMd5", mConfig.getMD5());
                    extra.put("fileSize", String.valueOf(mRemoteSize));
                    e.setExtraLog(extra);
                    throw e;
                }
                //重命名 filename.temp -> filename  删除原来的文件
                if (!file.renameTo(reservePath)) {
                    if (!reservePath.delete()) {
                        throw new LocalFileException(3, reservePath.getName() + " delete failed");
                    } else if (!file.renameTo(reservePath)) {
                        throw new LocalFileException(4, "rename file failed");
                    }
                }

                long time = System.currentTimeMillis() - mStartTime;
                String getUrl = mConfig.getUrl();
                boolean wifi =  mConfig.isWifiOnly();
                Map<String, String> extra = Utils.getActionLogExtraMap(wifi, getUrl);
                extra.put("downloadSize", String.valueOf(mRemoteSize - downloadedSize));
                LogUtil.logMetrics("c_new_download_download_success", time / 1000.0, extra);
                LogUtil.d(TAG, "download file complete");
            } else {
                LogUtil.d(TAG, "receive data interrupt");
                finish("interrupted during receive download data");
            }
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag so code above this call can still see the
            // interruption.
            e.printStackTrace();
            Thread.currentThread().interrupt();
            // The download did not finish: it is reported as an error, never as a success.
            throw new DownloadException(DownloadException.UNKNOWN, e);
        } catch (Throwable e) {
            // 下载异常原样抛出 (the dispatcher catches DownloadException)
            throw rethrowUnchecked(e);
        }
    }

    String getKey() {
        return mConfig.getKey();
    }

    /**
     * deliver success 1、MD5校验成功
     */
    void handleSuccess() {
        // Same single-delivery guard as handleError. The success callback receives the final file
        // path, not the temp path.
        if (isCanceled()) {
            //cancel, reject deliver success
            finish("cancel at deliver success");
        } else if (mStatus != Status.DELIVERED) {
            mStatus = Status.DELIVERED;
            if (mDeliver != null) {
                mDeliver.deliverSuccess(mConfig.getFilePath());
            }
            finish("deliver-success");
        }
    }

    /**
     * 为本次下载创建一个请求架构
     */
    HttpRequest buildHttpRequest() {
        // Builds a request from a builder seeded with the template request made in the
        // constructor.
        return new HttpRequest.Builder(mHttpRequest).build();
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    int getStatus() {
        return mStatus;
    }

    // 线程数量的计算方式
    private int getConcurrentThreadNumber(DefaultDownloadCall call) {
        // A single thread is used when the size is unknown (-1); otherwise the configured thread
        // count is used.
        return call.getRemoteSize() == -1 ? 1 : mConfig.getConcurrentThread();
    }

    /**
     * 创建下载任务
     */
    private void createDownloadTask() {
        LogUtil.d(TAG, "start create download task");
        // Splitting happens only when tryResumeFromRecord left no tasks. Both resumed and new
        // tasks are then submitted below.
        if (mTasks.isEmpty()) {
            // 将原始文件分为N份，N=本次任务需要下载的线程数
            int threadNumber = getConcurrentThreadNumber(this);
            LogUtil.d(TAG, "concurrent thread number: %d" + threadNumber);

            // Example: size 10 with 3 threads gives spec 3 and ranges 0-2, 3-5 and 6-9, because
            // the last task takes the remainder.
            long spec = mRemoteSize / threadNumber; //like 3M / 3
            for (int i = 0; i < threadNumber; i++) {
                final String id = String.valueOf(i);
                // New tasks start with an offset of 0, unlike resumed tasks, which get their saved
                // offset.
                DownloadTask task = new DownloadTask(this, 0, id, mMessageQueue);

                long start = spec * i; //task start index
                long end;

                if (i == threadNumber - 1) {
                    end = mRemoteSize - 1;
                } else {
                    end = start + spec - 1;
                }

                LogUtil.d(TAG, "task[" + task.getId() + "] range: " + start + "-" + end);

                // Ranges are set only when the size is known; with -1 the task gets no range.
                if (mRemoteSize != -1) {
                    task.setRange(start, end);
                }
                mTasks.put(id, task);
            }
        }

        // Each task is submitted to the downloader's executor and will post its messages to
        // mMessageQueue.
        for (Entry<String, DownloadTask> entry : mTasks.entrySet()) {
            mFileDownloader.getExecutor().execute(entry.getValue());
        }
        LogUtil.d(TAG, "create download task success");
    }

    private CallSnapshot createSnapshot() {
        return new CallSnapshot(this, mConfig.getFilePath());
    }

    private boolean isComplete() {
        // Returns true for an empty task map as well, because the loop finds no incomplete task.
        for (Map.Entry<String, DownloadTask> entry : mTasks.entrySet()) {
            if (!entry.getValue().isComplete()) {
                LogUtil.d(TAG, entry.getKey() + " not complete.");
                return false;
            }
        }
        return true;
    }

    protected DefaultDownloadCall copy() {
        // The new call gets a copied config, a fresh queue and task map, READY status and a
        // re-read remote size. Only mDeliver is shared, so registered callbacks carry over.
        DefaultDownloadCall task = new DefaultDownloadCall(mFileDownloader, new DefaultDownloadConfig.Builder(mConfig).build());
        task.mDeliver = mDeliver;
        return task;
    }

    /**
     * 生成缓冲文件
     */
    private void createTempFile(File file) throws LocalFileException {
        LogUtil.d(TAG, "start create temp file");
        // An existing temp file of exactly the remote size is reused as-is, which keeps resumed
        // data. Any other file is reallocated to the fixed length and the time taken is logged as
        // a metric.
        if (!file.exists() || file.length() != mRemoteSize) {
            LogUtil.d(TAG, String.format("temp file length:%s, remote size:%s", file.length(), mRemoteSize));
            long time = System.currentTimeMillis();
            FileUtils.createFixedLengthFile(file, mRemoteSize);
            String getUrl = mConfig.getUrl();
            boolean wifi = mConfig.isWifiOnly();
            long execTime = System.currentTimeMillis() - time;
            Map<String, String> extra = Utils.getActionLogExtraMap(wifi, getUrl);
            LogUtil.logMetrics("c_new_download_create_temp_file_success", execTime / 1000.0, extra);
        }
        LogUtil.d(TAG, "create temp file success");
    }

    /**
     * 尝试着从历史记录中恢复下载
     */
    private void tryResumeFromRecord() {
        // No snapshot, or a negative saved size, means nothing is resumed.
        CallSnapshot snapshot = mFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey());
        if (snapshot == null || snapshot.getRemoteSize() < 0) {
            return;
        }

        // The saved size is kept even if a later check rejects the ranges, so a fresh split then
        // uses this size without a size request.
        mRemoteSize = snapshot.getRemoteSize();

        long[] locals = snapshot.getRangeLocals();

        int number = locals.length;
        // Example: a snapshot with 3 ranges under a config that now asks for 4 threads is dropped,
        // and createDownloadTask splits anew.
        if (number != mConfig.getConcurrentThread()) {
            return; //如果分段配置数 变化  需重新下载
        }
        long[] starts = snapshot.getRangeStarts();
        long[] ends = snapshot.getRangeEnds();

        // The three arrays must all have the same non-zero length to be used as ranges.
        if (number != starts.length || number != ends.length || number == 0) {
            LogUtil.d(TAG, "call snapshot decode from record error");
            return;
        }

        // Saved offsets are used only while the temp file still exists. If it is gone, each task
        // gets 0 in place of its saved value.
        boolean rangeSupprot = new File(mConfig.getFilePath() + ".temp").exists();
        for (int i = 0; i < number; i++) {
            long initStart = 0;
            String id = String.valueOf(i);
            if (rangeSupprot) {
                initStart = locals[i];
            }
            DownloadTask task = new DownloadTask(this, initStart, id, mMessageQueue);
            task.setRange(starts[i], ends[i]);
            mTasks.put(id, task);
            LogUtil.d(TAG, task.toString());
        }
    }

    private void onProgress(long downloaded, long total) {
        // Progress is reported only while DOWNLOADING, so nothing goes out after a cancel or a
        // delivery.
        if (mStatus == Status.DOWNLOADING && mDeliver != null) {
            mDeliver.deliverProgress(downloaded, total);
        }
    }

    // receive message from download task
    private boolean receiveDataMessages(File file) throws DownloadException, InterruptedException {

        long receiveStartTime = System.currentTimeMillis();
        RandomAccessFile raf = null;
        long downloadSize = 0L;
        long totalSize = mRemoteSize;
        long costTime;
        try {
            raf = new RandomAccessFile(file, "rw");

            Message message;
            // The one-second poll makes the status and timeout checks run at least once a second
            // even when no message arrives.
            while (mStatus == Status.DOWNLOADING) {
                message = mMessageQueue.poll(1, TimeUnit.SECONDS);
                //判断下载时间是否超时
                long currentTime = System.currentTimeMillis();
                // The timeout is checked before the message is handled, so a message taken after
                // seven minutes is discarded by the exception.
                if (currentTime - mStartTime > DOWNLOAD_TIME_OUT) {
                    throw new DownloadException(1, "download time out");
                }
                // A message taken after the status left DOWNLOADING is skipped, and the loop
                // condition then ends the loop.
                if (message == null || mStatus != Status.DOWNLOADING) {
                    continue;
                }
                switch (message.getType()) {
                    // 数据消息
                    case 0:
                        // 数据写入文件
                        DownloadDataMessage m = ((DownloadDataMessage) message);
                        // Each chunk carries its absolute file offset, so chunks from different
                        // tasks can be written in any order.
                        raf.seek(m.getStart());
                        raf.write(m.getBytes(), 0, m.getLength());
                        // The task's stored byte count grows only after the write succeeds, which
                        // is what snapshots and completion depend on.
                        mTasks.get(m.getTaskId()).addWrittenSize(m.getLength());

                        LogUtil.d(TAG, m.toString());
                        // The total is recomputed from every task's stored bytes for each chunk.
                        downloadSize = 0;
                        for (Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                            downloadSize += entry.getValue().getStorageWriteSize();
                        }
                        // 每隔1M或者1S 记录一次
                        long curTime = System.currentTimeMillis();
                        // Example: 300 KB stored 400 ms after the last save triggers nothing, but
                        // 1.2 MB at any time triggers a save. An unchanged total never saves
                        // twice.
                        if ((curTime - mLastRecordTime >= RECORD_TIME_INTERVAL || downloadSize - mLastRecordSize >= RECORD_SIZE) && downloadSize != mLastRecordSize) {
                            LogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, mRemoteSize));
                            mFileDownloader.getRecordProvider().saveCall(createSnapshot()); //保存记录
                            mLastRecordSize = downloadSize;
                            mLastRecordTime = curTime;
                            onProgress(downloadSize, totalSize);
                        }
                        // Reports final progress when every byte is stored, even if the save
                        // interval suppressed the report above.
                        if (downloadSize == totalSize) {
                            onProgress(downloadSize, totalSize);
                        }
                        // The message is returned to the pool only after its bytes have been
                        // written.
                        MessagePool.recycle(m);
                        break;

                    // 当前任务完成
                    case 1:
                        final String taskId = message.getTaskId();
                        // A snapshot is saved on each task completion. The call succeeds only
                        // after every task in mTasks has sent its completion message.
                        mFileDownloader.getRecordProvider().saveCall(createSnapshot()); //每次更新记录
                        mTasks.get(taskId).markComplete();
                        LogUtil.d(TAG, mTasks.get(taskId).getThreadName() + "%s download success, download size: " + mTasks.get(taskId).getStorageWriteSize());
                        if (isComplete()) {
                            costTime = System.currentTimeMillis() - receiveStartTime;
                            LogUtil.d(TAG, "download file complete, during time: " + costTime);
                            return true;
                        }
                        break;

                    // 出现错误
                    case 3:
                        final ErrorMessage errorMessage = (ErrorMessage) message;
                        String getUrl = mConfig.getUrl();
                        boolean wifi = mConfig.isWifiOnly();
                        Map<String, String> extra = Utils.getActionLogExtraMap(wifi, getUrl);
                        LogUtil.logMetrics("c_new_download_downloading_exception", 1, extra);
                        // A task's exception ends the loop and propagates to execute2; the finally
                        // block still closes the file.
                        throw errorMessage.getHttpException();
                    default:
                        throw new IllegalStateException("unknown message type");
                }
            }

            // 可能取消下载任务，也可能暂停
            LogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", downloadSize, mRemoteSize));
            // Reached only when the status changed from outside. The snapshot is saved for a later
            // resume, and then every task is canceled.
            mFileDownloader.getRecordProvider().saveCall(createSnapshot());
            LogUtil.d(TAG, mFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey()).toString());
            for (Entry<String, DownloadTask> entry : mTasks.entrySet()) {
                entry.getValue().cancel();
            }
        } catch (IOException e) {
            // File seek or write failures surface as a LocalFileException carrying the I/O
            // message.
            throw new LocalFileException(5, String.format("write data to file error: %s", e.getMessage()));
        } catch (InterruptedException e) {
            // The call is finished before the interruption propagates, and execute2 then reports
            // it as an error.
            finish("canceled during receive download data");
            throw e;
        } finally {
            FileUtils.close(raf);
        }
        return false;
    }

    /**
     * 完成任务下载
     */
    private void finish(String reason) {
        LogUtil.d(TAG, "call has finished: " + reason);
        // Hands the call back to the FileDownloader, which tracks running calls.
        mFileDownloader.finishCall(this);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked DownloadException included,
     * propagates unchanged. The RuntimeException return type lets callers write "throw
     * rethrowUnchecked(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
