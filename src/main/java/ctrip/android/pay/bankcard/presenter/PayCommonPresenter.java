package ctrip.android.pay.bankcard.presenter;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Base of the card page's presenters: holds the page (a fragment) they work for only weakly, and
 * tells whether it is still there to show dialogs on.
 */
public class PayCommonPresenter<T> {
    private final WeakReference<T> mAttached;

    public PayCommonPresenter(T attached) {
        mAttached = new WeakReference<>(attached);
    }

    /** The page, or null once it is gone. */
    public T getAttached() {
        return mAttached.get();
    }

    /** Whether the page is there; a fragment must also still be added to its activity. */
    public boolean isAttached() {
        T attached = mAttached.get();
        if (attached instanceof Fragment) {
            return ((Fragment) attached).isAdded();
        }
        return attached != null;
    }
}
