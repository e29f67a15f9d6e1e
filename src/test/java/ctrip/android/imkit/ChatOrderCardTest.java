package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the order page's bridge call conversation_send_order hands the
 * chosen order to the open chat, which sends it to the group as an order card (custom message
 * CBZ03 with the order as its ext) and shows the card with the order's title.
 */
public class ChatOrderCardTest extends ChatAppTestBase {

    @Test
    public void orderFromThePageIsSentAsAnOrderCard() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        im.http.agentTakesOver(groupId);
        await(activity.findViewById(R.id.chat_ai_rate)::isSelected);

        page.Invoke("{\"Handler\":\"CorpConversation.conversation_send_order\",\"InterAction\":1,\"Data\":{\"partnerJid\":\""
                + groupId + "\",\"bizType\":1353,\"orders\":[{\"orderId\":\"880011\",\"title\":\"Hotel Lido, 2 nights\","
                + "\"currency\":\"CNY\",\"price\":\"980\",\"status\":\"Confirmed\",\"jumpUrl\":\"https://m.example/order/880011\"}]}}");

        final ImStore.Msg[] sent = new ImStore.Msg[1];
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && "7".equals(m.msgType)) {
                    sent[0] = m;
                }
            }
            return sent[0] != null;
        });
        JSONObject card = JSON.parseObject(sent[0].body);
        assertEquals("CBZ03", card.getString("action"));
        assertEquals("Hotel Lido, 2 nights", card.getString("title"));
        assertEquals("880011", card.getJSONObject("ext").getString("orderId"));
        final View list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "Hotel Lido, 2 nights") != null);
        // the card with its title shows on screen
        assertOnScreen(findShown(list, "Hotel Lido, 2 nights"));
        assertOnScreen(((View) findShown(list, "Hotel Lido, 2 nights").getParent()).findViewById(R.id.order_layout));
    }
}
