package ctrip.android.pay.light.common.callback;

/**
 * What the third-party sign page reported when the user came back: signed, or not known (cancelled,
 * failed or no answer), which the caller then asks the server about.
 */
public interface IAgreementSignedResult {
    void onSuccess();

    void onUnknown();
}
