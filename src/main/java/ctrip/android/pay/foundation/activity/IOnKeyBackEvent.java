package ctrip.android.pay.foundation.activity;

/**
 * A pay page that handles the back key itself; true when it has handled it.
 */
public interface IOnKeyBackEvent {
    boolean consumeKeyBackEvent();
}
