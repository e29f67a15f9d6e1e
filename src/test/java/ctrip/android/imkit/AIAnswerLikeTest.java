/*
 * Drives the customer-service chat until the robot answers a typed question, then finds that
 * answer's card on screen and the answer's message id in the group's messages on the server. The
 * card's like and unlike buttons are tapped in turn, and after each tap the test polls likeStatus
 * until the locally stored copy of the message holds the new choice.
 */
package ctrip.android.imkit;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSON;

import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the user likes the robot's answer, then dislikes it instead; the
 * answer's stored message keeps the choice (1 liked, 2 disliked).
 */
public class AIAnswerLikeTest extends ChatAppTestBase {

    @Test
    public void answerIsLikedThenDisliked() throws Exception {
        // The robot answers exactly this question with this text, which the test later waits for
        // in the list.
        im.http.faq.put("How do I change my booking?", "Open the order and choose Change.");
        Intent chat = startCustomerService();
        // The chat's group id is read from the intent's options so the group's messages can be
        // read afterwards.
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        TextView input = activity.findViewById(R.id.chat_input);
        input.setText("How do I change my booking?");
        idle();
        activity.findViewById(R.id.chat_chat_send_button).performClick();
        await(() -> findShown(list, "Open the order and choose Change.") != null);

        View card = findShown(list, "Open the order and choose Change.");
        // Climbs from the answer's text to the first parent that holds a like button, which is the
        // answer's card.
        while (card.findViewById(R.id.chatitem_like_layout) == null) {
            card = (View) card.getParent();
        }
        String answerId = null;
        // Each message from the robot overwrites answerId, so it ends as the group's last robot
        // message.
        for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
            if ("robot".equals(m.from)) {
                answerId = String.valueOf(m.msgId);
            }
        }
        final String id = answerId;
        card.findViewById(R.id.chatitem_like_layout).performClick();
        await(() -> likeStatus(id) == 1);
        card.findViewById(R.id.chatitem_unlike_layout).performClick();
        await(() -> likeStatus(id) == 2);
    }

    private static int likeStatus(String msgId) {
        IMMessage stored = IMConversationManager.instance().searchLocalMsgById(msgId);
        // The stored custom message's content is JSON; a missing ext gives 0, and getIntValue also
        // gives 0 when like_status is absent.
        com.alibaba.fastjson.JSONObject ext = JSON.parseObject(((IMCustomMessage) stored.getContent()).getContent()).getJSONObject("ext");
        return ext == null ? 0 : ext.getIntValue("like_status");
    }
}
