/*
 * A GridLayoutManager that measures its own full content size so the grid can wrap all of its
 * items. onMeasure asks measureScrapChild for one item's size, adds it once per row or column,
 * then lets an exact spec override the result.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullGridLayoutManager extends GridLayoutManager {

	/**
	 * Shared output of measureScrapChild: [0] is width and [1] is height, margins included; when a
	 * measure fails the previous values stay and are reused.
	 */
	private int[] mMeasuredDimension = new int[2];

	public FullGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public FullGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	/**
	 * Measures the first adapter item for every position, so all cells are taken to match it, and
	 * recycles the view right after. Exceptions are printed and leave measuredDimension unchanged.
	 */
	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
		if (position < getItemCount()) {
			try {
				View view = recycler.getViewForPosition(0);//始终取第一个子View测量
				if (view != null) {
					RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
					int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
					int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
					view.measure(childWidthSpec, childHeightSpec);
					measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
					measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
					recycler.recycleView(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;
		int mItemCount = getItemCount();
		int mSpanCount = getSpanCount();
		// Vertical grids add one item height per row, at i = 0, span, 2·span and so on, and take
		// the first item's width. Example: 7 items, span 3, items 100 px high → rows at i = 0, 3,
		// 6 → 300 px. Horizontal grids swap the roles.
		for (int i = 0; i < mItemCount; i++) {
			measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);

			if (getOrientation() == HORIZONTAL) {
				if (i % mSpanCount == 0) {
					width = width + mMeasuredDimension[0];
				}
				if (i == 0) {
					height = mMeasuredDimension[1];
				}
			} else {
				if (i % mSpanCount == 0) {
					height = height + mMeasuredDimension[1];
				}
				if (i == 0) {
					width = mMeasuredDimension[0];
				}
			}
		}
		// Only EXACTLY replaces the computed size with the spec size; AT_MOST and UNSPECIFIED keep
		// the sum, even when it exceeds an AT_MOST limit.
		switch (widthMode) {
			case View.MeasureSpec.EXACTLY:
				width = widthSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}
		switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}
		setMeasuredDimension(width, height);
	}
}
