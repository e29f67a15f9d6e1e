/*
 * Shows a pull-to-refresh list of IM conversations that the user picks from to share content or
 * forward a chat message. The pull layout drives loading: its auto-refresh and refresh gestures
 * call the presenter's refresh, and its footer calls loadMore. The presenter answers through
 * refreshUI and refreshHeaderAndFooter, which may run off the main thread and so hop to the UI
 * thread. Tapping a row builds the outgoing message with ShareActionManager, tells the
 * ShareActionListener, and sends it. The mode, partner id, share model and message are set only by
 * newInstance, so instances should be made through it.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.ShareListAdapter;
import ctrip.android.imkit.contract.ShareListContract;
import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.dependent.ChatShareModel;
import ctrip.android.imkit.manager.ShareActionManager;
import ctrip.android.imkit.presenter.ShareListPresenter;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imkit.widget.RecyclerViewDecoration;
import ctrip.android.imkit.widget.pulltorefresh.PtrDefaultListener;
import ctrip.android.imkit.widget.pulltorefresh.PtrRecyclerSupport;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;
import ctrip.android.imkit.widget.pulltorefresh.interfaces.FooterViewFactory;
import ctrip.android.imkit.widget.pulltorefresh.support.PtrFrameLayout;
import ctrip.android.imlib.sdk.model.IMConversation;

import java.util.List;

public class ShareListFragment extends BasePresenterFragment<ShareListContract.Presenter> implements ShareListContract.View {
    public static final String KEY_TITLE = "im_share_title";
    public static final String KEY_CONTENT = "im_share_content";
    public static final String KEY_IMAGE_URL = "im_share_image_url";
    public static final String KEY_WEB_PAGE_URL = "im_share_webpage_url";

    public enum ShareType {
        SHARE, TRANSMIT
    }

    private RecyclerView mRecyclerView;
    private ShareListAdapter mShareListAdapter;

    private View mRootView;
    private PullToRefreshLayout mPullLayout;
    private LoadingDialogFragment mDialog;
    private PtrRecyclerSupport.RecyclerAdapterWithHF mPtrAdapter;
    private List<IMConversation> mData;
    private ShareActionListener mShareActionListener;
    private ImkitChatMessage s_ChatMessage;
    private ChatShareModel shareModel;
    private ShareType s_Type;
    private String fromPartnerID;

    /**
     * In SHARE mode the share model is kept and the message is cleared; a null shareModel leaves
     * the field null. Any other type stores ImkitChatMessage.copy of chatMessage and ignores
     * shareModel.
     */
    public static ShareListFragment newInstance(String fromPartnerID, ShareType type, ChatShareModel shareModel, ImkitChatMessage chatMessage) {
        Bundle args = new Bundle();
        ShareListFragment fragment = new ShareListFragment();
        fragment.setArguments(args);
        fragment.s_Type = type;
        fragment.fromPartnerID = fromPartnerID;
        if (fragment.s_Type == ShareType.SHARE) {
            if (shareModel != null) {
                fragment.shareModel = shareModel;
            }
            fragment.s_ChatMessage = null;
        } else {
            fragment.s_ChatMessage = ImkitChatMessage.copy(chatMessage);
        }
        return fragment;
    }

    // Whether the rows (64dp each) fill at least the height of the pull layout.
    private boolean outScreen() {
        return mData != null && mData.size() > 0 &&
                mData.size() * DensityUtils.dp2px(getContext(), 64) >= mPullLayout.getHeight();
    }

    private void setupPullToRefreshEvent() {
        // The first load starts 100 ms after setup. By then the refresh listener registered just
        // below is in place, so the auto-refresh reaches onRefreshBegin and the presenter.
        mPullLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullLayout.autoRefresh(true);
            }
        }, 100);
        mPullLayout.setPtrListener(new PtrDefaultListener() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.refresh(mPullLayout);
            }
        });
        mPullLayout.setOnLoadMoreListener(new FooterViewFactory.LoadMoreListener() {
            @Override
            public void loadMore() {
                // If a refresh is still running, the load-more request is closed at once instead
                // of being sent to the presenter, so the two loads never overlap.
                if (mPullLayout.isRefreshing()) {
                    mPullLayout.loadMoreComplete(true, true);
                } else {
                    mPresenter.loadMore(mPullLayout);
                }
            }
        });
    }

    /**
     * back(false) means the user cancelled: in SHARE mode it shows a toast, and in either mode it
     * calls shareCancel on the listener. back(true) skips both. Either way the fragment then
     * closes.
     */
    public void back(boolean isFinish) {
        if (!isFinish && s_Type == ShareType.SHARE) {
            ChatCommonUtil.showToast("已取消分享");
        }
        if (!isFinish && mShareActionListener != null) {
            mShareActionListener.shareCancel();
        }
        // If the manager's first fragment is a ShareListFragment, this screen is the activity's
        // root and the whole activity finishes. If it sits on top of another fragment, only this
        // fragment is dismissed.
        if (getFragmentManager().getFragments().size() > 0 && getFragmentManager().getFragments().get(0).getClass() == ShareListFragment.class) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            dismissSelf();
        }
    }

    @Override
    protected ShareListContract.Presenter createPresenter() {
        return new ShareListPresenter(this);
    }

    @Override
    protected String generatePageCode() {
        return "IM_shareListPage";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.imkit_fragment_share_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRootView.findViewById(R.id.share_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(false);
            }
        });
        // The adapter gets the presenter and is wrapped in RecyclerAdapterWithHF, and the wrapper
        // is what the RecyclerView gets.
        mRecyclerView = ((RecyclerView) mRootView.findViewById(R.id.share_list_view));
        mShareListAdapter = new ShareListAdapter(getContext(), mPresenter);
        mPtrAdapter = new PtrRecyclerSupport.RecyclerAdapterWithHF(mShareListAdapter);
        mRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        RecyclerViewDecoration decoration = new RecyclerViewDecoration();
        decoration.setSize(2);
        decoration.setColor(0xffdddddd);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mPtrAdapter);
        // mPullLayout must be assigned before setupPullToRefreshEvent, whose listeners and delayed
        // runnable use it.
        mPullLayout = ((PullToRefreshLayout) mRootView.findViewById(R.id.share_list_ptr_layout));
        mPullLayout.setLoadMoreEnable(true);
        setupPullToRefreshEvent();
    }

    @Override
    public void refreshHeaderAndFooter(final boolean loadMoreEnable) {
        // The presenter may call this from a worker thread. On the main thread it runs at once;
        // otherwise it is posted, and outScreen is then checked against mData at run time. For
        // example, 5 rows at 64dp give 320dp: with a 600dp-tall layout, outScreen is false and
        // false is passed as the second argument.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPullLayout.loadMoreComplete(loadMoreEnable, outScreen());
            mPullLayout.refreshComplete();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPullLayout.loadMoreComplete(loadMoreEnable, outScreen());
                    mPullLayout.refreshComplete();
                }
            });
        }
    }

    @Override
    public void refreshUI(List<IMConversation> data) {
        // mData is assigned before the thread check, so a posted update reads the newest list. Off
        // the main thread with no activity, the adapter is not updated but mData still holds the
        // data.
        mData = data;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mShareListAdapter.setDataSet(mData, true);
        } else {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mShareListAdapter.setDataSet(mData, true);
                    }
                });
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The system back key only tells the listener that sharing was cancelled. Unlike
        // back(false), it shows no toast and leaves closing to the base class.
        if (mShareActionListener != null) {
            mShareActionListener.shareCancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view, IMConversation model) {
        // A null model is ignored. s_ChatMessage is replaced by the built message. sharePageback
        // is true when the chosen partner matches fromPartnerID, ignoring case (for example "abc"
        // and "ABC"). The listener hears shareFinish before shareToConversation runs.
        if (model != null) {
            s_ChatMessage = ShareActionManager.buildCTChatMessage(s_Type, model, s_ChatMessage, shareModel);
            boolean sharePageback = false;
            if (!TextUtils.isEmpty(fromPartnerID) && fromPartnerID.equalsIgnoreCase(model.getPartnerId())) {
                sharePageback = true;
            }
            if (mShareActionListener != null) {
                mShareActionListener.shareFinish(sharePageback);
            }
            ShareActionManager.shareToConversation(getContext(), model, s_ChatMessage, this, s_Type == ShareType.SHARE, sharePageback);
        }
    }

    public void setShareActionListener(ShareActionListener shareActionListener) {
        mShareActionListener = shareActionListener;
    }

    /**
     * In this fragment, shareCancel comes from back(false) and onBackPressed, and shareFinish
     * comes from a row tap with the sharePageback flag.
     */
    public interface ShareActionListener {
        void shareStart();
        void shareCancel();
        void shareFinish(boolean sharePageback);
    }
}
