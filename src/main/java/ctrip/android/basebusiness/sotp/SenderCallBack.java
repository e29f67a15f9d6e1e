package ctrip.android.basebusiness.sotp;

/**
 * Told, per request of a task (by its index), whether it succeeded.
 */
public interface SenderCallBack {
    boolean senderSuccess(SenderTask task, int code);

    boolean senderFail(SenderTask task, int code);
}
