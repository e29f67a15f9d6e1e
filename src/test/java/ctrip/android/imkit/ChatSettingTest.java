package ctrip.android.imkit;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import ctrip.android.imkit.widget.ImkitSwitch;

/**
 * A single chat (as the person-detail page's "send message" opens it): its title and input buttons
 * show with their words; its settings button opens the single-chat settings, which show the
 * partner's name and put the partner on the blacklist (the chat's messages blocked on the IM
 * server, shown back on the switch and by the chat title's do-not-disturb mark) and take him off
 * it again.
 */
public class ChatSettingTest extends ChatAppTestBase {

    @Test
    public void singleChatSettingsBlacklist() throws Exception {
        ChatActivity chat = openSingleChatWithAgent();
        final View ring = chat.findViewById(R.id.chat_title_disturb);
        // the title's and the input bar's buttons, each with its word
        assertShowsWord(chat.findViewById(R.id.chat_back), "返回");
        assertShowsWord(chat.findViewById(R.id.setting), "设置");
        assertShowsWord(chat.findViewById(R.id.chat_voice_input), "语音");
        assertShowsWord(chat.findViewById(R.id.chat_btn_emoji), "表情");
        assertShowsWord(chat.findViewById(R.id.chat_btn_more), "更多");
        chat.findViewById(R.id.setting).performClick();
        await(() -> {
            TextView name = chat.findViewById(R.id.chat_setting_name);
            return name != null && name.isShown() && "Agent Li".equals(name.getText().toString());
        });

        final ImkitSwitch block = chat.findViewById(R.id.sc_message_block);
        block.performClick();
        await(() -> im.store.isBlocked("alice", "agent") && block.isChecked() && ring.getVisibility() == View.VISIBLE);

        block.performClick();
        await(() -> !im.store.isBlocked("alice", "agent") && !block.isChecked() && ring.getVisibility() != View.VISIBLE);

        // the pin-to-top switch shows only under the SDK's main IM app id; this app sets its own
        assertFalse(chat.findViewById(R.id.sc_conversation_top).isShown());
    }
}
