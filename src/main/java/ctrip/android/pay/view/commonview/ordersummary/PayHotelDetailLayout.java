/*
 * Lays out four equal text cells side by side, filled by its four setters. Each setter replaces
 * one cell's text and leaves the others as they are.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stay of a hotel order's summary on the pay page, in one line: check-in, check-out, the
 * nights and the rooms.
 */
public class PayHotelDetailLayout extends LinearLayout {
    private final TextView mCheckIn;
    private final TextView mCheckout;
    private final TextView mNight;
    private final TextView mRoom;

    public PayHotelDetailLayout(Context context) {
        this(context, null);
    }

    public PayHotelDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The call order fixes the left-to-right order: check-in, check-out, nights, rooms.
        mCheckIn = addCell(context);
        mCheckout = addCell(context);
        mNight = addCell(context);
        mRoom = addCell(context);
    }

    private TextView addCell(Context context) {
        TextView cell = new TextView(context);
        // Zero width with weight 1 gives each cell a quarter of the row's width, whatever its
        // text.
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return cell;
    }

    public void setCheckIn(CharSequence checkIn) {
        mCheckIn.setText(checkIn);
    }

    public void setCheckout(CharSequence checkout) {
        mCheckout.setText(checkout);
    }

    public void setNight(CharSequence night) {
        mNight.setText(night);
    }

    public void setRoom(CharSequence room) {
        mRoom.setText(room);
    }
}
