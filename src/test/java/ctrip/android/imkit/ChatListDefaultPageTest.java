/*
 * Checks that ChatActivity started with a bare intent lists the user's conversations. The test
 * stores one message from the agent to alice, starts customer service and waits until the IM SDK
 * knows the agent conversation. It then opens ChatActivity without chat options and waits for a
 * shown text containing the message. It climbs from that text to its row and taps it; the next
 * started ChatActivity must carry agent as its chat id.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.conversation.IMConversationService;

/**
 * ChatActivity opened with no chat shows the chat list (BizChatListFragment) with the user's
 * conversations synced from the IM server; a tap on one opens its chat.
 */
public class ChatListDefaultPageTest extends ChatAppTestBase {

    @Test
    public void chatActivityWithoutAChatListsTheConversations() throws Exception {
        im.store.addMessage("agent", "alice", "chat", "0", "Hello Alice", "1353", "", null);
        startCustomerService();
        // Waits until the login sync has created the conversation locally, so the list has
        // something to show when it opens.
        await(() -> IMSDK.getService(IMConversationService.class).converstaionInfo("agent", false) != null);

        ChatActivity list = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup().get();
        final View root = list.getWindow().getDecorView();
        final TextView[] row = new TextView[1];
        // The one-slot array lets the lambda hand the found view out, since a lambda can't assign
        // a local.
        await(() -> (row[0] = findContaining(root, "Hello Alice")) != null);

        View item = row[0];
        // Climbs from the text to the row view (chat_layout) that takes the click; the loop relies
        // on the row being one of its ancestors.
        while (item.getId() != R.id.chat_layout) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent chat = nextStarted(ChatActivity.class);
        assertEquals("agent", ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId);
    }

    /**
     * Depth-first search that returns the first shown TextView whose text contains the given part,
     * or null when there is none.
     */
    private static TextView findContaining(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
