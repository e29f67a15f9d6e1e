/*
 * Runs a task's work on a shared cached thread pool and delivers the outcome on the main thread.
 * execute wraps doInBackground in a FutureTask whose done hook reads the result and posts one
 * callback through a main-looper Handler. The cancelled flag, set before the future is cancelled,
 * decides between onCancelled and onPostExecute.
 */
package ctrip.foundation.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on a worker thread and hands the result to onPostExecute on the main
 * thread, or calls onCancelled there instead when the task was cancelled. A task runs once.
 */
public abstract class CtripAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();
    private FutureTask<Result> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** Marks the task cancelled; with mayInterruptIfRunning the worker thread is interrupted. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        // Before execute there is no future, so this returns true; a later execute still runs
        // doInBackground but delivers onCancelled.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final CtripAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // compareAndSet makes a second execute throw, even when two threads call it at once.
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // The result is read only while the flag is clear. A failure in doInBackground
                    // is rethrown, wrapped, on the worker thread, and nothing is posted.
                    if (!isCancelled()) result = get();
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (InterruptedException | CancellationException e) {
                    result = null;
                }
                final Result r = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, so a cancel that lands after done but
                        // before this runs still yields onCancelled and drops the result.
                        if (CtripAsyncTask.this.isCancelled()) onCancelled();
                        else onPostExecute(r);
                    }
                });
            }
        };
        EXECUTOR.execute(future);
        return this;
    }
}
