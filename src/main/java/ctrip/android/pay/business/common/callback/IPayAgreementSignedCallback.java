package ctrip.android.pay.business.common.callback;

/**
 * The result of a withholding agreement sign, a code of Consts.SignResult.
 */
public interface IPayAgreementSignedCallback {
    void onResult(int code);
}
