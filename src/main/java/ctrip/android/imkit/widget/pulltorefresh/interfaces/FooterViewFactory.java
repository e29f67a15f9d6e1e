package ctrip.android.imkit.widget.pulltorefresh.interfaces;

import android.view.View;

/**
 * Makes the "load more" footer of a pull-to-refresh list.
 */
public interface FooterViewFactory {

    IFooterView madeLoadMoreView();

    /** The footer's states. */
    interface IFooterView {
        void init(FootViewAdder adder, View.OnClickListener clickListener);

        void setFooterVisibility(boolean visible);

        void showFail(Exception exception);

        void showLoading();

        void showNoMore();

        void showNormal();
    }

    /** Adds the footer's view to the list, returning it. */
    interface FootViewAdder {
        View addFootView(int layoutId);
    }

    /** Told when the list wants its next page. */
    interface LoadMoreListener {
        void loadMore();
    }
}
