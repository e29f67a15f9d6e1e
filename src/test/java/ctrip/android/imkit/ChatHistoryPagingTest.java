package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.imkit.widget.chat.ChatRecyclerAdapter;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.event.IMMessageEvent;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;

/**
 * A chat with a long history: the login sync stores its latest 100 messages (the client's server
 * page), and the chat opens on its latest page of 20 (or two); scrolling to the top loads the pages before
 * it, from the store and, past the synced ones, the server's page before the oldest stored message.
 */
public class ChatHistoryPagingTest extends ChatAppTestBase {

    /** Counts the IM SDK's message syncs begun and ended (its MESSAGE_SYNC events). */
    public static class SyncCounter {
        private final AtomicInteger begun = new AtomicInteger();
        private final AtomicInteger ended = new AtomicInteger();

        @Subscribe
        public void onEvent(IMMessageEvent event) {
            if (event.getEvent() == IMMessageEvent.Event.MESSAGE_SYNC) {
                (event.getSyncStatus() == 0 ? begun : ended).incrementAndGet();
            }
        }

        boolean idle() {
            return begun.get() == ended.get();
        }
    }

    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (IMMessage m : ((ChatRecyclerAdapter) list.getAdapter()).getMessages()) {
            if (m.getContent() instanceof IMTextMessage) {
                out.add(((IMTextMessage) m.getContent()).getText());
            }
        }
        return out;
    }

    @Test
    public void chatOpensOnItsLatestPageAndTheTopLoadsTheEarlierOnes() throws Exception {
        for (int i = 1; i <= 120; i++) { // the oldest 20, past the synced 100, have no bizType
            im.store.addMessage("agent", "alice", "chat", "0", "History " + i, i <= 20 ? null : "1353", "", null);
        }
        SyncCounter syncs = new SyncCounter();
        EventBus.getDefault().register(syncs);
        startCustomerService();
        // the chat is opened once the login sync has stored the messages and handed them on (a
        // chat open during a sync is handed all of its messages, as received ones)
        await(() -> {
            IMMessage last = CTChatMessageDbStore.instance().latestMessageForConversation("agent");
            IMConversation conversation = CTChatConversationDbStore.instance().conversationForId("agent");
            return last != null && conversation != null && last.getMessageId().equals(conversation.getMsgIdSyncAt()) && syncs.idle();
        });
        ChatActivity.startChatDetail(app, "agent", 0, ConversationType.CHAT);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "History 120") != null);
        List<String> page = texts(list);
        // the latest page of 20, or more when the loading row shown while a page loads brought the one before it
        assertTrue(page.toString(), page.size() % 20 == 0 && page.size() < 120);
        assertEquals("History " + (121 - page.size()), page.get(page.size() - 1)); // the adapter lists them newest first

        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findShown(list, "History 1") != null;
        });
        assertEquals(120, texts(list).size());
    }
}
