package ctrip.android.pay.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt shown as a dialog's content: a message and one button at its bottom.
 */
public class CustomPromptDialog extends LinearLayout {
    private final TextView mMessage;
    private final TextView mBottomButton;

    public CustomPromptDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.BLACK);
        mMessage.setPadding(32, 32, 32, 32);
        addView(mMessage);
        mBottomButton = new TextView(context);
        mBottomButton.setGravity(Gravity.CENTER);
        mBottomButton.setPadding(32, 24, 32, 24);
        addView(mBottomButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The Alipay auth's prompt: the message and the text of the single button. */
    public void addViewForAliPay(String message, String buttonText) {
        mMessage.setText(message);
        mBottomButton.setText(buttonText);
    }

    public void setBottomSingleButtonClickListener(OnClickListener listener) {
        mBottomButton.setOnClickListener(listener);
    }
}
