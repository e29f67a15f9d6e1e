/*
 * A small indeterminate progress circle. The one- and two-argument constructors chain down to the
 * three-argument one, so every view made in code or from layout gets the small progress-bar style
 * by default.
 */
package ctrip.android.pay.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A small loading circle that turns only while loading: startLoading shows it, stopLoading hides it.
 */
public class PayInfoLoadingView extends ProgressBar {

    public PayInfoLoadingView(Context context) {
        this(context, null);
    }

    public PayInfoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleSmall);
    }

    public PayInfoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setting indeterminate mode in the last constructor means every construction path spins
        // without a progress value.
        setIndeterminate(true);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        // GONE rather than INVISIBLE, so the stopped circle also gives up its space in the layout.
        setVisibility(GONE);
    }
}
