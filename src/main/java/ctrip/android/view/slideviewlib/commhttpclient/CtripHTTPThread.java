/*
 * Runs an Android Looper on its own thread so that other code can post Handler messages to it.
 * getLooper blocks its caller until run has prepared the looper and published it under this
 * thread's monitor. quit and quitSafely end the loop, after which run resets the recorded OS
 * thread id to -1.
 */
package ctrip.android.view.slideviewlib.commhttpclient;

import android.annotation.TargetApi;
import android.os.Looper;
import android.os.Process;

public class CtripHTTPThread extends Thread {
    Looper looper;
    /**
     * -1 until run starts, and -1 again once the loop has ended.
     */
    int osThreadId = -1;
    /**
     * Applied inside run, so the priority takes effect only after the thread has started.
     */
    int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

    public CtripHTTPThread(String threadName) {
        super(threadName);
    }

    public CtripHTTPThread(String threadName, int threadPriority) {
        super(threadName);
        this.threadPriority = threadPriority;
    }

    protected void onLooperPrepared() {
    }

    /**
     * Returns null before start and after the thread has ended; otherwise it waits on this object
     * until run assigns looper and calls notifyAll. Interrupts are swallowed and the wait
     * continues.
     */
    public Looper getLooper() {
        if (!isAlive()) {
            return null;
        }

        // If the thread has been started, wait until the looper has been created.
        synchronized (this) {
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return looper;
    }

    public int getThreadId() {
        return osThreadId;
    }

    public boolean quit() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        }
        return false;
    }

    /**
     * Quits the looper gracefully.
     */
    @TargetApi(18)
    public boolean quitSafely() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quitSafely();
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        osThreadId = Process.myTid();

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Publishes the looper under the same lock that getLooper waits on, and notifyAll wakes
        // every waiting caller.
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(threadPriority);
        onLooperPrepared();
        // Blocks here until quit or quitSafely stops the loop.
        Looper.loop();
        // Here, the looper has stopped.
        osThreadId = -1;
    }
}
