package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layout the page's web view sits in.
 */
public class HistoryPullLayout extends FrameLayout {
    private View contentView;

    public HistoryPullLayout(Context context) {
        super(context);
    }

    /** Puts the view in as the layout's only content, filling it. */
    public void setContentView(View view) {
        if (contentView != null) removeView(contentView);
        contentView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getContentView() {
        return contentView;
    }
}
