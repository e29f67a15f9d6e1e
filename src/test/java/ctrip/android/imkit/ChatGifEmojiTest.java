/*
 * Checks that the emoji panel's GIF tab downloads the youyou pack from a stub pack host, and that
 * tapping its first emoji sends a type-7 CBZ05 message naming it. It also checks that the sent row
 * is drawn as an emoji bubble. The pack host is built from the names in EmoUtils.youyouEmotion and
 * wired in through the debug.hosts system property before the chat starts. A finally block stops
 * the host whatever the outcome. gifPage searches the view tree for the shown grid whose adapter
 * is a GifEmotionAdapter, which tells GIF pages apart from the classic emoji grids.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.imkit.widget.emoji.EmoUtils;
import ctrip.android.imkit.widget.emoji.GifEmotionAdapter;
import ctrip.android.imkit.widget.emoji.GifEmotionItemInfo;
import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;

import stubs.server.im.EmojiPackHost;
import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the emoji panel's GIF tab downloads the youyou pack from the pack
 * host and shows its emoji; the first one tapped is sent to the group as a custom message (CBZ05
 * naming the emoji) and shows in the chat as an emoji bubble.
 */
public class ChatGifEmojiTest extends ChatAppTestBase {

    @Test
    public void gifEmojiFromTheDownloadedPackIsSentAndShown() throws Exception {
        // The pack is filled with the app's own list of youyou names, so every emoji the app looks
        // for is in the archive.
        List<String> names = new ArrayList<>();
        for (GifEmotionItemInfo info : EmoUtils.youyouEmotion) {
            names.add(info.getName());
        }
        EmojiPackHost packHost = new EmojiPackHost("imyoyo.zip", names);
        // The mapping from packHost.hostsSetting for the two host names is appended after a comma,
        // so host entries already set stay in effect.
        System.setProperty("debug.hosts", System.getProperty("debug.hosts") + ","
                + packHost.hostsSetting("static.example", "pic.emoji-cdn.example"));
        // The finally block stops the pack host even when an assertion or await fails.
        try {
            Intent chat = startCustomerService();
            final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            // The group must be in the local store before agentTakesOver switches the chat to the
            // agent.
            await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
            // the robot's mode has no emoji button; the agent's has
            im.http.agentTakesOver(groupId);
            // A selected chat_ai_rate is the sign that the agent's mode, which has the emoji
            // button, is showing.
            await(activity.findViewById(R.id.chat_ai_rate)::isSelected);

            activity.findViewById(R.id.chat_btn_emoji).performClick();
            idle();
            RecyclerView categories = activity.findViewById(R.id.chat_emoji_category_indicator);
            // The category at adapter position 1 is the GIF tab here. Its pack is not downloaded
            // yet, so the download view shows instead of emoji.
            categories.findViewHolderForAdapterPosition(1).itemView.performClick();
            idle();
            View download = activity.findViewById(R.id.emotion_download);
            assertTrue(download.isShown());
            download.performClick();
            idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            // Whether the confirm dialog appears depends on the network state, so it is clicked
            // only if one is showing.
            if (confirm != null && confirm.isShowing()) {
                // not on wifi: the download is confirmed first
                confirm.findViewById(R.id.dialog_ok).performClick();
            }
            final View panel = activity.findViewById(R.id.chat_emoji_layout);
            // Both conditions are needed: the GIF grid is shown and has laid-out children only
            // after the pack is downloaded and unpacked.
            await(() -> gifPage(panel) != null && gifPage(panel).getChildCount() > 0);
            // The HEAD request on the pack's path shows the app checked the archive on the stub
            // host.
            assertTrue(packHost.files.getRequests().contains("HEAD /platform/h5/im/imyoyo.zip"));
            GridView page = gifPage(panel);
            // Position 0 is the first youyou emoji, which the assertions below expect to be the
            // "thanks" emoji.
            page.performItemClick(page.getChildAt(0), 0, 0);
            idle();

            final ImStore.Msg[] sent = new ImStore.Msg[1];
            // The loop keeps the last type-7 message from alice in the group, and the await polls
            // until one arrives.
            await(() -> {
                for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                    if ("alice".equals(m.from) && "7".equals(m.msgType)) {
                        sent[0] = m;
                    }
                }
                return sent[0] != null;
            });
            JSONObject body = JSON.parseObject(sent[0].body);
            assertEquals("CBZ05", body.getString("action"));
            assertEquals("[谢谢]", body.getString("title"));
            // ext names the emoji by its resource name and its pack type rather than carrying the
            // image.
            assertEquals("im_emoji_youyou_thanks", body.getJSONObject("ext").getString("emotionName"));
            assertEquals("youyou", body.getJSONObject("ext").getString("emotionType"));

            final View list = activity.findViewById(R.id.chat_recycler);
            // the sent message's row is the emoji bubble
            await(() -> {
                // findViewById on the list returns the first chat_emoji_img in any row; it exists
                // only once a row is drawn as an emoji bubble.
                View shown = list.findViewById(R.id.chat_emoji_img);
                return shown != null && shown.isShown();
            });
        } finally {
            packHost.stop();
        }
    }

    /** The shown page of GIF emoji under root; null if there is none. */
    private static GridView gifPage(View root) {
        // The adapter check skips shown grids of classic emoji, which are not GifEmotionAdapter
        // pages.
        if (root instanceof GridView && root.isShown() && ((GridView) root).getAdapter() instanceof GifEmotionAdapter) {
            return (GridView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GridView found = gifPage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null while no GIF grid is shown, which is why callers poll it inside await.
        return null;
    }
}
