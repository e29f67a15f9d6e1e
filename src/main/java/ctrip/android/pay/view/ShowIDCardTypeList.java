/*
 * Each showIdCardTypeListView call builds a new RecyclerView from the allowed-type string and
 * keeps it for getShowIdCardTypeListView, which gives null until the first call. A tap on a type
 * goes through IDCardTypeAdapter to the SelectedIDCardTypeListener given at construction.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.utils.IDCardUtil;
import ctrip.android.pay.view.adapter.IDCardTypeAdapter;

/**
 * The ID type list of a bill address: the types the card allows ("1|2"), with the one chosen so
 * far first; a pick goes to the listener.
 */
public class ShowIDCardTypeList {
    private final Context mContext;
    private final String mIdCardTypeList;
    private final SelectedIDCardTypeListener mListener;
    private final IDCardChildModel mSelected;
    private View mListView;

    public ShowIDCardTypeList(Context context, String idCardTypeList, SelectedIDCardTypeListener listener,
                              IDCardChildModel selected) {
        mContext = context;
        // Null becomes empty so the parser always gets a string.
        mIdCardTypeList = idCardTypeList == null ? "" : idCardTypeList;
        mListener = listener;
        mSelected = selected;
    }

    /** Builds the list for the fragment's page. */
    public void showIdCardTypeListView(Fragment fragment) {
        // The fragment's context is used when it has one; a null or detached fragment falls back
        // to the constructor's context.
        Context context = fragment != null && fragment.getContext() != null ? fragment.getContext() : mContext;
        ArrayList<IDCardChildModel> types = IDCardUtil.getIdCardChildModels(mIdCardTypeList, "");
        if (mSelected != null && types != null) {
            // Moves the first type matching the selected one by iDCardType to the front, others
            // keeping their order; e.g. types 1, 2, 8 with 8 selected become 8, 1, 2, and no match
            // leaves the order as it is.
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).iDCardType == mSelected.iDCardType) {
                    types.add(0, types.remove(i));
                    break;
                }
            }
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new IDCardTypeAdapter(types, new OnIDCardChangeListener() {
            @Override
            public void onIDCardChange(IDCardChildModel idCard) {
                // With no listener a pick is ignored.
                if (mListener != null) {
                    mListener.selectedIDCardType(idCard);
                }
            }
        }));
        mListView = list;
    }

    public View getShowIdCardTypeListView() {
        return mListView;
    }
}
