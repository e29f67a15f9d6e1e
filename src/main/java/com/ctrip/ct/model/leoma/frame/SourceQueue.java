package com.ctrip.ct.model.leoma.frame;

import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.leoma.model.CorpSite;
import com.ctrip.ct.model.protocol.OnLeomaCacheFinishListener;
import com.ctrip.ct.model.protocol.OnResourcePreparedListener;
import com.ctrip.ct.util.SharedPrefUtils;

import java.util.PriorityQueue;

/**
 * Works through cache handlers by priority. Failure and no-update are treated as success, so one
 * handler never stops the rest of the queue.
 */
public class SourceQueue implements OnLeomaCacheFinishListener {

    private static final String TAG = SourceQueue.class.getSimpleName();

    private PriorityQueue<LeomaResourceCache> sourceQueue = new PriorityQueue<>(10, new PriorityComparators());
    private LeomaResourceCache currentHandler;
    private OnResourcePreparedListener mListener;

    public int getQueueSize() {
        return sourceQueue.size();
    }

    @Override
    public void onFailed() {
        onSuccess();
    }

    @Override
    public void onNoNeedUpdate() {
        onSuccess();
    }

    /**
     * Drops the handler that was at the head, then looks at the next one.
     */
    @Override
    public void onSuccess() {
        sourceQueue.remove(currentHandler);
        queueStart();
    }

    /**
     * The queue must not be empty here, since poll then returns null and the log line would throw.
     */
    public void queuePoll() {
        LeomaResourceCache handler = sourceQueue.poll();
        CorpLog.i(TAG, handler.toString());
    }

    public void queuePush(LeomaResourceCache handler) {
        sourceQueue.add(handler);
    }

    /** Told once the queue has run empty. */
    public void setListener(OnResourcePreparedListener listener) {
        mListener = listener;
    }

    /**
     * Starts the head handler; it stays queued until onSuccess removes it and starts the next. A
     * head with priority 0 stores its site name under "entrance", or null when it has no site. An
     * empty queue tells the listener, with the last site handled.
     */
    public void queueStart() {
        LeomaResourceCache lastHandler = currentHandler;
        currentHandler = sourceQueue.peek();
        CorpLog.i(TAG, "Current Queue Size is " + getQueueSize());
        if (currentHandler == null) {
            if (mListener != null) {
                CorpSite last = lastHandler == null ? null : lastHandler.getCorpSite();
                mListener.launch(last == null ? null : last.getSiteName());
            }
            return;
        }
        if (currentHandler.getPriority() == 0) {
            CorpSite corpSite = currentHandler.getCorpSite();
            SharedPrefUtils.putString("entrance", corpSite != null ? corpSite.getSiteName() : null);
        }
        currentHandler.resume(this);
    }
}
