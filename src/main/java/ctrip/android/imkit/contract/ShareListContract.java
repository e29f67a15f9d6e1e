/*
 * Declares the contract of the share-target list. The view draws a page of conversations and
 * toggles load-more; the presenter answers refresh, load-more and taps on a conversation.
 */
package ctrip.android.imkit.contract;

import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;
import ctrip.android.imlib.sdk.model.IMConversation;
import java.util.List;

public interface ShareListContract {
    interface View extends BaseView {
        /**
         * loadMoreEnable switches the footer's load-more on or off.
         */
        void refreshHeaderAndFooter(boolean loadMoreEnable);

        void refreshUI(List<IMConversation> data);

        void onClick(android.view.View view, IMConversation model);
    }

    interface Presenter extends BasePresenter {
        void loadMore(PullToRefreshLayout listView);

        void refresh(PullToRefreshLayout listView);

        void onClick(android.view.View view, IMConversation model);
    }
}
