package ctrip.base.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one for each text; one tab is selected at a time. A tap on a tab selects it and
 * tells the listener which (from 0).
 */
public class CtripTabGroupButton extends LinearLayout {

    public interface OnTabItemSelectedListener {
        void onTabItemClicked(int which);
    }

    private final List<TextView> mTabs = new ArrayList<>();
    private OnTabItemSelectedListener mListener;

    public CtripTabGroupButton(Context context) {
        this(context, null);
    }

    public CtripTabGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab for each text, the first selected. */
    public void setTabItemArrayText(List<String> texts) {
        removeAllViews();
        mTabs.clear();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            final int which = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDefaultTab(which);
                    if (mListener != null) {
                        mListener.onTabItemClicked(which);
                    }
                }
            });
            mTabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setDefaultTab(0);
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
        mListener = listener;
    }

    /** Selects the tab without telling the listener; an index outside the tabs selects none. */
    public void setDefaultTab(int which) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == which);
        }
    }

    public int getSelectedTab() {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }
}
