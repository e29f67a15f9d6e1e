/*
 * Loader that runs loadInBackground on a CtripAsyncTask and delivers the result on completion. It
 * keeps at most one task executing: mTask is the pending or running task, and mCancellingTask is a
 * cancelled task whose onCancelled has not yet arrived. Until that happens, executePendingTask
 * will not start the next task. An optional update throttle posts the next execution through
 * mHandler so that loads start no sooner than mUpdateThrottle ms after the previous completion.
 * waitForLoader blocks on a per-task latch that is released after onPostExecute or onCancelled.
 */
package ctrip.foundation.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.Loader;
import android.support.v4.util.TimeUtils;

import ctrip.foundation.util.LogUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.CountDownLatch;

public abstract class CtripTaskLoader<D> extends Loader<D> {
    static final boolean DEBUG = true;
    static final String TAG = "CtripTaskLoader";
    /**
     * A task whose cancel succeeded; while it is non-null, no new task is started.
     */
    volatile LoadTask mCancellingTask;
    Handler mHandler;
    /**
     * The current task, which is waiting for the throttle, running, or finished but not yet
     * dispatched.
     */
    volatile LoadTask mTask;
    long mUpdateThrottle;
    /**
     * Starts at -10000 so that no throttle of 10000 ms or less can delay the first load, because
     * uptimeMillis is never negative.
     */
    long mLastLoadCompleteTime = -10000;

    final class LoadTask extends CtripAsyncTask<Void, Void, D> implements Runnable {
        D result;
        boolean scheduled;
        /**
         * Released once, after the completion or cancellation callback finishes, and awaited by
         * waitForLoader.
         */
        private CountDownLatch done = new CountDownLatch(1);

        @Override // ctrip.foundation.asynctask.CtripAsyncTask
        protected D doInBackground(Void... params) {
            LogUtil.v(CtripTaskLoader.TAG, this + " >>> doInBackground");
            // Kept in a field so that onCancelled can still pass the computed value to
            // dispatchOnCancelled.
            this.result = CtripTaskLoader.this.onLoadInBackground(CtripTaskLoader.this.getId());
            LogUtil.v(CtripTaskLoader.TAG, this + "  <<< doInBackground");
            return this.result;
        }

        @Override // ctrip.foundation.asynctask.CtripAsyncTask
        protected void onPostExecute(D data) {
            LogUtil.v(CtripTaskLoader.TAG, this + " onPostExecute");
            try {
                CtripTaskLoader.this.dispatchOnLoadComplete(this, data);
            } finally {
                // Counted down in finally so that waitForLoader wakes up even if dispatch throws.
                this.done.countDown();
            }
        }

        @Override // ctrip.foundation.asynctask.CtripAsyncTask
        protected void onCancelled() {
            LogUtil.v(CtripTaskLoader.TAG, this + " onCancelled");
            try {
                CtripTaskLoader.this.dispatchOnCancelled(this, this.result);
            } finally {
                this.done.countDown();
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            this.scheduled = false;
            CtripTaskLoader.this.executePendingTask();
        }
    }

    public CtripTaskLoader(Context context) {
        super(context);
    }

    public abstract D loadInBackground(int i);

    public void onCanceled(D d) {
    }

    protected D onLoadInBackground(int id) {
        return loadInBackground(id);
    }

    @Override // android.support.v4.content.Loader
    public boolean cancelLoad() {
        boolean cancelled = false;
        LogUtil.v(TAG, "cancelLoad: mTask=" + this.mTask);
        if (this.mTask != null) {
            // An earlier cancellation is still in flight, so the new task is dropped, and removed
            // from the handler if it was posted.
            if (this.mCancellingTask != null) {
                LogUtil.v(TAG, "cancelLoad: still waiting for cancelled task; dropping next");
                if (this.mTask.scheduled) {
                    this.mTask.scheduled = false;
                    this.mHandler.removeCallbacks(this.mTask);
                }
                this.mTask = null;
                return false;
            } else if (this.mTask.scheduled) {
                LogUtil.v(TAG, "cancelLoad: task is waiting, dropping it");
                this.mTask.scheduled = false;
                this.mHandler.removeCallbacks(this.mTask);
                this.mTask = null;
                return false;
            } else {
                // Only a successful cancel records the task as cancelling, which makes later loads
                // wait for its onCancelled.
                cancelled = this.mTask.cancel(false);
                LogUtil.v(TAG, "cancelLoad: cancelled=" + cancelled);
                if (cancelled) {
                    this.mCancellingTask = this.mTask;
                }
                this.mTask = null;
                return cancelled;
            }
        }
        return false;
    }

