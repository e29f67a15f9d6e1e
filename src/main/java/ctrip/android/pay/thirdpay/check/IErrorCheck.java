package ctrip.android.pay.thirdpay.check;

/**
 * A check run before a third-party pay starts: whether it fails, and telling the user.
 */
public interface IErrorCheck {
    boolean checkIsError();

    void handleError();
}
