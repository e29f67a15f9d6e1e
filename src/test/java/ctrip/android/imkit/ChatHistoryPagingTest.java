package ctrip.android.imkit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.imkit.widget.chat.ChatRecyclerAdapter;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.event.IMMessageEvent;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imkit.widget.pulltorefresh.PullToRefreshLayout;

/**
 * The chat opens with the latest page of its stored history; pulling at the top of the list loads
 * the older messages before them.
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

    @Test
    public void pullAtTheTopLoadsOlderMessages() throws Exception {
        SyncCounter syncs = new SyncCounter();
        EventBus.getDefault().register(syncs);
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
        // opened once more: its sync with the server moves the conversation's sync point to the
        // latest. The sync point is set from the first (latest) message of a sync, before the rest
        // are stored and handed to the open chat; and the chat's opening starts more than one sync
        // from the old point. So the chat is closed only once no sync is under way. It is not shown:
        // a shown list loads the page before it by itself once its top comes into view, and that
        // load's page is handed, as received messages, to whichever chat of the conversation is open
        // when it returns, the one opened next.
        ActivityController<ChatActivity> seen = Robolectric.buildActivity(ChatActivity.class, chat)
                .create().start().postCreate(null).resume();
        final String latestId = CTChatMessageDbStore.instance().latestMessageForConversation(groupId).getMessageId();
        await(() -> {
            String syncAt = CTChatConversationDbStore.instance().conversationForId(groupId).getMsgIdSyncAt();
            return syncAt != null && Long.parseLong(syncAt) >= Long.parseLong(latestId) && syncs.idle();
        });
        idle();
        seen.pause().stop().destroy();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final RecyclerView list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "History 40") != null);
        // one page, read before scrolling: the list loads the page before it by itself once its
        // top comes into view
        List<String> page = new ArrayList<>();
        for (IMMessage m : ((ChatRecyclerAdapter) list.getAdapter()).getMessages()) {
            if (m.getContent() instanceof IMTextMessage) {
                page.add(((IMTextMessage) m.getContent()).getText());
            }
        }
        assertTrue(page.toString(), page.contains("History 40") && !page.contains("History 1"));

        ((PullToRefreshLayout) activity.findViewById(R.id.chat_ptr_layout)).autoRefresh(false);
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findShown(list, "History 1") != null;
        });
    }
}
