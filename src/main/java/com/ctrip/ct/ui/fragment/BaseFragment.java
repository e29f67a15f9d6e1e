package com.ctrip.ct.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.ctrip.ct.corpfoundation.ui.LoadingGifView;

/**
 * Base of the shell's pages inside a CorpBusinessNavigator (support library): the context it was
 * created for, a loading cover, back and touch hooks. (com.ctrip.ct.common.BaseFragment is the
 * androidx base of the newer screens.)
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected LoadingGifView loadingView;
    /** Set while touch events are being handed to the page's own handling. */
    protected boolean dispatched;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
        if (loadingView == null) {
            loadingView = new LoadingGifView(mContext);
        }
    }

    /** The page can be built before it is attached; the navigator hands it its activity. */
    public void setContext(Context context) {
        mContext = context;
        if (loadingView == null && context != null) {
            loadingView = new LoadingGifView(context);
        }
    }

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    /** True when the page handled Back itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Touch events the navigator passes on; true when consumed. */
    public boolean dispatchMTouchEvent(MotionEvent event) {
        return false;
    }

    /** Frees the page when its navigator drops it. */
    public void destroy() {
        if (loadingView != null && loadingView.getParent() != null) {
            ((android.view.ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }
}
