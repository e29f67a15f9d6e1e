package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A pay panel whose top casts a shadow while the content under it is scrolled away from the top.
 */
public class PayView extends FrameLayout {
    private boolean mShowShadow;

    public PayView(Context context) {
        super(context);
    }

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowShadow(boolean showShadow) {
        if (mShowShadow == showShadow) {
            return;
        }
        mShowShadow = showShadow;
        setElevation(showShadow ? 4 * getResources().getDisplayMetrics().density : 0);
    }

    public boolean isShowShadow() {
        return mShowShadow;
    }
}
