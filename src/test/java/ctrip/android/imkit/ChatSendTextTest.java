package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: a text typed and sent reaches the chat's group on the IM server,
 * and the server's acknowledgement marks it sent.
 */
public class ChatSendTextTest extends ChatAppTestBase {

    @Test
    public void textTypedInTheChatIsSentToTheGroup() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        // the agent serves the chat (its rating is offered), so the text goes to the group as a chat message
        im.http.agentTakesOver(groupId);
        await(activity.findViewById(R.id.chat_ai_rate)::isSelected);
        TextView input = activity.findViewById(R.id.chat_input);
        input.setText("Can I check in early?");
        idle();
        activity.findViewById(R.id.chat_chat_send_button).performClick();
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && m.body != null && m.body.contains("Can I check in early?")) {
                    return true;
                }
            }
            return false;
        });
        // the server's send_result marks the stored message sent, and the input is cleared
        await(() -> {
            IMMessage stored = CTChatMessageDbStore.instance().latestMessageForConversation(groupId);
            return stored != null && stored.getSendStatus() == MessageSendStatus.SENT;
        });
        assertEquals("Can I check in early?",
                ((IMTextMessage) CTChatMessageDbStore.instance().latestMessageForConversation(groupId).getContent()).getText());
        assertEquals("", input.getText().toString());
    }
}
