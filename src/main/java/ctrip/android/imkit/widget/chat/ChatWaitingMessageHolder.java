/*
 * Displays a queue notice with the estimated wait in minutes and keeps it current from a
 * PollingManager. setData gets the poller for this chat and session, registers as its listener and
 * draws the current estimate. Each status callback either redraws the title or, when the mode is
 * nonzero or the estimate is not positive, asks the presenter to remove the local waiting message.
 * Recycling unregisters the listener so a reused view stops receiving updates.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.manager.PollingManager;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.sdk.implus.ai.CheckStatusAPI;
import ctrip.android.imlib.sdk.implus.ai.ScoreFlag;
import ctrip.android.imlib.sdk.model.IMCustomMessage;

public class ChatWaitingMessageHolder extends BaseChatNoticeMessageHolder<IMCustomMessage> implements PollingManager.PollingStatusListener {
    public static String WAIT_TITLE_START_LONG = "咨询人数较多，预计等待超过";
    public static String WAIT_TITLE_END_LONG = "分钟";
    public static String WAIT_DESC_LONG = "抱歉，建议先尝试自助服务";

    public static String WAIT_TITLE_START_SHORT = "咨询人数较多，预计等待";
    public static String WAIT_TITLE_END_SHORT = "分钟";
    public static String WAIT_DESC_SHORT = "抱歉，咨询人数较多，您可以先留言，客服稍后回复您哦~";
    /**
     * Short-wait wording is the default until setupWaitTitle picks a variant.
     */
    private String waitTitleStart = WAIT_TITLE_START_SHORT;
    private String waitTitleEnd = WAIT_TITLE_END_SHORT;
    private String waitDesc = WAIT_DESC_SHORT;
    private TextView waitingTitle;
    private TextView waitingDesc;

    private PollingManager pollingManager;

    public ChatWaitingMessageHolder(Context context) {
        super(context, R.layout.imkit_chat_item_waiting);
        waitingTitle = (TextView) itemView.findViewById(R.id.wait_title);
        waitingDesc = (TextView) itemView.findViewById(R.id.wait_desc);
    }

    /**
     * Picks wording from the wait length and writes a title with the minute count colored. Seconds
     * round up: 61 s gives 1 + 1 = 2 minutes, 60 s gives exactly 1. A long wait always shows 15
     * minutes whatever the estimate. If the result is 0 minutes, both views keep their previous
     * text.
     */
    private void setupWaitTitle(long etaSecs) {
        boolean isLongTimeWait = PollingManager.isLongTimeWait(etaSecs);
        long etaMin = etaSecs / 60 + ((etaSecs % 60 > 0) ? 1 : 0);
        if (isLongTimeWait) {
            this.waitTitleStart = WAIT_TITLE_START_LONG;
            this.waitTitleEnd = WAIT_TITLE_END_LONG;
            this.waitDesc = WAIT_DESC_LONG;
            etaMin = 15;
        } else {
            this.waitTitleStart = WAIT_TITLE_START_SHORT;
            this.waitTitleEnd = WAIT_TITLE_END_SHORT;
            this.waitDesc = WAIT_DESC_SHORT;
        }
        if (etaMin > 0) {
            if (waitingTitle != null) {
                SpannableString spanStr = new SpannableString(waitTitleStart + etaMin + waitTitleEnd);
                // Opaque blue in ARGB. The span covers only the digits: with the 13-character long
                // prefix and 15 minutes it runs from index 13 to 15.
                ForegroundColorSpan span = new ForegroundColorSpan(0xFF19A0F0);
                int startIndex = waitTitleStart.length();
                int endIndex = startIndex + String.valueOf(etaMin).length();
                spanStr.setSpan(span, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                waitingTitle.setText(spanStr);
            }
            if (waitingDesc != null) {
                waitingDesc.setText(waitDesc);
            }
        }
    }

    @Override
    public void onChatStatusCallBack(CheckStatusAPI.CheckChatStatusResponse checkStatusResponse) {
        if (checkStatusResponse == null) {
            return;
        }
        // Removal goes by a fixed local id string, so the notice is found only if it was added
        // under that same id.
        if (checkStatusResponse.mode != 0 || checkStatusResponse.eta <= 0) {
            presenter.removeUIMessage("android_waiting_message_local_id");
        } else {
            setupWaitTitle(checkStatusResponse.eta);
        }
    }

    @Override
    public void onRateStatusCallBack(ScoreFlag scoreFlag) {
    }

    @Override
    protected void onViewRecycled() {
        if (pollingManager != null) {
            pollingManager.removePollingStatusListener(this);
        }
        super.onViewRecycled();
    }

    @Override
    public void setData(ImkitChatMessage uiMessage, IMCustomMessage message) {
        super.setData(uiMessage, message);
        // Fetched once per holder and reused on later binds. chatId and presenter are read after
        // the base setData call, so that call has to come first.
        if(pollingManager == null) {
            pollingManager = PollingManager.instance(chatId, presenter.getSessionId(), this);
        }
        // Registered on every bind; onViewRecycled removes it again.
        pollingManager.addPollingStatusListener(this);
        long etaSecs = pollingManager.checkWaitingSecs();
        setupWaitTitle(etaSecs);
    }
}
