/*
 * Starts hidden. display shows the cover with the retry button enabled, and a click disables the
 * button and calls the retry listener. reset hides the cover again after a delay, with the button
 * re-enabled. The button stays disabled after a click until display or reset runs, so repeated
 * taps during a retry do not call the listener again.
 */
package com.ctrip.ct.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.model.protocol.OnNoNetRetryListerner;

/**
 * The "no network" cover of a page, with a retry button that calls the retry listener.
 */
public class NoNetTipsView extends FrameLayout {

    private final Button retryButton;
    private OnNoNetRetryListerner retryListener;

    public NoNetTipsView(Context context) {
        super(context);
        setBackgroundResource(R.color.shell_background);
        // Clickable so touches on the cover do not reach the page below it.
        setClickable(true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        TextView tip = new TextView(context);
        tip.setText(R.string.no_net_tips);
        tip.setGravity(Gravity.CENTER);
        column.addView(tip);
        retryButton = new Button(context);
        retryButton.setText(R.string.no_net_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the listener runs, so taps while a retry is under way are
                // ignored.
                retryButton.setEnabled(false);
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        column.addView(retryButton);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Hidden until display is called.
        setVisibility(GONE);
    }

    public void setRetryListener(OnNoNetRetryListerner listener) {
        this.retryListener = listener;
    }

    public void display() {
        retryButton.setEnabled(true);
        setVisibility(VISIBLE);
    }

    /** Hides the cover after delay ms, ready to be shown again. */
    public void reset(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                retryButton.setEnabled(true);
                setVisibility(GONE);
            }
        }, delay);
    }
}
