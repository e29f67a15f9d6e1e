package ctrip.android.pay.business.common;

import java.lang.ref.WeakReference;

/**
 * Base of pay's presenters: holds the view it works on while attached (weakly, so a closed page is
 * not kept alive). onAttach runs each time a view is attached; after detachView, getView is null.
 */
public class CommonPresenter<V> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
        onAttach();
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public void onAttach() {
    }

    /** Whether a view is attached and still alive. */
    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