    void executePendingTask() {
        // Does nothing while a cancelled task is still finishing; dispatchOnCancelled calls this
        // again once it ends.
        if (this.mCancellingTask == null && this.mTask != null) {
            if (this.mTask.scheduled) {
                this.mTask.scheduled = false;
                this.mHandler.removeCallbacks(this.mTask);
            }
            // Example: the last completion was at 10000 ms and the throttle is 500, so a call at
            // 10200 posts the task at 10500 instead of running it.
            if (this.mUpdateThrottle > 0 && SystemClock.uptimeMillis() < this.mLastLoadCompleteTime + this.mUpdateThrottle) {
                LogUtil.v(TAG, "Waiting until " + (this.mLastLoadCompleteTime + this.mUpdateThrottle) + " to execute: " + this.mTask);
                this.mTask.scheduled = true;
                this.mHandler.postAtTime(this.mTask, this.mLastLoadCompleteTime + this.mUpdateThrottle);
                return;
            }
            LogUtil.v(TAG, "Executing: " + this.mTask);
            this.mTask.execute(new Void[0]);
        }
    }

    void dispatchOnCancelled(LoadTask task, D data) {
        onCanceled(data);
        // Only the tracked cancelling task unblocks the queue; its end also counts as a completion
        // for the throttle.
        if (this.mCancellingTask == task) {
            LogUtil.v(TAG, "Cancelled task is now canceled!");
            this.mLastLoadCompleteTime = SystemClock.uptimeMillis();
            this.mCancellingTask = null;
            executePendingTask();
        }
    }

    void dispatchOnLoadComplete(LoadTask task, D data) {
        // A result from a task that was replaced or cancelled is treated as a cancellation and is
        // never delivered.
        if (this.mTask != task) {
            LogUtil.v(TAG, "Load complete of old task, trying to cancel");
            dispatchOnCancelled(task, data);
        } else if (isAbandoned()) {
            onCanceled(data);
        } else {
            // Records the completion time for the throttle and clears mTask before delivering the
            // result.
            this.mLastLoadCompleteTime = SystemClock.uptimeMillis();
            this.mTask = null;
            LogUtil.v(TAG, "Delivering result");
            deliverResult(data);
        }
    }

    @Override // android.support.v4.content.Loader
    protected void onForceLoad() {
        super.onForceLoad();
        // Cancels or drops any existing task before a new one replaces mTask.
        cancelLoad();
        this.mTask = new LoadTask();
        LogUtil.v(TAG, "Preparing load: mTask=" + this.mTask);
        executePendingTask();
    }

    public void setUpdateThrottle(long delayMS) {
        this.mUpdateThrottle = delayMS;
        // mHandler is created only for a non-zero throttle, on the calling thread's Looper;
        // scheduled is set only when the throttle is positive, so removeCallbacks is reached only
        // when a Handler exists.
        if (delayMS != 0) {
            this.mHandler = new Handler();
        }
    }

    @Override // android.support.v4.content.Loader
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        if (this.mTask != null) {
            writer.print(prefix);
            writer.print("mTask=");
            writer.print(this.mTask);
            writer.print(" waiting=");
            writer.println(this.mTask.scheduled);
        }
        if (this.mCancellingTask != null) {
            writer.print(prefix);
            writer.print("mCancellingTask=");
            writer.print(this.mCancellingTask);
            writer.print(" waiting=");
            writer.println(this.mCancellingTask.scheduled);
        }
        if (this.mUpdateThrottle != 0) {
            writer.print(prefix);
            writer.print("mUpdateThrottle=");
            TimeUtils.formatDuration(this.mUpdateThrottle, writer);
            writer.print(" mLastLoadCompleteTime=");
            TimeUtils.formatDuration(this.mLastLoadCompleteTime, SystemClock.uptimeMillis(), writer);
            writer.println();
        }
    }

    public void waitForLoader() {
        // Reads mTask once, so it waits for the task current at the time of the call; if
        // interrupted, it returns without rethrowing.
        LoadTask task = this.mTask;
        if (task != null) {
            try {
                task.done.await();
            } catch (InterruptedException e) {
            }
        }
    }
}
