package ctrip.base.component;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;

/**
 * Base of the pages that work on a page cache bean. The bean comes in the arguments as a
 * CtripPageExchangeModel under "CtripBaseExchangeModel" (see PayCommonUtil's setArguments) and is
 * read into mViewData when the fragment is created; the whole arguments bundle is mExtraData.
 * A page is added and found under its tag name, its class name.
 */
public class CtripServiceFragment extends Fragment {

    protected CacheBean mViewData;
    protected Bundle mExtraData;

    public String getTagName() {
        return getClass().getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mExtraData = arguments;
            Parcelable exchange = arguments.getParcelable("CtripBaseExchangeModel");
            if (mViewData == null && exchange instanceof CtripPageExchangeModel) {
                mViewData = ((CtripPageExchangeModel) exchange).getViewData();
            }
        }
        super.onCreate(savedInstanceState);
    }
}
