/*
 * Remembers the one open row both by position and by layout. Each bound SwipeLayout gets a
 * listener that records the row when it opens and clears the record when it closes. bind then
 * restores the right state for the position, because a recycled view still shows whatever state
 * its previous row had.
 */
package ctrip.android.imkit.widget.swipe;

import android.view.View;

/**
 * Keeps at most one row of a swipe list open: binding a row closes it unless it is the open
 * one, and opening a row closes the row open before.
 */
public class SwipeItemMangerImpl {
    private final RecyclerSwipeAdapter<?> adapter;
    /**
     * -1 means no row is open.
     */
    private int openPosition = -1;
    private SwipeLayout openLayout;

    public SwipeItemMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bind(View itemView, final int position) {
        View found = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        final SwipeLayout layout = (SwipeLayout) found;
        layout.setSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout l) {
                // Closing the previous layout fires its onClose, which clears the record because
                // that layout is still the open one. This layout then takes its place.
                if (openLayout != null && openLayout != l) {
                    openLayout.close();
                }
                openLayout = l;
                openPosition = position;
            }

            @Override
            public void onClose(SwipeLayout l) {
                if (openLayout == l) {
                    openLayout = null;
                    openPosition = -1;
                }
            }
        });
        if (position == openPosition) {
            layout.open();
        } else {
            // Clearing openLayout before close stops the new listener's onClose from also
            // resetting openPosition. The open row then reopens when its own position is bound
            // again.
            if (openLayout == layout) {
                openLayout = null;
            }
            layout.close();
        }
    }

    public void closeAllItems() {
        if (openLayout != null) {
            openLayout.close();
        }
        openLayout = null;
        openPosition = -1;
    }
}
