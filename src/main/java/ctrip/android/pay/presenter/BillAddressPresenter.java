/*
 * Presenter that opens an ID-card-type picker for a billing address form. showIdCardTypeListView
 * builds a ShowIDCardTypeList from the fragment's context and the model's
 * iDCardTypeListForBillAddr, then shows it in the fragment. getShowIdCardTypeListView returns that
 * picker's view, and onDetach drops the fragment reference. Each public method first asks ASMUtils
 * for a registered replacement under its own index; when one exists, it hands the arguments over
 * and skips its own body.
 */
package ctrip.android.pay.presenter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.view.SelectedIDCardTypeListener;
import ctrip.android.pay.view.ShowIDCardTypeList;
import ctrip.android.pay.view.viewmodel.BillAddressModel;

public class BillAddressPresenter {
    private Fragment mFragment = null;
    private BillAddressModel mBillAddressModel = null;
    /**
     * Stays null until showIdCardTypeListView runs, so getShowIdCardTypeListView has to be called
     * after it.
     */
    private ShowIDCardTypeList mShowIDCardTypeList = null;

    public BillAddressPresenter(Fragment mFragment, BillAddressModel billAddressModel) {
        this.mFragment = mFragment;
        this.mBillAddressModel = billAddressModel;
    }

    public void showIdCardTypeListView(SelectedIDCardTypeListener mSelectedIdCardTypeListener, IDCardChildModel idCardChildModel) {
        if (ASMUtils.getInterface("f2345a25c0b4e4d5e54a3280fc81fd39", 1) != null) {
            ASMUtils.getInterface("f2345a25c0b4e4d5e54a3280fc81fd39", 1).accessFunc(1, new Object[]{mSelectedIdCardTypeListener, idCardChildModel}, this);
            return;
        }
        // A new picker replaces any earlier one on every call. mFragment must not be null here, so
        // this cannot run after onDetach.
        mShowIDCardTypeList = new ShowIDCardTypeList(mFragment.getContext(), mBillAddressModel.iDCardTypeListForBillAddr, mSelectedIdCardTypeListener, idCardChildModel);
        mShowIDCardTypeList.showIdCardTypeListView(mFragment);
    }

    public View getShowIdCardTypeListView() {
        if (ASMUtils.getInterface("f2345a25c0b4e4d5e54a3280fc81fd39", 2) != null) {
            return (View) ASMUtils.getInterface("f2345a25c0b4e4d5e54a3280fc81fd39", 2).accessFunc(2, new Object[0], this);
        }
        return mShowIDCardTypeList.getShowIdCardTypeListView();
    }

    public void onDetach() {
        if (ASMUtils.getInterface("f2345a25c0b4e4d5e54a3280fc81fd39", 3) != null) {
            ASMUtils.getInterface("f2345a25c0b4e4d5e54a3280fc81fd39", 3).accessFunc(3, new Object[0], this);
            return;
        }
        // Only the fragment is cleared; the model and the picker stay referenced.
        this.mFragment = null;
    }
}
