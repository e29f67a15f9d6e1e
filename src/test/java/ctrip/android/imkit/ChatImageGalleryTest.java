/*
 * Drives the customer-service chat from a photo tap into the image gallery. The test opens the
 * chat and has the IM server store and route two image messages, lobby.png then room.png, to the
 * chat's group. It waits until both thumbnails are shown, then taps the lower one. The gallery's
 * pager must hold both photos in their sending order and open on the tapped one. Back must hide
 * the pager while the activity stays alive. Two helpers walk the view tree to collect the shown
 * thumbnails and read where each sits on screen.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.imkit.widget.gallery.PageViewAdapter;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: tapping one of the agent's photos opens the image gallery over the
 * chat, paging through all photos of the chat in their order; back closes it.
 */
public class ChatImageGalleryTest extends ChatAppTestBase {

    /**
     * Depth-first walk that appends every shown view with the thumbnail id to found; it never
     * clears the list, so callers empty it before each walk.
     */
    private static void imageViews(View root, List<View> found) {
        if (root.getId() == R.id.chat_message_image && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                imageViews(((ViewGroup) root).getChildAt(i), found);
            }
        }
    }

    /**
     * Returns the view's y on screen, which is index 1 of the x,y pair getLocationOnScreen fills;
     * the test uses it to order the thumbnails from top to bottom.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void tappedPhotoOpensTheGallery() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        for (String name : new String[]{"lobby.png", "room.png"}) {
            JSONObject body = new JSONObject();
            // The url points at the local HTTP server's files path, so the gallery can fetch the
            // large photo; the thumb sizes give the row a fixed thumbnail box.
            body.put("url", "http://127.0.0.1:" + im.http.getPort() + "/files/" + name);
            body.put("thumbWidth", 160);
            body.put("thumbHeight", 120);
            // msgType "1" with a JSON body of url and thumb size makes an image message;
            // addMessage only records it, and route delivers it over XMPP to the open chat.
            ImStore.Msg m = im.store.addMessage("agent", groupId, "groupchat", "1", body.toJSONString(), "1353", "", null);
            im.xmpp.route(m);
        }
        final List<View> images = new ArrayList<>();
        await(() -> {
            // The list is emptied on each poll because the walk only appends; exactly two shown
            // thumbnails means both messages were rendered.
            images.clear();
            imageViews(list, images);
            return images.size() == 2;
        });
        // the list is laid out bottom-up (newest lowest): the second photo is the lower one on screen
        images.sort((a, b) -> Integer.compare(top(a), top(b)));
        // After sorting by top in ascending order, index 1 is the lower view, which is the later
        // photo, room.png.
        images.get(1).performClick();

        final ViewPager pager = activity.findViewById(R.id.pager);
        await(() -> pager.isShown() && pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 holding room.png shows the gallery kept the chat's order; current item 1 shows it
        // opened on the tapped photo rather than on the first.
        assertTrue(((PageViewAdapter) pager.getAdapter()).arrayList.get(1).largeUrl.endsWith("/room.png"));
        assertEquals(1, pager.getCurrentItem());

        activity.onBackPressed();
        await(() -> !pager.isShown());
        assertTrue(!activity.isFinishing());
    }
}
