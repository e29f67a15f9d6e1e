package ctrip.android.pay.view.listener;

/**
 * What a verify step hands back when it is done: the pay password typed (empty when the
 * fingerprint was used instead).
 */
public interface IPayContentCallback {
    void onCallback(String content);
}
