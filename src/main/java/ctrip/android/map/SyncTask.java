package ctrip.android.map;

/**
 * One step of a chain of tasks run one after the other; each step starts the next when done.
 */
public abstract class SyncTask implements Runnable {
    private SyncTask next;

    public void setNext(SyncTask next) {
        this.next = next;
    }

    public SyncTask next() {
        return next;
    }
}
