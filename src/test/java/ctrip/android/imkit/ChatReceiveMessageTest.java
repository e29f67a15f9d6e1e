package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.model.IMMessage;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: a message the agent sends to the chat's group arrives over XMPP,
 * is stored and is shown in the chat's message list.
 */
public class ChatReceiveMessageTest extends ChatAppTestBase {

    @Test
    public void agentMessageIsShownInTheChat() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);

        ImStore.Msg m = im.store.addMessage("agent", groupId, "groupchat", "0", "Yes, from 11 am.", "1353", "", null);
        im.xmpp.route(m);
        await(() -> findShown(list, "Yes, from 11 am.") != null);
        IMMessage stored = CTChatMessageDbStore.instance().latestMessageForConversation(groupId);
        assertEquals(String.valueOf(m.msgId), stored.getMessageId());
        assertEquals("agent", stored.getSenderJId());
    }
}
