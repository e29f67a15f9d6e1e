/*
 * Slides the last child sideways by translationX, between 0 and minus the first child's width.
 * onInterceptTouchEvent takes a gesture once it moves sideways past the touch slop and further
 * than it moves up or down. onTouchEvent then follows the finger from the offset at touch down,
 * and release snaps the row open or closed. open and close always set the offset but notify the
 * listener only when the open flag changes. With fewer than two children the drag distance is 0,
 * so the surface cannot slide.
 */
package ctrip.android.imkit.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose top (surface) view slides left to show the view under it (the delete button):
 * the first child is the bottom view, the last child the surface. A drag past half of the bottom
 * view's width opens the row; a shorter one springs back.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the row opens or closes. */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private boolean swipeEnabled = true;
    private boolean open;
    private SwipeListener swipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
        // Disabling also closes the row, so no row stays open while swiping is off.
        if (!enabled) {
            close();
        }
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    private View surfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int dragDistance() {
        // The bottom view's width is the full slide. With only one child, that child is also the
        // surface, so the distance is 0.
        View bottom = getChildCount() > 1 ? getChildAt(0) : null;
        return bottom == null ? 0 : bottom.getWidth();
    }

    public void open() {
        View surface = surfaceView();
        if (surface != null) {
            // Sets the offset even when the row is already open, so a rebound or resized row snaps
            // to the full width again. The listener fires only on a change.
            surface.setTranslationX(-dragDistance());
        }
        if (!open) {
            open = true;
            if (swipeListener != null) {
                swipeListener.onOpen(this);
            }
        }
    }

    public void close() {
        View surface = surfaceView();
        if (surface != null) {
            surface.setTranslationX(0);
        }
        if (open) {
            open = false;
            if (swipeListener != null) {
                swipeListener.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surfaceView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Starts from the current offset, so a drag on an open row continues from minus
                // the width instead of jumping to 0.
                startOffset = surfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Asks the parent not to intercept, so the list cannot take over the gesture
                    // while the row is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        View surface = surfaceView();
        int distance = dragDistance();
        // Clamped to the range from -distance to 0. Example: with width 200 and an open row
        // starting at -200, a 50 px move right gives -150, while any further move left stays at
        // -200.
        float offset = Math.max(-distance, Math.min(0, startOffset + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: with width 200 the row opens when released more than 100 px left. At
                // exactly 100 px, or with no bottom view, it closes. A cancel counts the same as a
                // release here.
                if (distance > 0 && -offset > distance / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
