package ctrip.android.imkit.utils;

import android.view.View;

/** A click listener that ignores a second click within half a second. */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick >= MIN_INTERVAL_MS) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
