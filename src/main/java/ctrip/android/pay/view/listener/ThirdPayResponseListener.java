package ctrip.android.pay.view.listener;

/**
 * Gets the result code of a third-party pay (0 success, 1 fail, 2 cancel, 3 cancelled by the user).
 */
public interface ThirdPayResponseListener {
    void onResult(int code);
}
