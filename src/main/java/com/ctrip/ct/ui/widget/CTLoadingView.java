/*
 * Adds a full-size FrameLayout with a centred ProgressBar to the container while loading and
 * removes it when not. Each updateLoading call first cancels any pending timeout, then sets the
 * loading and cancelable flags, so the latest call decides. Both the timeout and the touch cancel
 * go through updateLoading(false, false) before telling the listener, so isLoading already reads
 * false when the listener runs.
 */
package com.ctrip.ct.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ctrip.ct.model.protocol.OnLoadingViewListener;

/**
 * A spinner laid over a container. When shown as cancelable a touch on it hides it
 * (listener.onLoadingCanceled); with a timeout it hides itself after that many ms
 * (listener.onLoadingTimeout).
 */
public class CTLoadingView {

    private final ViewGroup container;
    private final FrameLayout cover;
    private OnLoadingViewListener listener;
    private boolean loading;
    private boolean cancelable;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing if loading was turned off in the meantime.
            if (loading) {
                updateLoading(false, false);
                if (listener != null) {
                    listener.onLoadingTimeout();
                }
            }
        }
    };

    public CTLoadingView(ViewGroup container, Context context, OnLoadingViewListener listener) {
        this.container = container;
        this.listener = listener;
        cover = new FrameLayout(context);
        // The cover is clickable and its touch listener returns true, so touches never reach the
        // views under the spinner, whether or not it is cancelable.
        cover.setClickable(true);
        cover.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lifting cancels, so one tap cancels once.
                if (cancelable && event.getAction() == MotionEvent.ACTION_UP) {
                    updateLoading(false, false);
                    if (CTLoadingView.this.listener != null) {
                        CTLoadingView.this.listener.onLoadingCanceled();
                    }
                }
                return true;
            }
        });
    }

    public void setListener(OnLoadingViewListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void updateLoading(boolean show, boolean canCanceledOnTouchOutside) {
        updateLoading(show, canCanceledOnTouchOutside, 0);
    }

    /** Shows or hides the spinner; a timeout above 0 hides it after that many ms. */
    public void updateLoading(boolean show, boolean canCanceledOnTouchOutside, long timeout) {
        cover.removeCallbacks(timeoutTask);
        loading = show;
        cancelable = canCanceledOnTouchOutside;
        if (show) {
            // The cover is added only once; while it is attached, a second show just raises it
            // above views added since. With a null container nothing is added, but loading still
            // reads true.
            if (cover.getParent() == null && container != null) {
                container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            cover.bringToFront();
            if (timeout > 0) {
                cover.postDelayed(timeoutTask, timeout);
            }
        } else if (cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
    }
}
