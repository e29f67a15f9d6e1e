package ctrip.android.imkit.widget.pulltorefresh;

import android.view.View;

import ctrip.android.imkit.widget.pulltorefresh.support.PtrFrameLayout;

/**
 * A refresh handler that lets the pull refresh when the content is scrolled to its top.
 */
public abstract class PtrDefaultListener implements PtrFrameLayout.PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
