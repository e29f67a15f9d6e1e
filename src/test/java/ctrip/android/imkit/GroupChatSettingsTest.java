package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.imkit.widget.ImkitSwitch;

import stubs.server.im.ImStore;

/**
 * The group of the customer-service chat: its bulletin shows in the chat's notice bar (a tap shows
 * the text and its title on screen); its settings page (ChatActivity's group-settings page) shows
 * the group's description and members (each with its name) on screen, mutes the group and sets my nickname in it on the IM server (the nickname shown back
 * on the page; one with a space or a dot is refused with a hint), and quits the group.
 */
public class GroupChatSettingsTest extends ChatAppTestBase {

    @Test
    public void groupSettingsReachTheServerAndShowBack() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ImStore.Group group = im.store.group(groupId);
        group.bulletinTitle = "Check-in";
        group.bulletin = "Check-in moves to 15:00 today.";
        group.summary = "Hotel service group";

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        final View chatRoot = activity.getWindow().getDecorView();
        await(() -> findShown(chatRoot, "公告: Check-in") != null);
        assertShowsWord(activity.findViewById(R.id.chat_group_notice_close), "关闭");
        activity.findViewById(R.id.chat_notice_stub).performClick();
        idle();
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(onScreen(findShown(notice, "Check-in moves to 15:00 today.")));
        assertTrue(onScreen(findShown(notice, "Check-in")));
        ShadowDialog.getLatestDialog().dismiss();

        ChatActivity.startGroupSettingPage(activity, groupId);
        ChatActivity settings = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup().get();
        final View root = settings.getWindow().getDecorView();
        final RecyclerView members = settings.findViewById(R.id.rv_user_info);
        await(() -> findShown(root, "Hotel service group") != null && findShown(root, "聊天成员(3)") != null
                && members.getAdapter().getItemCount() == 3 && members.getChildCount() == 3);
        // the page as it shows: the members' grid, each with its name, the title, the group and the quit button
        for (int i = 0; i < 3; i++) {
            TextView name = members.getChildAt(i).findViewById(R.id.tv_group_chat_setting_name);
            assertTrue(name.length() > 0 && onScreen(name));
        }
        assertTrue(onScreen(findShown(root, "聊天成员(3)")));
        assertTrue(onScreen(findShown(root, "Hotel service group")));
        assertTrue(onScreen(settings.findViewById(R.id.btn_exit_group)));

        // mute: the server keeps the group muted for me
        final ImkitSwitch block = settings.findViewById(R.id.sc_message_block);
        block.performClick();
        await(() -> im.store.isBlocked("alice", groupId));

        // my nickname in the group: only letters, digits, "-" and "_" (Chinese too) are taken
        assertTrue(onScreen(settings.findViewById(R.id.group_setting_nick_name_layout)));
        settings.findViewById(R.id.group_setting_nick_name_layout).performClick();
        idle();
        ((EditText) settings.findViewById(R.id.et_nickname)).setText("Tess W.");
        settings.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals("仅可输入中英文、数字、“-”、“_”", ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.et_nickname)).setText("AliceW");
        settings.findViewById(R.id.tv_save).performClick();
        final TextView nick = settings.findViewById(R.id.tv_my_group_nickname);
        await(() -> "AliceW".equals(im.store.group(groupId).nicks.get("alice"))
                && onScreen(nick) && "AliceW".equals(nick.getText().toString()));

        // quit: confirmed, the server drops me from the group
        settings.findViewById(R.id.btn_exit_group).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !im.store.group(groupId).members.contains("alice"));
    }
}
