package com.ctrip.ct.ui.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.ctrip.ct.model.protocol.OnNoNetRetryListerner;

/**
 * The start-up cover shown over an activity while its first page cannot load: the no-network tip
 * with a retry. One at a time; getInstance() is null until getInstance(activity, retry) made one.
 */
public class CorpSplashView {

    private static CorpSplashView instance;

    private final NoNetTipsView tipsView;
    private final ViewGroup container;
    private boolean showing;

    private CorpSplashView(Activity activity, OnNoNetRetryListerner retryListener) {
        container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        tipsView = new NoNetTipsView(activity);
        tipsView.setRetryListener(retryListener);
    }

    public static CorpSplashView getInstance() {
        return instance;
    }

    /** The cover of this activity with this retry; a cover of another activity is dropped. */
    public static CorpSplashView getInstance(Activity activity, OnNoNetRetryListerner retryListener) {
        if (instance != null) {
            instance.remove();
        }
        instance = new CorpSplashView(activity, retryListener);
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    /** True while the cover is attached to its activity's content. */
    public boolean isAdded() {
        return tipsView.getParent() != null;
    }

    /** Shows the no-network tip after delay ms. */
    public void showMask(long delay) {
        showing = true;
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    return;
                }
                if (tipsView.getParent() == null && container != null) {
                    container.addView(tipsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                tipsView.display();
                tipsView.bringToFront();
            }
        }, delay);
    }

    /** Makes the retry usable again after a failed retry, after delay ms. */
    public void reset(long delay) {
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showing) {
                    tipsView.display();
                }
            }
        }, delay);
    }

    /** Takes the cover away after delay ms. */
    public void hideAll(long delay) {
        showing = false;
        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        }, delay);
    }

    private void remove() {
        showing = false;
        if (tipsView.getParent() != null) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
    }
}
