package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: a long press on a message offers delete; confirming it removes
 * the message from the list and the local store, and asks the IM server to remove it for the user.
 */
public class ChatDeleteMessageTest extends ChatAppTestBase {

    @Test
    public void longPressDeleteRemovesTheMessage() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        final ImStore.Msg m = im.store.addMessage("agent", groupId, "groupchat", "0", "Your room is 1208.", "1353", "", null);
        im.xmpp.route(m);
        await(() -> findShown(list, "Your room is 1208.") != null);

        findShown(list, "Your room is 1208.").performLongClick();
        idle();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        findShown(menu, "删除").performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findShown(confirm.getWindow().getDecorView(), "删除").performClick();

        await(() -> !im.store.visibleTo(m, "alice"));
        await(() -> findShown(list, "Your room is 1208.") == null);
        // the stored row is kept, flagged deleted
        assertEquals(1, CTChatMessageDbStore.instance().messageEntiyForId(String.valueOf(m.msgId)).getDelFlag());
    }
}
