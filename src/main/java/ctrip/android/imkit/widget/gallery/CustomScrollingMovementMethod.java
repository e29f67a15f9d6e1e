/*
 * Scrolls a TextView like the standard movement method, but first passes each touch event to an
 * optional listener. The listener only observes, since the result always comes from the
 * superclass.
 */
package ctrip.android.imkit.widget.gallery;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomScrollingMovementMethod extends ScrollingMovementMethod {
    private TouchListener mOnTouchListener;
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only one listener is held; setting a new one replaces the old one, and null turns it
        // off.
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(widget,event);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface TouchListener {
        public void onTouch(TextView widget,MotionEvent event);
    }
    public void setOnTouchListener (TouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }
}
