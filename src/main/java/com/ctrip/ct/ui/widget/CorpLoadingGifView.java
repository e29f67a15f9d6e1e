/*
 * Shows a full-screen loading overlay with an animated GIF over the activity's content container,
 * with an optional back button, and removes it again. The overlay is inflated once in the
 * constructor. Later calls attach it to or detach it from that container on the UI thread after a
 * delay. Each hide bumps a counter that a pending show checks, so a show queued before a hide is
 * dropped.
 */
package com.ctrip.ct.ui.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;

import ctrip.android.view.gif.GifImageView;

public class CorpLoadingGifView {

    private Activity mContext;
    private ViewGroup decorView;
    private ViewGroup rootView;

    private ImageView backIv;
    private GifImageView gifImageView;

    // Counts hide requests so that a show posted before a hide does not attach afterwards.
    private volatile int hideCount;

    public CorpLoadingGifView(Activity activity) {
        initContext(activity);
        initViews();
    }

    private void initContext(Activity activity) {
        mContext = activity;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        decorView = (ViewGroup) mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with the container as parent but without attaching gives the overlay that
        // container's layout params; it is attached only when shown.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_loading_gif_view, decorView, false);
        backIv = (ImageView) rootView.findViewById(R.id.btn_back);
        gifImageView = (GifImageView) rootView.findViewById(R.id.loading_gif);
        gifImageView.setImageResource(R.drawable.gif_loading_page);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a back key-down to the current activity, then removes the overlay at once.
                CorpActivityNavigator.getInstance().currentActivity().onKeyDown(KeyEvent.KEYCODE_BACK,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                hideLoadingGif(0);
            }
        });
    }

    /**
     * The overlay counts as shown exactly when it has a parent.
     */
    private boolean isAdded() {
        return rootView != null && rootView.getParent() != null;
    }

    private void showLoadingGif(long delay) {
        // Shows only for the activity that is current in the navigator; if the overlay is already
        // attached, nothing is posted.
        if (!isAdded() && mContext == CorpActivityNavigator.getInstance().currentActivity()) {
            final int hideCountAtShow = hideCount;
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Skipped when a hide was requested after this show was posted.
                    if (hideCountAtShow != hideCount) {
                        return;
                    }
                    // Checked again because two shows posted before either runs would both pass
                    // the outer check, and adding a view that already has a parent throws.
                    if (!isAdded()) {
                        gifImageView.setImageResource(R.drawable.gif_loading_page);
                        decorView.addView(rootView);
                    }
                    rootView.bringToFront();
                }
            }, delay);
        }
    }

    public void hideLoadingGif(long delay) {
        // Incremented even when nothing is attached, so a pending show is still cancelled:
        // show(500) records 0, hide makes it 1, and the show returns.
        hideCount++;
        if (isAdded()) {
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        decorView.removeView(rootView);
                    }
                }
            }, delay);
        }
    }

    public boolean isShowing() {
        return isAdded();
    }

    public void showLoadingGif(boolean showBackIv, long delay) {
        // Visibility is set at once, even if the show is then skipped.
        backIv.setVisibility(showBackIv ? View.VISIBLE : View.GONE);
        showLoadingGif(delay);
    }
}
