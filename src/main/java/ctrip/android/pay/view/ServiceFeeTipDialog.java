/*
 * A vertical view built wholly in code: a fixed title, a rate list filled by showServiceFee, a tip
 * line set by setTips and a close text whose tap goes to the cancel listener. showServiceFee and
 * setTips can each be called again, and each redraws only its own part.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ctrip.android.pay.R;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;

/**
 * The service-fee explanation of the gift-card page: the fee rate of each shown balance that
 * charges one, the server's tip under them, and a button that closes it.
 */
public class ServiceFeeTipDialog extends LinearLayout {
    /**
     * Holds one TextView per balance that charges a fee; rebuilt from scratch on each
     * showServiceFee call.
     */
    private final LinearLayout mFeeList;
    private final TextView mTips;
    private OnCancelClickListener mOnCancelClickListener;

    public interface OnCancelClickListener {
        void onCancel(View v);
    }

    public ServiceFeeTipDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.pay_gift_card_bg));
        TextView title = new TextView(context);
        title.setText(R.string.pay_service_fee_title);
        title.setTextAppearance(context, R.style.pay_text_16_000000);
        addView(title);
        mFeeList = new LinearLayout(context);
        mFeeList.setOrientation(VERTICAL);
        addView(mFeeList);
        mTips = new TextView(context);
        mTips.setTextAppearance(context, R.style.pay_text_13_000000_a40);
        addView(mTips);
        TextView close = new TextView(context);
        close.setId(R.id.pay_service_fee_close);
        close.setText(R.string.pay_yes_i_konw);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set after construction; with none
                // set the tap does nothing.
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancel(v);
                }
            }
        });
        addView(close);
    }

    /** One line for each shown balance with a fee rate: its name and rate. */
    public void showServiceFee(List<TravelTicketPaymentModel> tickets) {
        // Cleared first so repeated calls do not stack lines; a null list leaves the rate list
        // empty.
        mFeeList.removeAllViews();
        if (tickets == null) {
            return;
        }
        for (TravelTicketPaymentModel ticket : tickets) {
            // Hidden balances and those with a rate of zero or below get no line; e.g. a shown
            // balance at rate 0 is left out.
            if (!ticket.mIsShouldShow || ticket.mServiceFeeRate <= 0) {
                continue;
            }
            TextView line = new TextView(getContext());
            line.setTextAppearance(getContext(), R.style.pay_text_14_000000_a80);
            // The format string gets the balance name and its rate description.
            line.setText(getContext().getString(R.string.pay_service_fee_rate_line, ticket.getName(), ticket.getRateDesp(true)));
            mFeeList.addView(line);
        }
    }

    /** The server's tip under the rates; none hides it. */
    public void setTips(String tips) {
        mTips.setText(tips);
        // A null or empty tip hides the line so it leaves no blank gap.
        mTips.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }
}
