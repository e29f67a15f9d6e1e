/*
 * Shows the conversation list screen and acts as the view for ChatListPresenter, which it creates
 * in createPresenter. onCreateView inflates the layout and registers for EventBus events.
 * onActivityCreated wires back, pull-to-refresh and load-more to the presenter, then starts the
 * first full load. The presenter may call in from any thread, so the methods that touch views post
 * their work to the UI thread. EventBus is unregistered in onDestroyView and the presenter is
 * cleaned in onDestroy.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.ChatListAdapter;
import ctrip.android.imkit.contract.ChatListContact;
import ctrip.android.imkit.manager.ChatDetailStartManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.presenter.ChatListPresenter;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imkit.viewmodel.events.TopConversationEvent;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imkit.widget.pulltorefresh.PtrDefaultListener;
import ctrip.android.imkit.widget.pulltorefresh.PtrRecyclerSupport;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;
import ctrip.android.imkit.widget.pulltorefresh.interfaces.FooterViewFactory;
import ctrip.android.imkit.widget.pulltorefresh.support.PtrFrameLayout;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.model.IMConversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 会话列表: the conversations (and, where the subclass wants them, the message-center rows) in one
 * pull-to-refresh list. A tap opens the conversation, a swipe deletes it.
 */
public class ChatListFragment extends BasePresenterFragment<ChatListContact.IChatListPresenter> implements ChatListContact.IChatListView {
    protected View mRootView;
    protected TextView imPlusTest;
    private TextView mTitle;
    private PullToRefreshLayout mPullLayout;
    private ChatListAdapter mAdapter;
    private LoadingDialogFragment mDialog;

    /**
     * A subclass hook read by the presenter; this base returns false.
     */
    public boolean needMessageList() {
        return false;
    }

    /**
     * Protected and outside the contract, so only subclasses and this class can ask it.
     */
    protected boolean needNickRecommend() {
        return false;
    }

    public boolean needOPStatus() {
        return false;
    }

    @Override
    protected ChatListContact.IChatListPresenter createPresenter() {
        return new ChatListPresenter(this);
    }

    @Override
    protected String generatePageCode() {
        return "IM_messagelist";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params and the fragment
        // manager attaches the view.
        mRootView = inflater.inflate(R.layout.imkit_fragment_chat_list, container, false);
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBusManager.register(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRootView.findViewById(R.id.chat_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.back(v);
            }
        });
        mTitle = $(mRootView, R.id.chat_list_title);
        RecyclerView recyclerView = $(mRootView, R.id.chat_list_view);
        // Starts with null data and is given the presenter so rows can pass taps and swipes to it.
        mAdapter = new ChatListAdapter(getContext(), null, mPresenter);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        // The RecyclerView gets the wrapper, while mAdapter keeps the raw adapter for data updates
        // and item counts.
        recyclerView.setAdapter(new PtrRecyclerSupport.RecyclerAdapterWithHF(mAdapter));
        mPullLayout = $(mRootView, R.id.chat_list_ptr_layout);
        // Load-more is enabled at once; refreshFooter later turns it off when hasMore is false.
        mPullLayout.setLoadMoreEnable(true);
        mPullLayout.setPtrListener(new PtrDefaultListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The presenter gets the layout so it can end the refresh itself.
                mPresenter.refresh(mPullLayout);
            }
        });
        mPullLayout.setOnLoadMoreListener(new FooterViewFactory.LoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.loadMore(mPullLayout);
            }
        });
        // The local message-center cache first, then the conversations with a server sync.
        mPresenter.loadingAll(mPullLayout, true, true, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is cleaned only when the fragment itself is destroyed, not when just its
        // view goes.
        mPresenter.clean();
    }

    @Subscribe
    public void onEvent(TopConversationEvent event) {
        // Pin changes posted on EventBus go to the presenter with the chat id and the new state.
        mPresenter.topConversationChange(event.chatId, event.isTop);
    }

    @Override
    public void back() {
        dismissSelf();
    }

    @Override
    public void closeSwipeItem() {
        // Closes any row left swiped open.
        mAdapter.closeAllItems();
    }

    @Override
    public void refreshDialog(final boolean show, final boolean refreshList) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // A null context means the fragment is detached, so no dialog is made.
                    if (getContext() == null) {
                        return;
                    }
                    // One dialog is made and reused; it is not cancelable, so only
                    // refreshDialog(false, ...) can close it.
                    if (mDialog == null) {
                        mDialog = new LoadingDialogFragment(getContext());
                        mDialog.setCancelable(false);
                    }
                    mDialog.show();
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // refreshList also ends the pull-to-refresh animation.
                    if (refreshList && mPullLayout != null) {
                        mPullLayout.refreshComplete();
                    }
                }
            }
        });
    }

    @Override
    public void getAllUnReadCount() {
        // The count is read on the calling thread; only the broadcast is posted to the UI thread.
        final int count = IMSDK.getService(IMConversationService.class).allUnreadMessageCount(true);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendUpdateBroadCast(count);
            }
        });
    }

    @Override
    public void onDeleteConversation(final String partnerId) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes every row with that partner id, through the iterator to avoid a
                // ConcurrentModificationException. Null rows are skipped. TextUtils.equals treats
                // two nulls as equal, so a null partnerId removes the rows whose partner id is
                // null.
                Iterator<ChatListModel> iterator = mAdapter.getmChatListInfos().iterator();
                while (iterator.hasNext()) {
                    ChatListModel model = iterator.next();
                    if (model != null && TextUtils.equals(model.getPartnerId(), partnerId)) {
                        iterator.remove();
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Recounts and broadcasts the unread total after the rows are gone.
                getAllUnReadCount();
            }
        });
    }

    @Override
    public void refreshTitleSyncStatus(final int status) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTitle != null) {
                    // Status 1 shows the syncing title; 0 or any other value shows the normal
                    // title.
                    mTitle.setText(status == 1 ? R.string.imkit_chat_list_syncing : R.string.imkit_chat_list_title);
                }
            }
        });
    }

    @Override
    public void gotoChatDetail(View guide, ChatListModel chatListModel) {
        ChatDetailStartManager.instance(getActivity()).gotoChatDetail(guide, chatListModel);
    }

    @Override
    public void refreshFooter(final boolean hasMore) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPullLayout != null) {
                    // The second argument tells whether the list has rows; with 0 items it is
                    // false.
                    mPullLayout.loadMoreComplete(hasMore, mAdapter.getItemCount() > 0);
                }
            }
        });
    }

    /**
     * Every conversation is listed; subclasses narrow it.
     */
    @Override
    public boolean showAfterFilter(IMConversation conversation) {
        // Only null conversations are dropped here.
        return conversation != null;
    }

    @Override
    public void refreshChatList(List<ChatListModel> list, final boolean refreshAll) {
        final List<ChatListModel> copy;
        // The copy is taken while holding the list's own lock, so a producer that locks the same
        // list cannot change it mid-copy. Later changes to the list do not reach the UI.
        synchronized (list) {
            copy = new ArrayList<>(list);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mAdapter is null until onActivityCreated has run, so an early call is dropped.
                if (mAdapter != null) {
                    mAdapter.refreshListData(copy, refreshAll, true);
                }
            }
        });
    }
}
