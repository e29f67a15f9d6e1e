/*
 * Slides the last child (the content) sideways with translationX to reveal the view registered for
 * the current edge. Movement comes from open and close calls or from touch. A drag is clamped
 * between closed and fully open; on release the row snaps open if the content has moved at least
 * half the reveal width, and closes otherwise. open and close tell listeners start, update and
 * done in that order, while a drag sends only updates.
 */
package ctrip.android.reactnative.views.swipeview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row whose content (the top child) slides aside to show the view put under it at an edge.
 * It opens and closes on request or when the content is dragged past half the hidden view's
 * width, and tells its listeners each step.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * One reveal view per edge; adding another for the same edge replaces the earlier one.
     */
    private final Map<DragEdge, View> dragViews = new HashMap<>();
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * Edge used for opening; addDrag switches it to the edge added most recently.
     */
    private DragEdge currentEdge = DragEdge.Right;
    private boolean autoClose = true;
    private boolean open;
    /**
     * Raw X at touch-down, and the content's translation at that moment; each move is measured
     * from these, so a drag can begin from an open row.
     */
    private float downX;
    private float startTranslation;

    public SwipeLayout(Context context) {
        super(context);
    }

    public void addDrag(DragEdge edge, View child) {
        dragViews.put(edge, child);
        currentEdge = edge;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    private View content() {
        // The content is the top-most (last) child, so reveal views must be added before it; with
        // no children this is null.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int openOffset() {
        View drag = dragViews.get(currentEdge);
        // An explicit positive layout width wins over the measured width, so this works before
        // layout. For example, width 200 on the Right edge gives -200 (the content slides left)
        // and on the Left edge +200; with no view the result is 0.
        int width = drag == null ? 0 : drag.getLayoutParams() != null && drag.getLayoutParams().width > 0
                ? drag.getLayoutParams().width : drag.getWidth();
        return currentEdge == DragEdge.Right ? -width : width;
    }

    private void moveTo(float translation) {
        View content = content();
        // With no children nothing moves and no update is sent.
        if (content == null) return;
        content.setTranslationX(translation);
        // topOffset is always 0 because movement is horizontal only; the translation is truncated
        // to an int.
        for (SwipeListener l : listeners) l.onUpdate(this, (int) translation, 0);
    }

    public void open(boolean smooth) {
        // Start is announced before the move and onOpen after it, with one onUpdate in between.
        for (SwipeListener l : listeners) l.onStartOpen(this);
        moveTo(openOffset());
        open = true;
        for (SwipeListener l : listeners) l.onOpen(this);
    }

    public void close(boolean smooth) {
        for (SwipeListener l : listeners) l.onStartClose(this);
        moveTo(0);
        open = false;
        for (SwipeListener l : listeners) l.onClose(this);
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                startTranslation = content.getTranslationX();
                // Returning true claims the gesture, so the following MOVE and UP events come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = openOffset();
                float t = startTranslation + event.getRawX() - downX;
                // Clamp between closed (0) and fully open. For example, with max -200 and start 0,
                // a finger move of -250 gives -250, clamped to -200; a move of +30 is clamped to
                // 0.
                t = max < 0 ? Math.max(max, Math.min(0, t)) : Math.min(max, Math.max(0, t));
                moveTo(t);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocities are always reported as 0.
                for (SwipeListener l : listeners) l.onHandRelease(this, 0, 0);
                // For example, with a reveal of 200: released at -120, 240 >= 200 opens; at -90,
                // 180 < 200 closes. A reveal width of 0 always closes.
                if (Math.abs(content.getTranslationX()) * 2 >= Math.abs(openOffset()) && openOffset() != 0) open(true);
                else close(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
