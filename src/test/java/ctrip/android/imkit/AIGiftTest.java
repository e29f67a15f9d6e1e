/*
 * Brings the customer-service chat to an agent and then presents a gift. A question with no robot
 * answer makes the chat offer an agent, and the test takes that offer. It waits until the agent's
 * rating is offered, opens the gift panel and chooses Coffee through its grid, presents it, then
 * polls the group's messages for the user's announcement.
 */
package ctrip.android.imkit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import stubs.server.im.ImStore;

/**
 * In the customer-service chat served by an agent: the input bar's gift button lists the service's
 * gifts; the one chosen is presented, paid from the user's points, and announced in the chat.
 */
public class AIGiftTest extends ChatAppTestBase {

    @Test
    public void giftIsPresentedToTheServingAgent() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // The group's info must be stored before an agent is asked for, or a later store would
        // bring back the robot-time member roles.
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        final View list = activity.findViewById(R.id.chat_recycler);
        TextView input = activity.findViewById(R.id.chat_input);
        // No answer is set up for this question, so the robot offers 转人工.
        input.setText("Where is my invoice?");
        idle();
        activity.findViewById(R.id.chat_chat_send_button).performClick();
        await(() -> findShown(list, "转人工") != null);
        findShown(list, "转人工").performClick();
        final View rate = activity.findViewById(R.id.chat_ai_rate);
        // The rating turns selected once the agent serves the chat.
        await(rate::isSelected);

        activity.findViewById(R.id.chat_btn_gift).performClick();
        final View gifts = activity.findViewById(R.id.chat_gift_layout);
        await(() -> findShown(gifts, "Coffee") != null);
        View item = findShown(gifts, "Coffee");
        // performItemClick needs the grid's direct child and its position, so the test climbs to
        // that child.
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        idle();
        activity.findViewById(R.id.gift_present_btn).performClick();

        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && m.body.contains("Sent a Coffee")) {
                    return true;
                }
            }
            return false;
        });
    }
}
