package ctrip.android.imkit;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the user asks the robot for an agent while the chat's agent is
 * busy; the robot's agent-busy card offers another agent, and taking it up transfers the chat to
 * that agent, whom the chat's status polling then shows serving.
 */
public class AITransferToAgentTest extends ChatAppTestBase {

    @Test
    public void busyAgentCardTransfersToTheOfferedAgent() throws Exception {
        im.store.addUser("lily", "token-l", "Lily Wang");
        im.http.agents.put("lily", "Lily Wang");
        im.http.busyAgents.add("agent");
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        final View list = activity.findViewById(R.id.chat_recycler);
        TextView input = activity.findViewById(R.id.chat_input);
        input.setText("Where is my invoice?");
        idle();
        activity.findViewById(R.id.chat_chat_send_button).performClick();
        await(() -> findShown(list, "转人工") != null);
        findShown(list, "转人工").performClick();

        await(() -> findShown(list, "You may talk to Lily Wang instead.") != null);
        TextView offer = findShown(list, "You may talk to Lily Wang instead.");
        ((Spanned) offer.getText()).getSpans(0, offer.length(), ClickableSpan.class)[0].onClick(offer);

        final View rate = activity.findViewById(R.id.chat_ai_rate);
        await(rate::isSelected);
        boolean joined = false;
        for (ImStore.Msg m : im.store.messagesOf("alice", groupId, 0)) {
            joined |= "lily".equals(m.from) && m.body.contains("NBZ10");
        }
        org.junit.Assert.assertTrue(joined);
    }
}
