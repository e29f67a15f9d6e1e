/*
 * A dialog that hosts ChatGiftView. The constructor only stores the members, points, gifts and
 * listeners. onCreate inflates the layout and passes them to the view, setting the present
 * listener first and then the lists. afterPresent and updateGiftObtainScore act on chatGiftView,
 * which is set only in onCreate, so they need the dialog to have been created. Closing by cancel
 * or by the close button reports backAction through OnGiftListener.
 */
package ctrip.android.imkit.widget.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ctrip.ct.R;

import ctrip.android.imlib.sdk.implus.ai.GiftInfo;
import ctrip.android.imlib.sdk.implus.ai.Member;

import java.util.List;

public class IMKitGiftDialog extends Dialog {

    private View closeView;
    private ChatGiftView chatGiftView;
    private ChatGiftView.PresentListener listener;
    private List<Member> memberList;
    private long customerScore;
    private List<GiftInfo> giftInfoList;
    private boolean backAction;
    private OnGiftListener giftListener;

    public IMKitGiftDialog(@NonNull Context context, boolean backAction,
                           List<Member> memberList, long customerScore, List<GiftInfo> giftInfoList,
                           ChatGiftView.PresentListener listener, OnGiftListener giftListener) {
        super(context, R.style.imkitBottomDialog);

        this.backAction = backAction;
        this.memberList = memberList;
        this.customerScore = customerScore;
        this.giftInfoList = giftInfoList;
        this.listener = listener;
        this.giftListener = giftListener;
    }

    public void afterPresent(boolean isOverTime) {
        chatGiftView.afterPresent(isOverTime);
    }

    /**
     * Notifies the listener after the dialog is cancelled, for example by the back key or a tap
     * outside when those cancel the dialog.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (giftListener != null) {
            giftListener.onDialogClose(backAction);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ctrip.android.imkit.R.layout.imkit_dialog_gift);
        chatGiftView = findViewById(ctrip.android.imkit.R.id.chat_gift_layout);
        closeView = findViewById(ctrip.android.imkit.R.id.gift_dialog_close);
        // The close button only notifies the listener and does not dismiss the dialog itself, so
        // closing is left to the listener.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftListener != null) {
                    giftListener.onDialogClose(backAction);
                }
            }
        });
        chatGiftView.setBackgroundResource(ctrip.android.imkit.R.drawable.imkit_gift_dialog_bg_below);

        chatGiftView.setPresentListener(listener, backAction);
        chatGiftView.setGiftList(memberList, customerScore, giftInfoList);
    }

    public void setGiftListener(OnGiftListener giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Lowers the shown points by the cost of the gift just sent and checks again whether the
     * chosen gift is still affordable.
     */
    public void updateGiftObtainScore(int presentScore) {
        chatGiftView.upScoreAfterPresent(presentScore);
    }

    public interface OnGiftListener {
        void onDialogClose(boolean backAction);
    }
}
