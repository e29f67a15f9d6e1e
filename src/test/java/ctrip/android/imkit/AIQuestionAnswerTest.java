/*
 * Types a question into the robot chat and waits for its answer to appear in the list. It then
 * reads the user's last message in the group and checks that the message's JSON title is the typed
 * question. Finally it taps a suggested related question and waits for that question's answer.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSON;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat, which starts with the robot: a question typed is asked of the AI
 * service, and the robot's answer card shows the answer with the related questions; tapping one
 * asks it in turn.
 */
public class AIQuestionAnswerTest extends ChatAppTestBase {

    @Test
    public void robotAnswersAndSuggestsQuestions() throws Exception {
        im.http.faq.put("How do I change my booking?", "Open the order and choose Change.");
        im.http.faq.put("Can I cancel for free?", "Yes, until 6 pm on the day of arrival.");
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        TextView input = activity.findViewById(R.id.chat_input);
        input.setText("How do I change my booking?");
        idle();
        activity.findViewById(R.id.chat_chat_send_button).performClick();

        await(() -> findShown(list, "Open the order and choose Change.") != null);
        ImStore.Msg asked = null;
        // Each message from alice overwrites asked, so it ends as her last message in the group.
        for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
            if ("alice".equals(m.from)) {
                asked = m;
            }
        }
        assertEquals("How do I change my booking?", JSON.parseObject(asked.body).getString("title"));

        // The second answer is also a related question on the first answer's card.
        await(() -> findShown(list, "Can I cancel for free?") != null);
        ((View) findShown(list, "Can I cancel for free?").getParent()).performClick();
        await(() -> findShown(list, "Yes, until 6 pm on the day of arrival.") != null);
    }
}
