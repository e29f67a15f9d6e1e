package ctrip.android.imkit.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.imkit.widget.pulltorefresh.interfaces.FooterViewFactory;
import ctrip.android.imkit.widget.pulltorefresh.support.PtrFrameLayout;

/**
 * Pull-to-refresh around a RecyclerView, with a "load more" footer: when load more is on and the
 * list is scrolled to its end (or the footer is tapped), the listener is asked for the next page
 * until loadMoreComplete says there is no more.
 */
public class PullToRefreshLayout extends PtrFrameLayout {

    private boolean loadMoreEnable;
    private boolean loadingMore;
    private FooterViewFactory.LoadMoreListener onLoadMoreListener;
    private FooterViewFactory footerViewFactory = new DefaultFooterView();
    private FooterViewFactory.IFooterView footerView;
    private RecyclerView recyclerView;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrListener(PtrDefaultListener listener) {
        setPtrHandler(listener);
    }

    public void setOnLoadMoreListener(FooterViewFactory.LoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        if (enable) {
            attachFooter();
        }
        if (footerView != null) {
            footerView.setFooterVisibility(enable);
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (loadMoreEnable) {
            attachFooter();
        }
    }

    private RecyclerView findRecyclerView() {
        View content = getContentView();
        return content instanceof RecyclerView ? (RecyclerView) content : null;
    }

    /** Adds the footer once the list and its header/footer adapter are there. */
    private void attachFooter() {
        if (footerView != null) {
            return;
        }
        final RecyclerView list = findRecyclerView();
        if (list == null || !(list.getAdapter() instanceof PtrRecyclerSupport.RecyclerAdapterWithHF)) {
            return;
        }
        recyclerView = list;
        final PtrRecyclerSupport.RecyclerAdapterWithHF adapter = (PtrRecyclerSupport.RecyclerAdapterWithHF) list.getAdapter();
        footerView = footerViewFactory.madeLoadMoreView();
        footerView.init(new FooterViewFactory.FootViewAdder() {
            @Override
            public View addFootView(int layoutId) {
                return adapter.addFootView(list, layoutId);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && rv.getLayoutManager() instanceof LinearLayoutManager) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (!loadMoreEnable || loadingMore || onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        if (footerView != null) {
            footerView.showLoading();
        }
        onLoadMoreListener.loadMore();
    }

    /**
     * A page has loaded: hasMore keeps load more on (else "no more"); a list that does not fill
     * the screen (outScreen false) shows no footer.
     */
    public void loadMoreComplete(boolean hasMore, boolean outScreen) {
        loadingMore = false;
        loadMoreEnable = hasMore;
        attachFooter();
        if (footerView != null) {
            if (hasMore) {
                footerView.showNormal();
            } else {
                footerView.showNoMore();
            }
            footerView.setFooterVisibility(outScreen);
        }
    }

}
