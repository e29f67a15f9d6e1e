package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ctrip.ct.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the robot has no answer and offers an agent; the user asks for
 * one, the agent takes the chat, and ending the service asks for the agent's rating, which is
 * posted to the service and recorded in the chat before the chat closes.
 */
public class AIFinishChatRatingTest extends ChatAppTestBase {

    @Test
    public void agentChatEndsWithTheRatingDialog() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // the group's info as the chat opened (its members while the robot serves) is stored before the
        // user asks for an agent: a later store of it would put back the members' robot-time roles
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        // the rating shows in the title with its word, its colour changing once it is offered
        final View rate = activity.findViewById(R.id.chat_ai_rate);
        idle();
        assertShowsWord(rate, "评价");
        int notOffered = Start.drawnAt(rate, 0.1f, 0.5f);
        final View list = activity.findViewById(R.id.chat_recycler);
        TextView input = activity.findViewById(R.id.chat_input);
        input.setText("Where is my invoice?");
        idle();
        activity.findViewById(R.id.chat_chat_send_button).performClick();

        await(() -> findShown(list, "转人工") != null);
        findShown(list, "转人工").performClick();
        // the agent serves the chat: the input bar leaves robot mode (the agent's join message) and its
        // rating is offered (the chat status poll); the two come apart, and close ends the service only
        // once the chat is with the agent
        final View emoji = activity.findViewById(R.id.chat_btn_emoji);
        await(() -> rate.isSelected() && emoji.getVisibility() == View.VISIBLE);
        assertShowsWord(rate, "评价");
        assertNotEquals(notOffered, Start.drawnAt(rate, 0.1f, 0.5f));

        activity.findViewById(R.id.close_customer).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // the five scores show with their words, each in a colour of its own
        idle();
        RecyclerView shown = dialog.findViewById(R.id.rate_score);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            View score = shown.getChildAt(i).findViewById(R.id.score_item_img);
            assertTrue(onScreen(score) && onScreen(shown.getChildAt(i).findViewById(R.id.score_simple_desc)));
            colours.add(Start.drawnAt(score, 0.5f, 0.5f));
        }
        assertEquals(5, colours.size());
        // five stars: the fifth score item of the dialog's score list, tapped
        RecyclerView.Adapter scores = ((RecyclerView) dialog.findViewById(R.id.rate_score)).getAdapter();
        RecyclerView.ViewHolder five = scores.createViewHolder((RecyclerView) dialog.findViewById(R.id.rate_score), 0);
        scores.bindViewHolder(five, 4);
        five.itemView.findViewById(R.id.score_item_img).performClick();
        idle();
        dialog.findViewById(R.id.rate_submit).performClick();

        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && m.body.contains("5星评价")) {
                    return true;
                }
            }
            return false;
        });
        await(activity::isFinishing);
        assertTrue(!dialog.isShowing());
    }
}
