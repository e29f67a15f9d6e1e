package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import stubs.server.im.ImStore;

/**
 * In a single chat with the agent: the agent's typing shows in the chat's title, and the user's
 * typing goes to the agent once the agent takes part; a text the user sends shows "read" when the
 * agent has read it (the IM server's read receipt), shown on the text's row.
 */
public class ChatTypingAndReadReceiptTest extends ChatAppTestBase {

    @Test
    public void partnersTypingShowsAndReadReceiptMarksTheSentText() throws Exception {
        ChatActivity activity = openSingleChatWithAgent();
        final View root = activity.getWindow().getDecorView();

        im.xmpp.inputState("agent", "alice", 2);
        await(() -> findShown(root, "对方正在输入...") != null);

        TextView input = activity.findViewById(R.id.chat_input);
        input.setText("See you at 3");
        idle();
        await(() -> "{\"status\":2}".equals(im.xmpp.inputStates.get("alice>agent")));
        activity.findViewById(R.id.chat_chat_send_button).performClick();
        final ImStore.Msg[] sent = new ImStore.Msg[1];
        await(() -> {
            ImStore.Msg last = im.store.lastMessage("agent", "alice");
            sent[0] = last != null && "alice".equals(last.from) ? last : null;
            return sent[0] != null;
        });
        assertTrue(sent[0].body.contains("See you at 3"));

        // the agent's app marks the chat read up to the text
        im.http.readBy("agent", "alice", sent[0].msgId);
        final View list = activity.findViewById(R.id.chat_recycler);
        await(() -> {
            View item = findShown(list, "See you at 3");
            while (item != null && item.getParent() != list) {
                item = (View) item.getParent();
            }
            TextView read = item == null ? null : item.findViewById(R.id.chat_read);
            return read != null && read.isShown() && read.getText().toString().endsWith("已读");
        });
        assertEquals(true, im.store.isRead("agent", sent[0]));

        // the sent text shows in its bubble, whose colour keeps the text readable (contrast 4.5:1 at least)
        TextView text = findShown(list, "See you at 3");
        View bubble = text;
        while (bubble.getId() != R.id.chat_content_layout) {
            bubble = (View) bubble.getParent();
        }
        assertOnScreen(text);
        assertOnScreen(bubble);
        double contrast = contrast(((ColorDrawable) bubble.getBackground()).getColor(), text.getCurrentTextColor());
        assertTrue("contrast " + contrast, contrast >= 4.5);
    }

    /** The contrast ratio of two colours by their relative luminance (WCAG). */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }
}
