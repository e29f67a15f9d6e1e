package ctrip.android.pay.view.component;

/**
 * A pay page that handles a failed submit by its error code; true when it has handled it.
 */
public interface IProcessPayFail {
    boolean startPayFailProcssWithErrorCode(int errorCode, String errorInfo);
}
