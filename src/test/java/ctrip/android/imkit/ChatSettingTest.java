package ctrip.android.imkit;

import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imkit.widget.ImkitSwitch;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;

/**
 * A single chat (as the person-detail page's "send message" opens it): its settings button opens the
 * single-chat settings, which show the partner's name and mute the chat on the IM server (shown back
 * on the switch).
 */
public class ChatSettingTest extends ChatAppTestBase {

    @Test
    public void singleChatSettingsMute() throws Exception {
        // an earlier single chat with the agent, synced to the app at login
        im.store.addMessage("agent", "alice", "chat", "0", "Hello Alice", "1353", "", null);
        startCustomerService();
        await(() -> IMSDK.getService(IMConversationService.class).converstaionInfo("agent", false) != null);
        ChatActivity.startChatDetail(app, "agent", 0, ConversationType.CHAT);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup().get();
        idle();
        chat.findViewById(R.id.setting).performClick();
        await(() -> {
            TextView name = chat.findViewById(R.id.chat_setting_name);
            return name != null && name.isShown() && "Agent Li".equals(name.getText().toString());
        });

        final ImkitSwitch block = chat.findViewById(R.id.sc_message_block);
        block.performClick();
        await(() -> im.store.isBlocked("alice", "agent") && block.isChecked());

        // the pin-to-top switch shows only under the SDK's main IM app id; this app sets its own
        assertFalse(chat.findViewById(R.id.sc_conversation_top).isShown());
    }
}
