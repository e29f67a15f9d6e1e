package ctrip.android.imkit.widget.swipe;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows are SwipeLayouts; mItemManger keeps one row open at a time.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    /** The id of the SwipeLayout in the row at the position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
