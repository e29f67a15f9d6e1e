/*
 * Checks that two group chats with bizType 1353 each get a notification that opens their own chat.
 * The chat is opened once so the client connects, then destroyed, and the test waits for alice's
 * XMPP session. A second group, travelteam, is then added, and one message is routed to each
 * group. The test waits for each notification before sending the next message. Each notification's
 * content intent is sent, and the started ChatActivity's chat id is matched against that
 * notification's text.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Messages from two group chats of one business type arrive while the chat is closed; a tap on
 * each group's notification opens that group's chat.
 */
public class ChatNotificationTwoGroupsTest extends ChatAppTestBase {

    @Test
    public void eachGroupsNotificationOpensItsOwnChat() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        // Setting up and destroying the activity connects the client but leaves no chat open, so
        // incoming messages become notifications.
        Robolectric.buildActivity(ChatActivity.class, chat).setup().pause().stop().destroy();
        await(() -> im.xmpp.sessionCount("alice") > 0);
        im.store.addGroup("travelteam", "Travel team", "alice", "agent");
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        im.xmpp.route(im.store.addMessage("agent", groupId, "groupchat", "0", "Your room is ready.", "1353", "", null));
        // Waiting for the first notification before routing the second means a count of two can
        // only come from a separate notification, not from an update of the first.
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        im.xmpp.route(im.store.addMessage("agent", "travelteam", "groupchat", "0", "Bus leaves at 9.", "1353", "", null));
        await(() -> shadowOf(nm).getAllNotifications().size() == 2);

        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            n.contentIntent.send();
            ChatActivity.Options options = (ChatActivity.Options) nextStarted(ChatActivity.class).getSerializableExtra("chatOptions");
            // Each text ends with its message, so the room message must open the customer-service
            // group and the other must open travelteam; the text serves as the assertion message.
            assertEquals(text, text.endsWith("Your room is ready.") ? groupId : "travelteam", options.chatId);
        }
    }
}
