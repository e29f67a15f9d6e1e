package ctrip.android.pay.view.component;

import android.content.Context;

import ctrip.android.pay.view.commonview.PayRefundWidget;
import ctrip.business.pay.IOnReundCallback;

/**
 * The pay widgets the H5 jobs show on their page.
 */
public class PayWidget {

    /** Shows the refund widget for the refund request of the page (see {@link PayRefundWidget}). */
    public static void showRefundWidget(Context context, String refundInfo, IOnReundCallback callback) {
        PayRefundWidget.initRefundWidget(context, refundInfo, callback);
    }
}
