/*
 * A LinearLayoutManager that swallows IndexOutOfBoundsException during layout and scrolls smoothly
 * at a fixed, quicker pace.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class FixedLinearLayoutManager extends LinearLayoutManager {
    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * An IndexOutOfBoundsException from the normal layout pass is printed and swallowed, so that
     * pass ends early instead of crashing the app.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new scroller on each call. At 0.05 ms per pixel, 1000 px take about 50 ms. The
     * direction comes from this manager, so orientation and reverse layout are honoured.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller mLinearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 0.05f;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FixedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        mLinearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(mLinearSmoothScroller);
    }
}
