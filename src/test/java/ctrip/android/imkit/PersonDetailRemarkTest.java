package ctrip.android.imkit;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * In a single chat, a tap on the partner's avatar opens his person-detail page (his name from the
 * IM server's contacts, on screen with "发消息"); "more" then "remark" sets a remark name in its
 * field, saved on the server and shown as the page's title.
 */
public class PersonDetailRemarkTest extends ChatAppTestBase {

    @Test
    public void avatarOpensPersonDetailAndRemarkIsSaved() throws Exception {
        ChatActivity chat = openSingleChatWithAgent();
        final View list = chat.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "Hello Alice") != null);
        View row = findShown(list, "Hello Alice");
        while (row.findViewById(R.id.chat_image) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.chat_image).performClick();

        final View root = chat.getWindow().getDecorView();
        await(() -> findShown(root, "Agent Li") != null && findShown(root, "昵称：Agent Li") != null);
        idle();
        assertTrue(onScreen(chat.findViewById(R.id.person_detail_name)));
        assertTrue(onScreen(findShown(root, "昵称：Agent Li")));
        assertTrue(onScreen(findShown(root, "发消息")));

        // the page's "more" (clicks closer than the page's 800 ms apart are dropped, so it is tapped until it opens)
        final TextView more = findShown((View) chat.findViewById(R.id.person_detail_name).getParent(), "更多");
        final Dialog[] sheet = new Dialog[1];
        await(() -> {
            more.performClick();
            sheet[0] = ShadowDialog.getLatestDialog();
            return sheet[0] != null && sheet[0].isShowing() && sheet[0].findViewById(R.id.more_remark) != null;
        });
        sheet[0].findViewById(R.id.more_remark).performClick();
        idle();
        assertTrue(onScreen(chat.findViewById(R.id.person_remarks_memo)));
        ((EditText) chat.findViewById(R.id.person_remarks_memo)).setText("LiTeacher");
        findShown(root, "保存").performClick();

        await(() -> "LiTeacher".equals(im.store.user("alice").memos.get("agent"))
                && onScreen(findShown(root, "LiTeacher")));
    }
}
