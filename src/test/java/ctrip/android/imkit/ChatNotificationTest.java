package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.im.ImStore;

/**
 * A message the agent sends while the chat is closed raises a notification with its text; a tap on
 * it opens that chat, which shows the message.
 */
public class ChatNotificationTest extends ChatAppTestBase {

    @Test
    public void messageWhileClosedIsNotifiedAndTapOpensTheChat() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        // the chat was open once (it connects to the IM server) and is closed again
        Robolectric.buildActivity(ChatActivity.class, chat).setup().pause().stop().destroy();
        await(() -> im.xmpp.sessionCount("alice") > 0);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        im.xmpp.route(im.store.addMessage("agent", groupId, "groupchat", "0", "Your room is ready.", "1353", "", null));
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Agent Li:Your room is ready.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

        n.contentIntent.send();
        Intent opened = nextStarted(ChatActivity.class);
        ChatActivity.Options options = (ChatActivity.Options) opened.getSerializableExtra("chatOptions");
        assertEquals(groupId, options.chatId);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "Your room is ready.") != null);
    }
}
