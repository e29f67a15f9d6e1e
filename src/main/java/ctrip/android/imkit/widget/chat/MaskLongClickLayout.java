/*
 * A LinearLayout that detects long presses itself by watching each touch event before its children
 * see it. A down event starts a 600 ms timer; if it fires before the finger lifts or moves past
 * the touch slop, the registered listener runs once. The end of that gesture is then replaced by a
 * cancel sent to the children, so they do not also act on it as a tap. isRelease and isLongClick
 * carry the state between the timer and the touch path.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MaskLongClickLayout extends LinearLayout {

    /**
     * Delay in milliseconds from the down event to the long press.
     */
    private static int LONG_CLICK_TIME = 600;
    private boolean isLongClick = false;
    /**
     * Set once the gesture has ended or the long press has fired, so the timer and later moves do
     * nothing more.
     */
    private boolean isRelease = false;
    private OnLongClickListener longClickListener;

    /**
     * Runs on the view's message queue; the isRelease check keeps it from firing twice or after
     * the finger has lifted.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            if (!isRelease) {
                isRelease = true;
                if (longClickListener != null) {
                    longClickListener.onLongClick(MaskLongClickLayout.this);
                }
            }
        }
    };
    int downX = 0;
    int downY = 0;
    /**
     * System touch slop in pixels for this context, read once in init.
     */
    int mTouchSlop;

    public MaskLongClickLayout(Context context) {
        super(context);
        init(context);
    }

    public MaskLongClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskLongClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Flags are reset before the timer starts so a new gesture never inherits the
                // previous one's state.
                isRelease = false;
                isLongClick = false;
                postDelayed(countDownRunnable, LONG_CLICK_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                // The timer keeps running until the finger has moved at least the touch slop on
                // either axis. Only then does this fall through and cancel like an up event.
                if ((Math.abs(ev.getX() - downX) < mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop) || isRelease) {
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                isRelease = true;
                removeCallbacks(countDownRunnable);
                // After a long press the real move or up is not passed on; children get a copy
                // turned into a cancel, and the event is reported consumed.
                if (isLongClick) {
                    isLongClick = false;
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    // The copy from obtain goes back to the pool once it has been dispatched.
                    cancelEvent.recycle();
                    return true;
                }
                break;
        }

        // The down event is always reported as consumed so that later events keep arriving
        boolean childTouch = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            super.dispatchTouchEvent(ev);
        } else {
            childTouch = super.dispatchTouchEvent(ev);
        }
        return childTouch;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener is kept here and not passed to View, so this call does not switch on the
        // platform's own long-click handling.
        longClickListener = l;
    }
}
