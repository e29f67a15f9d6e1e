/*
 * Supplies conversations to the share picker list. refresh and loadMore both snapshot the current
 * list into tempConversationInfos and then issue the same fetchConversationList request for up to
 * DEFAULT_LOAD_LIMIT conversations. refresh empties the list before fetching. On a non-empty
 * successful result the conversations are merged into conversationInfos by equality, sorted by
 * their natural order and passed to the view. The footer state comes from whether a full page came
 * back.
 */
package ctrip.android.imkit.presenter;

import android.view.View;

import ctrip.android.imkit.contract.ShareListContract;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.model.IMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareListPresenter extends BasePresenter<ShareListContract.View> implements ShareListContract.Presenter {
    /**
     * Page size; a result of exactly this many conversations tells the view more may be available.
     */
    public static final int DEFAULT_LOAD_LIMIT = 20;
    /**
     * Merged into under a lock on this list in addConversationData.
     */
    private List<IMConversation> conversationInfos = new ArrayList();
    private List<IMConversation> tempConversationInfos = new ArrayList();

    public ShareListPresenter(ShareListContract.View v){
        super(v);
    }

    private void addConversationData(List<IMConversation> infos) {
        if (infos != null && infos.size() > 0) {
            synchronized (conversationInfos) {
                for (IMConversation info : infos) {
                    // Matching relies on IMConversation.equals. A matching entry is replaced in
                    // place by the newer object, so this method never adds a duplicate.
                    if (conversationInfos.contains(info)) {
                        int index = conversationInfos.indexOf(info);
                        conversationInfos.set(index, info);
                    } else {
                        conversationInfos.add(info);
                    }
                }
                // Requires IMConversation to be Comparable; the list is re-sorted after each
                // merge.
                Collections.sort(conversationInfos);// 重新排序
            }
        }
    }

    private void diffDataSet() {
        mView.refreshUI(conversationInfos);
    }

    private void fillTempDataSet() {
        // Cleared first so the snapshot holds only the current list.
        tempConversationInfos.clear();
        // Because the try wraps the whole loop, a failed clone stops copying and leaves only the
        // clones made before it.
        try {
            for (IMConversation bean : conversationInfos) {
                tempConversationInfos.add(bean.clone());
            }
        } catch (Exception e) {
            // clone failures are ignored
        }
    }

    private void getConversations() {
        IMSDK.getService(IMConversationService.class).fetchConversationList(DEFAULT_LOAD_LIMIT, false, new IMResultCallBack<List<IMConversation>>() {
            @Override
            public void onResult(ErrorCode errorCode, List<IMConversation> result, Exception e) {
                if (errorCode == ErrorCode.SUCCESS && result != null) {
                    // An empty successful result skips the merge and the re-render but still
                    // updates the footer.
                    if (result.size() > 0) {
                        addConversationData(result);
                        diffDataSet();
                    }
                    LogUtil.d("ChatListPresenter", "load more conservations!");
                    // For example, 20 results give true and 7 give false; on an error or a null
                    // result neither the list nor the footer is touched.
                    mView.refreshHeaderAndFooter(result.size() == DEFAULT_LOAD_LIMIT);
                }
            }
        });
    }

    @Override
    public void loadMore(PullToRefreshLayout listView) {
        fillTempDataSet();
        getConversations();
    }

    @Override
    public void onClick(final View view, IMConversation setting) {
        mView.onClick(view, setting);
    }

    @Override
    public void refresh(PullToRefreshLayout listView) {
        fillTempDataSet();
        // Cleared before the fetch, so the refreshed list is built only from the new result, and
        // the view keeps its old rows until a non-empty result arrives.
        conversationInfos.clear();
        getConversations();
    }
}
