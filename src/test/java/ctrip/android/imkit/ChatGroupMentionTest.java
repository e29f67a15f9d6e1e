/*
 * Drives a plain group chat end to end. The stub IM store gets a second user, a three-member group
 * with one message from Bob, and the group muted for Alice; login then syncs the conversation. The
 * test opens the chat list and taps the group row, which starts a second ChatActivity. It then
 * checks the @ member picker, the text the pick inserts, and the type-5 body with content and
 * remindUserList that reaches the store. Finally it closes the chat and routes two incoming
 * messages: the plain one must raise no notification and the mention must raise one.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.imkit.fragment.BizGroupChatFragment;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;

import stubs.server.im.ImStore;

/**
 * A plain (not customer-service) group chat, opened from the chat list, is the default group chat
 * (BizGroupChatFragment): typing "@" offers the group's other members; the member picked goes
 * into the text, and the message sent carries the mention (an @-message with the member's id). On
 * the receiving side a mention of me is notified even in a muted group.
 */
public class ChatGroupMentionTest extends ChatAppTestBase {

    @Test
    public void typingAtOffersTheMembersAndTheMessageCarriesTheMention() throws Exception {
        // Bob is the second member who can be mentioned.
        im.store.addUser("bob", "token-b", "Bob");
        im.store.addGroup("team-1", "Trip team", "alice", "bob", "agent");
        // The earlier message gives the group a conversation to sync, so it appears in the chat
        // list.
        im.store.addMessage("bob", "team-1", "groupchat", "0", "Hi team", "1000", "", null);
        // Blocking the group for alice is the mute the notification checks below rely on.
        im.store.setBlocked("alice", "team-1", true);
        // This call logs in and starts the sync. The returned intent is not needed because the
        // group is opened from the list.
        startCustomerService();
        // The list is opened only after the conversation exists locally, or the row to tap might
        // not be there.
        await(() -> IMSDK.getService(IMConversationService.class).converstaionInfo("team-1", true) != null);

        // A ChatActivity started without chatOptions shows the conversation list.
        ChatActivity list = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup().get();
        final View listRoot = list.getWindow().getDecorView();
        await(() -> findShown(listRoot, "Trip team") != null);
        View item = findShown(listRoot, "Trip team");
        // The test climbs from the title text to the row (chat_layout), which is the view that
        // takes the click.
        while (item.getId() != R.id.chat_layout) {
            item = (View) item.getParent();
        }
        item.performClick();
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup();
        ChatActivity chat = opened.get();
        idle();
        // The message argument prints the actual fragment if the assertion fails.
        assertTrue(String.valueOf(chat.getCurrentFragment()), chat.getCurrentFragment() instanceof BizGroupChatFragment);

        EditText input = chat.findViewById(R.id.chat_input);
        input.requestFocus();
        // Inserting "@" as an edit to the text, rather than setting the text, triggers the member
        // picker.
        input.getText().insert(0, "@");
        final View root = chat.getWindow().getDecorView();
        await(() -> findShown(root, "Bob") != null && findShown(root, "Agent Li") != null);
        final RecyclerView members = chat.findViewById(R.id.chat_group_choose_recycler);
        // The count is 2: the group's three members minus alice herself.
        assertEquals(2, members.getAdapter().getItemCount());
        View bob = findShown(members, "Bob");
        // The test climbs to the recycler's direct child, the item view that handles the pick.
        while (bob.getParent() != members) {
            bob = (View) bob.getParent();
        }
        bob.performClick();
        idle();
        // The picker completes the typed "@" into "@Bob " with a trailing space, so the text
        // appended next stays separate from the name.
        assertEquals("@Bob ", input.getText().toString());

        input.getText().append("the tickets are booked");
        chat.findViewById(R.id.chat_chat_send_button).performClick();
        final ImStore.Msg[] sent = new ImStore.Msg[1];
        // The loop keeps the last message from alice in Bob's view of team-1.
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("bob", "team-1", 0)) {
                if ("alice".equals(m.from)) {
                    sent[0] = m;
                }
            }
            return sent[0] != null;
        });
        // Type 5 is the @-message. Its body carries the full text in content and the mentioned ids
        // as a JSON array string in remindUserList.
        assertEquals("5", sent[0].msgType);
        JSONObject body = JSON.parseObject(sent[0].body);
        assertEquals("@Bob the tickets are booked", body.getString("content"));
        assertEquals("[\"bob\"]", body.getString("remindUserList"));

        // the receiving side, the chat closed: the group is muted, so Bob's plain message raises no
        // notification, while his message that mentions me does
        opened.pause().stop().destroy();
        // The notification checks run after the chat is destroyed, so incoming messages are not
        // shown in an open conversation.
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        im.xmpp.route(im.store.addMessage("bob", "team-1", "groupchat", "0", "Lunch at noon?", "1000", "", null));
        // The test waits until the plain message is stored as the latest, so the
        // empty-notification check runs after the message was handled.
        await(() -> {
            IMMessage last = CTChatMessageDbStore.instance().latestMessageForConversation("team-1");
            return last != null && last.getContent() instanceof IMTextMessage
                    && "Lunch at noon?".equals(((IMTextMessage) last.getContent()).getText());
        });
        idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        JSONObject mention = new JSONObject();
        mention.put("content", "@Alice please check in");
        mention.put("nickName", "Bob");
        mention.put("remindUserList", "[\"alice\"]");
        // The mention is built by hand in the same type-5 shape, with remindUserList naming alice.
        im.xmpp.route(im.store.addMessage("bob", "team-1", "groupchat", "5", mention.toJSONString(), "1000", "", null));
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // No notifications were present after the plain message, so entry 0 is expected to be the
        // mention's.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("@Alice please check in"));
    }
}
