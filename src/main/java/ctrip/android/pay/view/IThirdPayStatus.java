package ctrip.android.pay.view;

/**
 * A page that takes the raw result code of a third-party pay itself (0 success, 1 fail, 2 cancel).
 */
public interface IThirdPayStatus {
    void onThirdPayResponseReceived(int code);
}
