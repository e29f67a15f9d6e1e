package ctrip.android.pay.view.iview;

/**
 * A pay page the face check (PayFaceAuthFragment) reports to: the check's token once the face was
 * taken, or that it failed or the user left it.
 */
public interface IPayFaceAuthView {
    void faceAuthSuccess(String faceToken);

    void faceAuthFailedOrCancel(boolean isCancel);
}
