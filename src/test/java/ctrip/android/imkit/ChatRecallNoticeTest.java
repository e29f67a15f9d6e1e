/*
 * Checks that a recall by the agent replaces the message in the open chat. The test routes an
 * agent text to the chat's group and waits until it shows. It then posts to the IM server's
 * recallMessage endpoint with the agent's token and that message's id. The shown text must give
 * way to a row ending in the recall notice. The stored message under the same id must count as a
 * revoke message. shownEndingWith looks through the shown views for that notice.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.utils.MessageUtil;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the agent recalls a message it sent; the IM server's revoke notice
 * turns the shown message into the recall notice, here and in the local store.
 */
public class ChatRecallNoticeTest extends ChatAppTestBase {

    /**
     * Depth-first search that stops at the first shown TextView ending with the given text; only
     * the end is matched, since the text before the notice is not fixed by this test.
     */
    private static boolean shownEndingWith(View root, String end) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().endsWith(end)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shownEndingWith(((ViewGroup) root).getChildAt(i), end)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void agentsRecallReplacesTheMessage() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        // m is kept because its msgId is needed both for the recall request and for the store
        // lookup afterwards.
        final ImStore.Msg m = im.store.addMessage("agent", groupId, "groupchat", "0", "Your room is 1208.", "1353", "", null);
        im.xmpp.route(m);
        await(() -> findShown(list, "Your room is 1208.") != null);

        // the agent recalls it from its own client
        Request recall = new Request.Builder()
                .url("http://127.0.0.1:" + im.http.getPort() + "/restapi/soa2/11679/json/recallMessage")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"messageId\":" + m.msgId + ",\"head\":{\"auth\":\"token-agent\"}}")).build();
        // try-with-resources closes the response; a failed recall ends the test here instead of in
        // a wait that never ends.
        try (Response response = new OkHttpClient().newCall(recall).execute()) {
            assertTrue(response.isSuccessful());
        }

        // Both conditions are needed: the original text must be gone and the notice shown, so a
        // notice added beside the message would not pass.
        await(() -> findShown(list, "Your room is 1208.") == null && shownEndingWith(list, "撤回了一条消息"));
        // The local store's copy, looked up by the same id, must also have turned into a revoke
        // message, not just the view.
        assertTrue(MessageUtil.isRevokeMessage(CTChatMessageDbStore.instance().messageForId(String.valueOf(m.msgId))));
    }
}
