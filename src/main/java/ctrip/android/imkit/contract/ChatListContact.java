/*
 * Declares the contract between the conversation list screen and its presenter. The view side
 * takes list data plus dialog, footer, title and unread-count updates. The presenter side takes
 * the user's taps, swipes and pull-to-refresh events. ChatListFragment implements the view and
 * creates ChatListPresenter as its presenter.
 */
package ctrip.android.imkit.contract;

import android.view.View;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;
import ctrip.android.imlib.sdk.model.IMConversation;
import java.util.List;
import android.content.Context;
import java.util.List;

public interface ChatListContact {
    interface IChatListView extends BaseView {
        void back();

        boolean needMessageList();

        boolean needOPStatus();

        void closeSwipeItem();

        void refreshDialog(boolean show, boolean refreshList);

        void getAllUnReadCount();

        void onDeleteConversation(String partnerId);

        /**
         * ChatListFragment shows the syncing title for status 1 and the normal title for any other
         * value.
         */
        void refreshTitleSyncStatus(int status);

        void gotoChatDetail(View guide, ChatListModel chatListModel);

        void refreshFooter(boolean hasMore);

        Context getContext();

        /**
         * Returning false keeps the conversation out of the list.
         */
        boolean showAfterFilter(IMConversation conversation);

        /**
         * The list may be changed by another thread; ChatListFragment copies it under its lock.
         */
        void refreshChatList(List<ChatListModel> list, boolean refreshAll);
    }

    interface IChatListPresenter extends BasePresenter {
        void back(View guide);

        void refresh(PullToRefreshLayout pullToRefreshLayout);

        void loadMore(PullToRefreshLayout pullToRefreshLayout);

        void clean();

        void deleteChat(View guide, ChatListModel chatListModel);

        void deleteMessageInfo(View guide, ChatListModel chatListModel);

        void topConversationChange(String partnerId, boolean isTop);

        void gotoChatDetail(View guide, ChatListModel chatListModel);

        void loadingAll(PullToRefreshLayout pullToRefreshLayout, boolean refreshConversation, boolean forceRefreshAll, boolean refreshServiceMsg);

        void onConversationChanged(IMConversation conversation);
    }
}
