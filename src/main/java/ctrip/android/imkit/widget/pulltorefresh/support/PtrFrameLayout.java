/*
 * Turns a downward drag into a pull on the first child. onInterceptTouchEvent watches the gesture
 * from ACTION_DOWN and takes it once it moves down by more than the touch slop, more than
 * sideways, and canRefresh allows it. onTouchEvent then moves the content by half the finger's
 * travel. A refresh begins when the pull reaches 60 dp, either on release or during the move when
 * pullToRefresh is set. The content keeps its offset until refreshComplete clears refreshing and
 * the translation.
 */
package ctrip.android.imkit.widget.pulltorefresh.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content can be pulled down to refresh: a downward drag, when the handler says
 * the content may refresh, moves the content and, past the threshold, starts the refresh; the
 * content stays there until refreshComplete.
 */
public class PtrFrameLayout extends FrameLayout {

    /** Decides whether a pull may refresh and starts the refresh. */
    public interface PtrHandler {
        /**
         * This layout always passes null for header.
         */
        boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

        void onRefreshBegin(PtrFrameLayout frame);
    }

    private PtrHandler ptrHandler;
    /**
     * Set by beginRefresh and cleared only by refreshComplete. While it is true, no new pull is
     * taken and autoRefresh returns at once.
     */
    private boolean refreshing;
    private boolean pullToRefresh;
    private boolean disableWhenHorizontalMove;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean horizontalMove;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    /** True: the refresh starts as soon as the pull passes the threshold, without release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        this.disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private int refreshThreshold() {
        // Gives 60 dp in whole pixels. At density 3 the threshold is 180 px, which takes 360 px of
        // finger travel because the pull is halved.
        return (int) (getResources().getDisplayMetrics().density * 60);
    }

    private boolean canRefresh() {
        // A pull is refused while a refresh runs or when no handler is set. Otherwise the handler
        // decides from the content; PtrDefaultListener, for example, needs the content scrolled to
        // its top.
        return !refreshing && ptrHandler != null && ptrHandler.checkCanDoRefresh(this, getContentView(), null);
    }

    /** Starts a refresh as a pull would (atOnce: without moving the content first). */
    public void autoRefresh(boolean atOnce) {
        if (refreshing || ptrHandler == null) {
            return;
        }
        View content = getContentView();
        if (!atOnce && content != null) {
            // Moves the content to the threshold so it looks like a finished pull. With atOnce, or
            // with no child, the content stays where it is.
            content.setTranslationY(refreshThreshold());
        }
        beginRefresh();
    }

    /**
     * Callers reach this only after finding a handler set: autoRefresh checks it directly, and the
     * touch path checks it through canRefresh when the drag starts.
     */
    private void beginRefresh() {
        refreshing = true;
        ptrHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        refreshing = false;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                horizontalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Once a sideways move is seen, horizontalMove stays true until the next
                // ACTION_DOWN, so the same gesture cannot turn into a pull later.
                if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    horizontalMove = true;
                }
                // Returning true takes the rest of the gesture from the child, so the following
                // events come to onTouchEvent.
                if (!horizontalMove && dy > touchSlop && dy > Math.abs(dx) && canRefresh()) {
                    dragging = true;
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
        View content = getContentView();
        // The halved drag acts as resistance. It is clamped at 0 so that moving back above the
        // start point does not lift the content. Example: 200 px down gives a 100 px pull.
        float pulled = Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationY(pulled);
                }
                // With pullToRefresh the refresh starts mid-drag, and the refreshing check makes
                // it start only once per gesture.
                if (pullToRefresh && pulled >= refreshThreshold() && !refreshing) {
                    beginRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel never starts a refresh. A cancel, or a release below the threshold,
                // puts the content back to 0 unless a refresh is already running, in which case
                // the content stays pulled.
                if (!refreshing && pulled >= refreshThreshold() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    beginRefresh();
                } else if (!refreshing && content != null) {
                    content.setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }
}
