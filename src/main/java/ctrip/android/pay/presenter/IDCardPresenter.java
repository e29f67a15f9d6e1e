/*
 * Presenter that supplies a scrollable list of ID card types and toggles a shadow on a PayView
 * based on scroll position. getView builds a RecyclerView whose adapter gets its rows from
 * IDCardUtil.getIdCardChildModels(cardIDList, motoName) plus the change listener, and it registers
 * this object as the scroll listener. onScrolled then hides the shadow while the list sits at its
 * very top and shows it otherwise. It uses the layout manager created in getView and the view
 * given to setPayView.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.utils.IDCardUtil;
import ctrip.android.pay.view.adapter.IDCardTypeAdapter;
import ctrip.android.pay.view.commonview.PayView;

public class IDCardPresenter extends RecyclerView.OnScrollListener implements IPayPresenter {

    private Context mContext;
    private IDCardTypeAdapter mAdapter;
    /**
     * Passed with mCardIDList to IDCardUtil.getIdCardChildModels to build the adapter rows.
     */
    private String mMOTOName = "";
    private String mCardIDList = "";
    private PayView mPayView;
    private LinearLayoutManager layoutManager;
    /**
     * Handed straight to the adapter; this presenter does not call it itself.
     */
    private OnIDCardChangeListener mPayController;

    public IDCardPresenter(Context context, String motoName, String cardIDList, OnIDCardChangeListener payController) {
        this.mContext = context;
        this.mMOTOName = motoName;
        this.mCardIDList = cardIDList;
        this.mPayController = payController;
    }

    @Override
    public View getView() {
        if (ASMUtils.getInterface("65a96d30c070155f1541c70d8368b360", 1) != null) {
            return (View) ASMUtils.getInterface("65a96d30c070155f1541c70d8368b360", 1).accessFunc(1, new Object[0], this);
        }
        // Each call builds a new list and overwrites layoutManager and mAdapter, so onScrolled
        // reads the manager of the latest view.
        RecyclerView recyclerView = new RecyclerView(mContext);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new IDCardTypeAdapter(IDCardUtil.getIdCardChildModels(mCardIDList, mMOTOName), mPayController);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(this);
        return recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (ASMUtils.getInterface("65a96d30c070155f1541c70d8368b360", 2) != null) {
            ASMUtils.getInterface("65a96d30c070155f1541c70d8368b360", 2).accessFunc(2, new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this);
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        // Depends on layoutManager from getView; scroll events only arrive after getView has
        // registered this listener.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // The top means first visible position 0 with its first child at y 0. For example, after
        // scrolling 10 px down the first child's y is -10, so the shadow is shown.
        if (recyclerView.getChildAt(0).getY() == 0 && firstPosition == 0) {
            // Until setPayView is called, nothing is toggled.
            if (mPayView != null) {
                mPayView.setShowShadow(false);
            }
        } else {
            if (mPayView != null) {
                mPayView.setShowShadow(true);
            }
        }
    }

    public void setPayView(PayView payView) {
        if (ASMUtils.getInterface("65a96d30c070155f1541c70d8368b360", 3) != null) {
            ASMUtils.getInterface("65a96d30c070155f1541c70d8368b360", 3).accessFunc(3, new Object[]{payView}, this);
            return;
        }
        this.mPayView = payView;
    }
}
