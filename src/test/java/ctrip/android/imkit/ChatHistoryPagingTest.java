package ctrip.android.imkit;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;

/**
 * The chat opens with the latest page of its stored history; pulling at the top of the list loads
 * the older messages before them.
 */
public class ChatHistoryPagingTest extends ChatAppTestBase {

    @Test
    public void pullAtTheTopLoadsOlderMessages() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        // the chat was open once; 40 messages arrive while it is closed
        Robolectric.buildActivity(ChatActivity.class, chat).setup().pause().stop().destroy();
        await(() -> im.xmpp.sessionCount("alice") > 0);
        for (int i = 1; i <= 40; i++) {
            im.xmpp.route(im.store.addMessage("agent", groupId, "groupchat", "0", "History " + i, "1353", "", null));
        }
        await(() -> {
            IMMessage last = CTChatMessageDbStore.instance().latestMessageForConversation(groupId);
            return last != null && last.getContent() instanceof IMTextMessage
                    && "History 40".equals(((IMTextMessage) last.getContent()).getText());
        });
        // opened once more: its sync with the server moves the conversation's sync point to the latest
        ActivityController<ChatActivity> seen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        final String latestId = CTChatMessageDbStore.instance().latestMessageForConversation(groupId).getMessageId();
        await(() -> {
            String syncAt = CTChatConversationDbStore.instance().conversationForId(groupId).getMsgIdSyncAt();
            return syncAt != null && Long.parseLong(syncAt) >= Long.parseLong(latestId);
        });
        seen.pause().stop().destroy();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final RecyclerView list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "History 40") != null);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertNull("items " + list.getAdapter().getItemCount(), findShown(list, "History 1"));

        ((PullToRefreshLayout) activity.findViewById(R.id.chat_ptr_layout)).autoRefresh(false);
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findShown(list, "History 1") != null;
        });
    }
}
