package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: a long press on the agent's message offers copy, which puts its
 * text on the clipboard; a text the server refuses (the user is no longer in the group) is marked
 * failed, and a tap on its resend mark, once the user is back in the group, sends it again.
 */
public class ChatCopyAndResendTest extends ChatAppTestBase {

    @Test
    public void copyPutsTheTextOnTheClipboardAndResendSendsAFailedText() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        im.http.agentTakesOver(groupId);
        await(activity.findViewById(R.id.chat_ai_rate)::isSelected);
        final View list = activity.findViewById(R.id.chat_recycler);

        im.xmpp.route(im.store.addMessage("agent", groupId, "groupchat", "0", "Your room is 1208.", "1353", "", null));
        await(() -> findShown(list, "Your room is 1208.") != null);
        findShown(list, "Your room is 1208.").performLongClick();
        idle();
        findShown(shadowOf(app).getLatestPopupWindow().getContentView(), "复制").performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Your room is 1208.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        im.store.group(groupId).members.remove("alice");
        ((TextView) activity.findViewById(R.id.chat_input)).setText("Late checkout please");
        idle();
        activity.findViewById(R.id.chat_chat_send_button).performClick();
        // the refused text shows its resend mark (shown for a message whose send failed)
        final View[] mark = new View[1];
        await(() -> {
            View item = findShown(list, "Late checkout please");
            while (item != null && item.getParent() != list) {
                item = (View) item.getParent();
            }
            mark[0] = item == null ? null : item.findViewById(R.id.chat_message_status);
            return mark[0] != null && mark[0].isShown();
        });

        assertShowsWord(mark[0], "重发");
        im.store.group(groupId).members.add("alice");
        mark[0].performClick();
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && m.body != null && m.body.contains("Late checkout please")) {
                    return true;
                }
            }
            return false;
        });
    }
}
