package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import stubs.server.im.ImStore;

/**
 * A user who asks for an agent while none is free waits in the service's queue; when the wait is
 * long the chat shows the common questions card, and a question tapped there is asked and the
 * robot answers it.
 */
public class AICommonFaqCardTest extends ChatAppTestBase {

    @Test
    public void longQueueShowsTheCommonQuestionsCard() throws Exception {
        im.http.faq.put("Can I cancel for free?", "Yes, until 6 pm on the day of arrival.");
        im.http.busyAgents.add("agent");
        im.http.queueSeconds = 1200;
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

        await(() -> findShown(list, "Can I cancel for free?") != null);
        ((View) findShown(list, "Can I cancel for free?").getParent()).performClick();
        await(() -> findShown(list, "Yes, until 6 pm on the day of arrival.") != null);
        // the question went from the user (messages of the same second may come in either order)
        ImStore.Msg asked = null;
        for (ImStore.Msg m : im.store.messagesOf("alice", groupId, 0)) {
            if ("alice".equals(m.from) && m.body != null && m.body.contains("Can I cancel for free?")) {
                asked = m;
            }
        }
        assertNotNull(asked);
        assertEquals("Can I cancel for free?", JSON.parseObject(asked.body).getString("title"));
    }
}
