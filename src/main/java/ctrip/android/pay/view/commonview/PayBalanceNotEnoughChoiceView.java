package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * The sheet shown when the balance (gift card, wallet) does not cover the order: a title and the
 * ways on (take-spend when it can be used, WeChat help-pay when offered, another pay type, close).
 * Each row's tag is one of the *Tags values, so one click listener tells them apart.
 */
public class PayBalanceNotEnoughChoiceView extends LinearLayout {

    public static final int takespendTags = 1;
    public static final int changPaytypeTags = 2;
    public static final int wechatHelpTags = 3;
    public static final int exitTags = 4;

    private final TextView mTitleView;

    public PayBalanceNotEnoughChoiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(context);
        addView(mTitleView);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /** The row with the given tag, or null when it is not offered. */
    public View findRowByTag(int tag) {
        return findViewWithTag(tag);
    }

    public void setViewConten(PaymentCacheBean cacheBean, boolean takeSpendSelected, boolean needShowWechatHelpPay,
                              View.OnClickListener listener, String title) {
        mTitleView.setText(title == null || title.isEmpty() ? getContext().getString(R.string.pay_foundation_balance_not_enough) : title);
        while (getChildCount() > 1) {
            removeViewAt(1);
        }
        if (takeSpendSelected) {
            addRow(R.string.pay_card_not_enough_item_takespend, takespendTags, listener);
        }
        if (needShowWechatHelpPay) {
            addRow(R.string.pay_card_not_enough_item_wechathelp, wechatHelpTags, listener);
        }
        addRow(R.string.pay_card_not_enough_item_change, changPaytypeTags, listener);
        addRow(R.string.pay_card_not_enough_item_close, exitTags, listener);
    }

    private void addRow(int textRes, int tag, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(textRes);
        row.setTag(tag);
        row.setOnClickListener(listener);
        addView(row);
    }
}
