package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;

import com.ctrip.ct.Start;

import org.junit.Test;
import org.robolectric.Robolectric;

import ctrip.android.imkit.widget.emoji.EmotionViewPager;
import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the emoji button opens the emoji panel; the first classic emoji
 * tapped goes into the input after the typed text, and the text with it is sent to the group.
 */
public class ChatClassicEmojiTest extends ChatAppTestBase {

    @Test
    public void classicEmojiFromThePanelIsSentInTheText() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        // the robot's mode has no emoji button; the agent's has
        im.http.agentTakesOver(groupId);
        await(activity.findViewById(R.id.chat_ai_rate)::isSelected);

        EditText input = activity.findViewById(R.id.chat_input);
        input.setText("Thanks ");
        input.setSelection(input.length());
        // the emoji button with its word; its colour changes while the panel is open
        final View emoji = activity.findViewById(R.id.chat_btn_emoji);
        idle();
        assertShowsWord(emoji, "表情");
        int closed = Start.drawnAt(emoji, 0.1f, 0.5f);
        emoji.performClick();
        idle();
        assertShowsWord(emoji, "表情");
        assertNotEquals(closed, Start.drawnAt(emoji, 0.1f, 0.5f));
        GridView page = firstShownGrid(activity.findViewById(R.id.chat_emoji_layout));
        // the page of emojis shows with its page dots under it
        View panel = page;
        while (panel.findViewById(R.id.chat_emoji_indicator) == null) {
            panel = (View) panel.getParent();
        }
        assertOnScreen(page);
        assertOnScreen(panel.findViewById(R.id.chat_emoji_indicator));
        // a tap on the dots' row beside the dots leaves the panel's pager free to page to the other sets
        View dots = panel.findViewById(R.id.chat_emoji_indicator);
        View sets = dots;
        while (!(sets instanceof EmotionViewPager)) {
            sets = (View) sets.getParent();
        }
        int[] at = new int[2];
        dots.getLocationInWindow(at);
        // beside the first dot (in the 5dp between it and the next), or on the spacer of a single page
        View first = ((ViewGroup) dots).getChildAt(0);
        int x = first.isClickable() ? first.getRight() + 1 : first.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + dots.getHeight() / 2f, 0));
        }
        assertTrue(sets.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        sets.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        page.performItemClick(page.getChildAt(0), 0, 0);
        idle();
        final String expected = "Thanks " + new String(Character.toChars(0x1f601));
        assertEquals(expected, input.getText().toString());

        activity.findViewById(R.id.chat_chat_send_button).performClick();
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && "0".equals(m.msgType) && m.body != null && m.body.contains(expected)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static GridView firstShownGrid(View root) {
        if (root instanceof GridView && root.isShown()) {
            return (GridView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GridView found = firstShownGrid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
