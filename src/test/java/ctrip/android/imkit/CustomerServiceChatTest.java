/*
 * Checks that starting customer service yields chat options with business type 1353 and the title
 * "Hotel service", that the IM store already holds that group with alice as a member, and that
 * ChatActivity built from the same intent shows the group-chat fragment.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ctrip.ct.ui.fragment.CustomGSGroupChatFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Customer service from the web page (conversation_start): the stand-in IM service starts the
 * chat and ChatActivity opens the group chat.
 */
public class CustomerServiceChatTest extends ChatAppTestBase {

    @Test
    public void conversationStartOpensTheGroupChat() throws Exception {
        Intent chat = startCustomerService();
        ChatActivity.Options options = (ChatActivity.Options) chat.getSerializableExtra("chatOptions");
        assertEquals(1353, options.bizType);
        assertEquals("Hotel service", options.chatTitle);
        assertNotNull(im.store.group(options.chatId));
        assertTrue(im.store.group(options.chatId).members.contains("alice"));

        // The group is asserted before the activity is built, so it must already exist once
        // startCustomerService returns.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof CustomGSGroupChatFragment);
    }
}
