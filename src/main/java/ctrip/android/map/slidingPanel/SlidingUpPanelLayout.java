/*
 * A FrameLayout holding one content view and a panel state. setPanelState records the state, sets
 * the layout GONE for HIDDEN and VISIBLE otherwise, then tells each listener the old and new
 * state. Anchor point, panel height and scrollable view are only stored here, and onPanelSlide is
 * never called by this class.
 */
package ctrip.android.map.slidingPanel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The card panel at the bottom of a map view: collapsed to its panel height, anchored at a share
 * of the height, or expanded; listeners hear of each state change.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    /**
     * The layout starts HIDDEN, but its visibility is not touched until the first setPanelState
     * call.
     */
    private PanelState state = PanelState.HIDDEN;
    /**
     * Defaults to 1.0 and is stored as given, with no range check.
     */
    private float anchorPoint = 1.0f;
    private int panelHeight;
    private View scrollableView;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public void setPanelState(PanelState newState) {
        PanelState old = state;
        state = newState;
        setVisibility(newState == PanelState.HIDDEN ? GONE : VISIBLE);
        // Iterates over a copy, so a listener may add or remove listeners during its callback.
        // Listeners are told even when the new state equals the old one.
        for (PanelSlideListener l : new ArrayList<>(listeners)) {
            l.onPanelStateChanged(this, old, newState);
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    public void setContentView(View content) {
        // Drops any earlier child, so the layout holds only this content.
        removeAllViews();
        addView(content);
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        // Duplicates are kept, so a listener added twice is called twice, and each remove takes
        // away one entry.
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }
}
