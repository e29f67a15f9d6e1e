package ctrip.android.imkit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: a chat with more messages than one page opens on the latest page;
 * scrolling up to the loading row fetches the older page and shows its messages.
 */
public class ChatHistoryPagingTest extends ChatAppTestBase {

    @Test
    public void scrollingUpLoadsTheOlderPage() throws Exception {
        // the service's group for this user (startChat keeps an existing group), with 30 earlier messages
        String groupId = String.valueOf(900000L + Math.abs("alice".hashCode() % 100000));
        im.store.addGroup(groupId, "Hotel service", "alice", "agent");
        for (int i = 1; i <= 30; i++) {
            im.store.addMessage("agent", groupId, "groupchat", "0", "Earlier note " + i, "1353", "", null);
        }

        Intent chat = startCustomerService();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final RecyclerView list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "Earlier note 30") != null);
        assertNull(findShown(list, "Earlier note 1"));
        // one page of 20 (with its loading row), not all 30
        assertTrue(list.getAdapter().getItemCount() < 30);

        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            return findShown(list, "Earlier note 1") != null;
        });
    }
}
