/*
 * Builds the points explanation view in code. newInstance creates the vertical layout and adds a
 * title. It adds an amount line only when the cache bean has deduction info, then adds a close
 * text. Clicking the close text only calls the listener given to setOnCancelClickListener; the
 * view never removes itself, so taking it off screen is left to that listener.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.server.model.CreditDeductionInfomationModel;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * The points explanation of the gift-card page: how many points the order can use and the amount
 * they take off, and a button that closes it.
 */
public class GiftCardIntegralExplainDialog extends LinearLayout {
    private OnCancelClickListener mOnCancelClickListener;

    public interface OnCancelClickListener {
        void onCancel();
    }

    /**
     * The constructor is private, so views are built only through newInstance, which adds the
     * children.
     */
    private GiftCardIntegralExplainDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.pay_gift_card_bg));
    }

    public static GiftCardIntegralExplainDialog newInstance(Context context, PaymentCacheBean cacheBean) {
        GiftCardIntegralExplainDialog dialog = new GiftCardIntegralExplainDialog(context);
        TextView title = new TextView(context);
        title.setText(R.string.pay_gift_card_integral_explain_title);
        title.setTextAppearance(context, R.style.pay_text_16_000000);
        dialog.addView(title);
        // A null cache bean or a null deduction model skips the amount line, leaving only the
        // title and the close text.
        CreditDeductionInfomationModel deduction = cacheBean == null ? null : cacheBean.deductionInfomationModel;
        if (deduction != null) {
            TextView content = new TextView(context);
            content.setTextAppearance(context, R.style.pay_text_14_000000_a80);
            // The first argument is the points count as plain text, so 500 points goes in as
            // "500". The second is the deduction amount formatted with the RMB sign.
            content.setText(context.getString(R.string.pay_gift_card_integral_explain,
                    String.valueOf(deduction.creditDefuctionAmout.priceValue),
                    PayAmountUtilsKt.toDecimalStringWithRMB(deduction.creditDefuctionPayAmout.priceValue)));
            dialog.addView(content);
        }
        TextView close = new TextView(context);
        close.setText(R.string.pay_yes_i_konw);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after newInstance returns still
                // takes effect. With none set, the click does nothing.
                if (dialog.mOnCancelClickListener != null) {
                    dialog.mOnCancelClickListener.onCancel();
                }
            }
        });
        dialog.addView(close);
        return dialog;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }
}
