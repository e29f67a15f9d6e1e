package ctrip.android.imkit;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ctrip.ct.Start;

import org.junit.Test;

import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;

/**
 * A single chat with a hotel (business type 114): its announcement bar shows the fold button with
 * its word; a tap folds the announcement (the button turned: its dark edge goes from the top to the
 * bottom) and the fold is kept for the next chat.
 */
public class HotelChatAnnounceTest extends ChatAppTestBase {

    @Test
    public void announcementFoldsWithItsButton() throws Exception {
        ChatActivity chat = openSingleChatWithAgent(114);
        View fold = chat.findViewById(R.id.announce_close);
        assertShowsWord(fold, "展开/收起");
        View button = (View) fold.getParent();
        int top = Start.drawnAt(button, 0.5f, 0.05f);
        fold.performClick();
        idle();
        assertTrue(onScreen(findShown(button, "展开/收起")));
        assertNotEquals(top, Start.drawnAt(button, 0.5f, 0.05f));
        assertTrue(SharedPreferencesUtil.getCPBoolean("hotel_announce_closed", false));
    }
}
