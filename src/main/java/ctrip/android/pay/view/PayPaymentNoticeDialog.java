/*
 * A vertical view holding the notice text and a centred close line, padded by 16dp on every side.
 * The close line removes the fragment registered under the given tag through
 * CtripFragmentExchangeController. setTvPaymentNoticeContent fills in the text after the view is
 * built.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;

/**
 * The content of the payment notice dialog: the whole notice and a button that closes the dialog
 * shown under the tag.
 */
public class PayPaymentNoticeDialog extends LinearLayout {
    private final TextView mContent;

    public PayPaymentNoticeDialog(Context context, final FragmentManager fragmentManager, final String tag) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 16dp to pixels, rounded; for example, density 2.75 gives 44.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mContent = new TextView(context);
        addView(mContent);
        TextView close = new TextView(context);
        close.setText(R.string.pay_payment_notice_close);
        close.setGravity(Gravity.CENTER);
        // Top padding only, to separate the close line from the notice above it.
        close.setPadding(0, padding, 0, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager and tag are captured at construction, so the click always removes
                // that tag's fragment, whatever text is shown.
                CtripFragmentExchangeController.removeFragment(fragmentManager, tag);
            }
        });
        addView(close);
    }

    public void setTvPaymentNoticeContent(String notice) {
        mContent.setText(notice);
    }
}
