/*
 * Holds a pull-to-refresh header's settings (whether it is enabled, release height, maximum pull
 * height) plus the last offset and state reported to it. It only stores these values and acts on
 * none of them.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The pull-to-refresh header of CustomScrollView. Its
 * heights come from the page (in pixels); it keeps the last offset and state the scroll view reported.
 */
public class ScrollHeader extends FrameLayout {
    /**
     * On by default, which matches the manager's defaultBoolean of true; enableRefresh reads this
     * flag.
     */
    private boolean enabled = true;
    /**
     * Both heights stay 0 until the manager sets them.
     */
    private int releaseHeight;
    private int maxHeight;
    private int lastOffset;
    private int lastState;

    public ScrollHeader(Context context) {
        super(context);
    }

    public boolean enableRefresh() {
        return enabled;
    }

    public void setEnabledDrag(boolean enabled) {
        this.enabled = enabled;
    }

    public int getReleaseHeight() {
        return releaseHeight;
    }

    public void setReleaseHeight(int releaseHeight) {
        this.releaseHeight = releaseHeight;
    }

    public int getMaxPullHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Only records the offset; nothing is redrawn here, so readers must poll getLastOffset.
     */
    public void onHeaderOffsetChange(int offset) {
        lastOffset = offset;
    }

    public void onHeaderStateChange(int state) {
        lastState = state;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public int getLastState() {
        return lastState;
    }
}
