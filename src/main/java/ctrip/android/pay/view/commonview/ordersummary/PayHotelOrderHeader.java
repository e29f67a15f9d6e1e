package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.foundation.util.StringUtil;

/**
 * The head of a hotel order's summary on the pay page: the order's title (the hotel) and its
 * subtitle (the room); an empty subtitle is hidden.
 */
public class PayHotelOrderHeader extends LinearLayout {
    private final TextView mTitle;
    private final TextView mSubtitle;

    public PayHotelOrderHeader(Context context) {
        this(context, null);
    }

    public PayHotelOrderHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(16);
        mSubtitle = new TextView(context);
        mSubtitle.setTextSize(13);
        addView(mTitle);
        addView(mSubtitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(StringUtil.emptyOrNull(subtitle) ? GONE : VISIBLE);
    }
}
