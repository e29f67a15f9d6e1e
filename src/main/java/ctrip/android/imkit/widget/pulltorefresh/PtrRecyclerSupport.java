/*
 * Shows extra views after the wrapped adapter's items. Positions below the inner count go to the
 * inner adapter, and the rest go to the footer list in order. The constructor's observer forwards
 * changes from the inner adapter with the same positions, which works because the footers come
 * last. Footer view types count up from a base near Integer.MIN_VALUE, and each footer view is put
 * into a plain FrameLayout holder when it is bound.
 */
package ctrip.android.imkit.widget.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView support of the pull-to-refresh layout.
 */
public class PtrRecyclerSupport {

    /**
     * Wraps an adapter, adding footer views (the "load more" footer) after its items.
     */
    public static class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Footer i gets view type TYPE_FOOTER_BASE + i. The inner adapter's types must stay out of
         * that range, or they would be taken for footers.
         */
        private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 1000;
        private final RecyclerView.Adapter adapter;
        private final List<View> footers = new ArrayList<>();

        public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            // Inner positions equal positions here, since the footers follow them, so ranges pass
            // through unchanged. A move is not forwarded as a move but as a full refresh.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        public void addFooter(View view) {
            footers.add(view);
            // Uses a full refresh because the item count and the view types after the inner items
            // both change.
            notifyDataSetChanged();
        }

        /**
         * Inflated with the parent only for its layout params and not attached to it. The footer
         * holder adds the view when it is bound.
         */
        public View addFootView(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            addFooter(view);
            return view;
        }

        public int getFootSize() {
            return footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int count = adapter.getItemCount();
            if (position >= count) {
                // Example: with 5 inner items, position 6 is footer 1, so its type is
                // TYPE_FOOTER_BASE + 1.
                return TYPE_FOOTER_BASE + (position - count);
            }
            return adapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A type from the inner adapter gives a footer index out of range here, so it falls
            // through to the inner adapter.
            int footer = viewType - TYPE_FOOTER_BASE;
            if (footer >= 0 && footer < footers.size()) {
                // The holder starts as an empty frame because it does not know yet which footer it
                // will show. The footer view is put in during onBindViewHolder.
                FrameLayout holderView = new FrameLayout(parent.getContext());
                holderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(holderView) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int count = adapter.getItemCount();
            if (position >= count) {
                FrameLayout container = (FrameLayout) holder.itemView;
                View footer = footers.get(position - count);
                // A view can have only one parent, so a footer still held by another holder is
                // removed from it first. When the footer is already in this container, nothing is
                // done.
                if (footer.getParent() != container) {
                    if (footer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) footer.getParent()).removeView(footer);
                    }
                    container.removeAllViews();
                    container.addView(footer);
                }
                return;
            }
            adapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + footers.size();
        }
    }
}
