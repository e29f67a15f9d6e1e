/*
 * Downloads one byte range of a file, or the whole file when no range is set, and streams it to a
 * shared message queue as DownloadDataMessage chunks with absolute file offsets. It ends by
 * putting a FinishMessage or ErrorMessage carrying its id, so the consumer of the queue learns
 * each task's outcome. mStorageWriteSize counts bytes already persisted; it is supplied at
 * construction and raised through addWrittenSize. The task uses it both to skip finished ranges
 * and to resume a partial range with an HTTP Range request. mReceivedSize counts bytes read from
 * the network and sets the offset of each chunk.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.HttpHeader;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

final class DownloadTask extends BaseHttpTask implements Runnable {

    private static final String TAG = "DownloadTask";
    /**
     * -1 in both bounds means no range was set, and the task then fetches the whole resource.
     */
    private long mStart = -1;
    private long mEnd = -1;
    private long mStorageWriteSize;
    private long mReceivedSize;
    private boolean mIsComplete = false;
    private InputStream mInputStream = null;

    private final String mId;
    private final String mName;
    private final BlockingQueue<Message> mMessageQueue;
    /**
     * volatile so that a cancel from another thread is seen by the reading loop.
     */
    private volatile boolean mIsCancel;

    DownloadTask(DefaultDownloadCall call, long writeSize, String id, BlockingQueue<Message> messageQueue) {
        super(call);
        this.mStorageWriteSize = writeSize;
        this.mReceivedSize = writeSize;
        this.mMessageQueue = messageQueue;
        this.mId = id;
        this.mName = String.format(Locale.getDefault(), "DownloadTask[%s]", mId);
    }

    private void sendErrorMessage(HttpException e) throws InterruptedException {
        ErrorMessage message = new ErrorMessage(mId, e);
        mMessageQueue.put(message);
    }

    private void sendFinishMessage() throws InterruptedException {
        FinishMessage finishMessage = new FinishMessage(mId);
        mMessageQueue.put(finishMessage);
    }

    /**
     * Synchronized so that concurrent increments of the persisted count are not lost.
     */
    synchronized void addWrittenSize(int size) {
        this.mStorageWriteSize += size;
    }

    void setRange(long start, long end) {
        Precondition.checkArgument(start >= 0);
        // Bounds are inclusive, so start must be below end; a range of 0 to 999 is 1,000 bytes.
        Precondition.checkArgument(start < end);
        this.mStart = start;
        this.mEnd = end;
    }

    @Override
    void onResponse(HttpResponse response) throws HttpException {
        mInputStream = response.getResponseBody().getInputStream();
        long start = mStart;
        // Without a range, chunk offsets start at zero.
        if (start == -1L) {
            start = 0;
        }
        long end = mEnd;
        final long totalSize = end - this.mStart + 1;
        final int code = response.getCode();
        // Any status outside 2xx closes the body and fails with HTTP_ERROR; the 206 answer to a
        // ranged request passes.
        if (code < 200 || code >= 300) {
            FileUtils.close(mInputStream);
            throw new HttpException(DownloadException.HTTP_ERROR, "response code: " + code);
        }
        try {
            DownloadDataMessage message = MessagePool.obtain();
            while (true) {
                int len = mInputStream.read(message.getBytes());
                // Checked after every read; a cancelled task returns without sending a finish or
                // error message.
                if (mIsCancel) {
                    return;
                }
                if (len == -1) {
                    // A ranged task must have received exactly its range length before EOF, while
                    // an unranged one accepts any length.
                    if (this.mStart != -1L && totalSize != mReceivedSize) {
                        throw new HttpException(DownloadException.HTTP_ERROR, "EOF before receive all data");
                    } else {
                        sendFinishMessage();
                        Map<String, String> maps = Utils.getActionLogExtraMap(wifiOnly, url);
                        LogUtil.logMetrics("c_thread_new_download_success", 1.0,  maps);
                        return;
                    }
                }
                message.setLength(len);
                message.setTaskId(mId);
                // For example, a range starting at 1,000 with 300 bytes already received puts this
                // chunk at offset 1,300.
                message.setStart(start + mReceivedSize);
                mMessageQueue.put(message);
                mReceivedSize += len;
                // The chunk just queued has been handed off, so a new message is obtained for the
                // next read instead of reusing its buffer.
                message = MessagePool.obtain();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        } catch (InterruptedException e) {
            // An interrupted put ends the download: the stream is closed and no finish or error
            // message is sent.
            e.printStackTrace();
        } finally {
            FileUtils.close(mInputStream);
        }
    }

    @Override
    String getThreadName() {
        return mName;
    }

    String getId() {
        return mId;
    }

    long getStorageWriteSize() {
        return mStorageWriteSize;
    }

    long getStart() {
        return mStart;
    }

    long getEnd() {
        return mEnd;
    }

    boolean isComplete() {
        return mIsComplete;
    }

    void markComplete() {
        this.mIsComplete = true;
        LogUtil.e(mName, String.format(("%s download size: %s, receive size: %s, start: %s, end: %s"), mName, mStorageWriteSize, mReceivedSize ,mStart, mEnd));
    }

    void cancel() {
        mIsCancel = true;
    }

    @Override
    HttpRequest createRequest() {
        HttpRequest request;
        if (mStart == -1L) {
            request = call.buildHttpRequest();
        } else {
            // Resumes after the persisted bytes: with start 1,000, end 1,999 and 300 bytes
            // written, createRange receives 1,300 and 1,999.
            final String range = HttpHeader.createRange(mStart + mStorageWriteSize, mEnd);
            request = new HttpRequest.Builder(call.buildHttpRequest())
                    .setMethod(0)
                    .addHeader("Range", range)
                    .build();
        }
        return request;
    }

    @Override
    public void run() {
        LogUtil.d(mName, String.format(" start download range:%s-%s, downloaded size: %s", mStart, mEnd, mStorageWriteSize));
        mIsCancel = false;
        final long totalSize = mEnd - mStart + 1;
        // When the range is already fully persisted, the task reports finish without making any
        // HTTP request.
        if (mStorageWriteSize == totalSize) {
            try {
                sendFinishMessage();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (mStorageWriteSize > totalSize) {
            // Having persisted more than the range holds is treated as an error: the range and
            // counts are logged, then an ErrorMessage of type UNKNOWN is sent.
            Map<String, String> logMap = Utils.getActionLogExtraMap(wifiOnly, url);
            logMap.put("start",String.valueOf(mStart));
            logMap.put("end",String.valueOf(mEnd));
            logMap.put("StorageWriteSize",String.valueOf(mStorageWriteSize));
            if(call != null) {
                logMap.put("totalSize", String.valueOf(call.getRemoteSize()));
                logMap.put("downloadThreads", String.valueOf(call.getTasks().size()));
            }
            LogUtil.logMetrics("c_thread_new_download_failed", 1.0,  logMap);
            HttpException exception = new HttpException(DownloadException.UNKNOWN, "download size lager than request size:" + mStorageWriteSize + " " + totalSize);
            try {
                sendErrorMessage(exception);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // Realigns the network counter to what is persisted, so bytes received but not stored
            // are requested again and chunk offsets start right after the stored data.
            if (mReceivedSize != mStorageWriteSize) {
                mReceivedSize = mStorageWriteSize;
            }
            try {
                execute();
            } catch (HttpException e) {
                Map<String, String> logMap = Utils.getActionLogExtraMap(wifiOnly, url);
                LogUtil.logMetrics("c_thread_new_download_failed", 1.0,  logMap);
                try {
                    sendErrorMessage(e);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mStart=" + mStart +
                ", mEnd=" + mEnd +
                ", mStorageWriteSize=" + mStorageWriteSize +
                ", mReceivedSize=" + mReceivedSize +
                ", mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                "} ";
    }
}
