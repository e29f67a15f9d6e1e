/*
 * A ScrollView that passes every scroll-position change to one optional listener. The listener
 * receives the new and previous horizontal and vertical offsets.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IMScrollView extends ScrollView {
    private OnScrollListener listener;

    public IMScrollView(Context context) {
        super(context);
    }

    public IMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs before the listener. A new listener replaces the old one, and
        // setting null stops forwarding.
        super.onScrollChanged(l, t, oldl, oldt);

        if(listener != null){
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener listener){
        this.listener = listener;
    }

    public interface OnScrollListener{
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
