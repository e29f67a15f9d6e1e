package ctrip.android.imkit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: a long press on a message offers forward; it lists the user's
 * conversations, and a tap on one sends the message there (it reaches the IM server as the user's
 * message to that partner).
 */
public class ChatForwardMessageTest extends ChatAppTestBase {

    @Test
    public void longPressForwardSendsToTheChosenConversation() throws Exception {
        // an earlier single chat with the agent, synced to the app at login
        im.store.addMessage("agent", "alice", "chat", "0", "Hello Alice", "1353", "", null);
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        im.xmpp.route(im.store.addMessage("agent", groupId, "groupchat", "0", "Your room is 1208.", "1353", "", null));
        await(() -> findShown(list, "Your room is 1208.") != null);

        findShown(list, "Your room is 1208.").performLongClick();
        idle();
        findShown(shadowOf(app).getLatestPopupWindow().getContentView(), "转发").performClick();
        await(() -> activity.findViewById(R.id.share_list_view) != null
                && findShown(activity.findViewById(R.id.share_list_view), "Agent Li") != null);
        // the row (the name's parent) takes the tap
        ((View) findShown(activity.findViewById(R.id.share_list_view), "Agent Li").getParent()).performClick();

        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("alice", "agent", 0)) {
                if (m.from.equals("alice") && m.body.contains("Your room is 1208.")) {
                    return true;
                }
            }
            return false;
        });
    }
}
