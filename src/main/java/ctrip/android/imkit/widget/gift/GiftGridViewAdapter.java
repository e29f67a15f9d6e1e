/*
 * Maps a page-local position to an index in the full gift list as pageIndex*pageSize+position. The
 * count, item, id and choice lookup all use that index, so the adapter of every page can share one
 * list and one choice map.
 */
package ctrip.android.imkit.widget.gift;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import ctrip.android.imkit.R;
import ctrip.android.imlib.sdk.implus.ai.GiftInfo;

/**
 * One page of the gift grid: the gifts pageIndex*pageSize up to pageSize of them, each marked
 * when the shared choice map says it is chosen (keyed by the gift's index in the whole list).
 */
public class GiftGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<GiftInfo> gifts;
    private final int pageIndex;
    private final int pageSize;
    private final SparseArray<Boolean> chosedGiftMap;

    public GiftGridViewAdapter(Context context, List<GiftInfo> gifts, int pageIndex, int pageSize, SparseArray<Boolean> chosedGiftMap) {
        this.context = context;
        this.gifts = gifts;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.chosedGiftMap = chosedGiftMap;
    }

    @Override
    public int getCount() {
        if (gifts == null) {
            return 0;
        }
        // Example with 10 gifts and pageSize 8: page 0 gives min(8,10)=8, page 1 gives min(8,2)=2,
        // and page 2 gives max(0,-6)=0. A page past the end is empty rather than negative.
        return Math.max(0, Math.min(pageSize, gifts.size() - pageIndex * pageSize));
    }

    @Override
    public GiftInfo getItem(int position) {
        return gifts.get(pageIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return pageIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a gift item. Otherwise it inflates a new one,
        // and the cast needs the layout's root to be a GiftGridViewItem.
        GiftGridViewItem item = convertView instanceof GiftGridViewItem ? (GiftGridViewItem) convertView
                : (GiftGridViewItem) LayoutInflater.from(context).inflate(R.layout.imkit_gift_grid_item, parent, false);
        int index = pageIndex * pageSize + position;
        // A missing map and a missing key both count as not chosen. Only a stored true marks the
        // item.
        Boolean chosed = chosedGiftMap == null ? null : chosedGiftMap.get(index);
        item.setGift(getItem(position), index, chosed != null && chosed);
        return item;
    }
}
