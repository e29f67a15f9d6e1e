package ctrip.android.pay.view.commonview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ctrip.android.pay.R;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.tab.CtripTabGroupButton;

/**
 * A page to choose one item of a list: a title, a top area (tabs, a search entry), the list, and
 * an index of the list's sections beside it. A subclass gives the page its data and rows
 * (initTypeData, readDataFromDB, initPageData, initTopLayout, initListLayout) and handles the
 * item chosen (processItemClick), which tells the choice listener. Tapping an index entry
 * scrolls the list to its section (getPosByTouchIndex).
 */
public abstract class ListChoiceFragment<T> extends CtripServiceFragment {

    /** Hears of the item chosen. */
    public interface ChoiceListener<T> {
        void onChoiceListener(T item);
    }

    protected T currentModel;
    protected String mActionCodePrefix = "";
    protected String mTitleStr = "";
    protected String mHintStr = "";
    /** What the top area shows: 0 nothing, 1 search, 2 tabs, 4 tabs and search. */
    protected int mTopLayoutType;
    protected ListChoiceAdapter<T> mChoiceAdapter;
    /** Whether the page closes once an item is chosen. */
    protected boolean mIsNeedDismiss = true;
    protected boolean isLeftSelected = true;
    protected ArrayList<String> indexData = new ArrayList<>();
    protected ArrayList<T> data = new ArrayList<>();
    protected ChoiceListener<T> listener;
    protected CtripTabGroupButton mTabButton;
    protected LinearLayout mTopLayout;
    protected LinearLayout mIndexLayout;
    protected ListView mListView;

    public void setChoiceListener(ChoiceListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_layout_list_choice, container, false);
        mTopLayout = view.findViewById(R.id.pay_list_choice_top);
        mIndexLayout = view.findViewById(R.id.pay_list_choice_index);
        mListView = view.findViewById(R.id.pay_list_choice_list);
        initTypeData();
        ((TextView) view.findViewById(R.id.pay_list_choice_title)).setText(mTitleStr);
        readDataFromDB();
        initPageData();
        initTopLayout();
        mListView.setAdapter(mChoiceAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position < 0 || position >= data.size() || !mChoiceAdapter.isItemSelectable(position)) {
                    return;
                }
                T item = data.get(position);
                processItemClick(item);
                currentModel = item;
                mChoiceAdapter.notifyDataSetInvalidated();
                if (mIsNeedDismiss && getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        initListLayout();
        initIndexLayout();
        return view;
    }

    /** Lays the list out again for changed data (e.g. another tab). */
    protected void refreshLayout() {
        initPageData();
        initTopLayout();
        initListLayout();
        initIndexLayout();
    }

    /** One entry for each section of indexData; none hides the index. */
    protected void initIndexLayout() {
        if (mIndexLayout == null) {
            return;
        }
        mIndexLayout.removeAllViews();
        if (indexData.isEmpty()) {
            mIndexLayout.setVisibility(View.GONE);
            return;
        }
        mIndexLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < indexData.size(); i++) {
            final int touchIndex = i;
            TextView entry = new TextView(getActivity());
            entry.setText(indexData.get(i));
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(12, 2, 12, 2);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getPosByTouchIndex(touchIndex);
                    if (position >= 0 && mListView != null) {
                        mListView.setSelection(position);
                    }
                }
            });
            mIndexLayout.addView(entry);
        }
    }

    /** The title, the top area's type and hint, and the adapter. */
    protected abstract void initTypeData();

    /** Reads the items the list is made of. */
    protected abstract void readDataFromDB();

    /** Fills data (and indexData) with the rows to show. */
    protected abstract void initPageData();

    protected abstract void initTopLayout();

    protected abstract void initListLayout();

    protected abstract void processItemClick(T dataItem);

    /** The row of the index entry's section. */
    protected abstract int getPosByTouchIndex(int touchIndexPosition);

    /** Opens the list's search page. */
    protected abstract void skipSearchPage();
}
