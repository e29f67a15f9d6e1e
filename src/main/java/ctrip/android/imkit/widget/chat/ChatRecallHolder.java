/*
 * Shows a notice row for a recalled message. setData decides who recalled it. For the other party,
 * the text comes from ChatMessageHandlerUtil. For the current user, a fixed string is shown,
 * followed by a tappable re-edit label when the recalled content was text sent less than seven
 * minutes ago. Tapping the label posts an event carrying the partner id, the recalled text and the
 * result of Utils.checkAndSaveDialogShownFlag.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.ChatMessageHandlerUtil;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ResourceUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ActionRecallMessageReEditEvent;
import ctrip.android.imkit.widget.ChatClickableSpan;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.utils.ChatDateUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;

public class ChatRecallHolder extends BaseChatHolder<IMMessageContent> {
    private static final String KEY_SAVE_RE_EDIT_SHOWN = "saveReEditShown";
    /**
     * 420000 ms is seven minutes, the oldest a self-recalled text can be and still offer
     * re-editing.
     */
    private static final long MAX_RE_EDIT_TIME = 420000;
    private TextView message;

    public ChatRecallHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.imkit_chat_item_notices, null));
        this.message = (TextView) this.itemView.findViewById(R.id.chat_text);
        // A movement method is set so the clickable span added in setSelfRecallMessage can receive
        // taps.
        this.message.setMovementMethod(LinkTextViewMovementMethod.getInstance());
    }

    private boolean checkCanReEdit(long sendTime) {
        long currentTime = ChatDateUtil.getCurrentCalendar().getTimeInMillis();
        // A zero or negative age, as when the sent time is at or after the current clock, also
        // disables re-editing; a message sent 300000 ms ago passes, one sent 420001 ms ago does
        // not.
        if (currentTime - sendTime <= 0 || currentTime - sendTime > MAX_RE_EDIT_TIME) {
            return false;
        }
        return true;
    }

    private void setOtherRecallMessage(ImkitChatMessage imkitChatMessage) {
        String otherRecallText = ChatMessageHandlerUtil.getOtherRevokeMessageText(imkitChatMessage, "");
        LogUtil.d("RecallHolder", "otherRecallText = " + otherRecallText);
        this.message.setText(otherRecallText);
    }

    private void setSelfRecallMessage(final IMMessage imMessage, IMMessageContent mContent) {
        String selfRecallText = ResourceUtil.getStringFromRes(R.string.imkit_recall_message_by_self);
        // Only text content has something to re-edit, so null or other content gets the plain
        // notice.
        if (mContent == null || !(mContent instanceof IMTextMessage)) {
            this.message.setText(selfRecallText);
        } else {
            final String lastText = ((IMTextMessage) mContent).getText();
            boolean canReEdit = checkCanReEdit(imMessage.getSentTime());
            String reEditText;
            if (canReEdit) {
                reEditText = " 重新编辑";
            } else {
                reEditText = "";
            }
            SpannableString selfRecallSpan = new SpannableString(selfRecallText + reEditText);
            if (canReEdit) {
                // Clickable range covers the re-edit label after its leading space
                selfRecallSpan.setSpan(new ChatClickableSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusManager.post(new ActionRecallMessageReEditEvent(imMessage.getPartnerJId(), lastText, Utils.checkAndSaveDialogShownFlag(ChatRecallHolder.KEY_SAVE_RE_EDIT_SHOWN)));
                    }
                }), selfRecallText.length() + 1, selfRecallText.length() + 5, 33);
            }
            this.message.setText(selfRecallSpan);
        }
        LogUtil.d("RecallHolder", "selfRecallText = " + selfRecallText.toString());
    }

    @Override
    public void setData(ImkitChatMessage imkitChatMessage, IMMessageContent content) {
        super.setData(imkitChatMessage, content);
        if (MessageUtil.isOtherRevokeMessage(imkitChatMessage)) {
            setOtherRecallMessage(imkitChatMessage);
        } else if (MessageUtil.isSelfRevokeMessage(imkitChatMessage)) {
            setSelfRecallMessage(imkitChatMessage, content);
        }
    }
}
