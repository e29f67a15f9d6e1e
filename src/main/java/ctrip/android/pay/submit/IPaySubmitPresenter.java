package ctrip.android.pay.submit;

/**
 * Submits the pay of one pay type.
 */
public interface IPaySubmitPresenter {
    void submit();
}
