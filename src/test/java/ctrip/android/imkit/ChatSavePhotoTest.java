/*
 * Covers saving a photo from the chat's image gallery. The test encodes a 64 by 48 PNG and serves
 * it from the local HTTP server as lobby.png. It routes an image message pointing at that file and
 * taps the thumbnail to open the gallery. It then presses and holds the page image until an
 * ActionSheet shows, and taps its save entry. That must show the success toast and write exactly
 * one file into the media folder's shortcut directory with the photo's size. It must also
 * broadcast a media-scanner intent for that file's path. The press loop advances the main looper's
 * clock itself, so no real time passes.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.imlib.sdk.utils.FileUtil;

import stubs.server.im.ImStore;

/**
 * In the image gallery of the chat: a long press on the loaded photo offers to save it; saving
 * copies the photo into the device's media folder and asks the media scanner to index it.
 */
public class ChatSavePhotoTest extends ChatAppTestBase {

    /**
     * Depth-first search that returns the first shown view with the id, or null; isShown skips
     * views that are hidden themselves or have a hidden ancestor.
     */
    private static View shownWithId(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void longPressSavesThePhoto() throws Exception {
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        // Any colour will do: after the round trip through the server and the save, only the width
        // and height are checked.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Putting the bytes under files makes the url below resolve through the local server.
        im.http.files.put("lobby.png", png.toByteArray());
        JSONObject body = new JSONObject();
        body.put("url", "http://127.0.0.1:" + im.http.getPort() + "/files/lobby.png");
        // The thumb sizes match the bitmap's 64 by 48.
        body.put("thumbWidth", 64);
        body.put("thumbHeight", 48);
        ImStore.Msg m = im.store.addMessage("agent", groupId, "groupchat", "1", body.toJSONString(), "1353", "", null);
        im.xmpp.route(m);

        final View list = activity.findViewById(R.id.chat_recycler);
        await(() -> shownWithId(list, R.id.chat_message_image) != null);
        shownWithId(list, R.id.chat_message_image).performClick();
        final View pager = activity.findViewById(R.id.pager);
        // PhotoView hands its long-click listener to its gesture detector, which the page gets only
        // once the large photo has loaded: press and hold until the save sheet comes up
        await(() -> {
            // The page image is null until the gallery has laid out its page; the poll then
            // returns false and tries again.
            View page = shownWithId(pager, R.id.page_image);
            if (page == null) {
                return false;
            }
            long now = SystemClock.uptimeMillis();
            // The down event starts at now; the cancel below keeps that down time but takes the
            // uptime after the looper has advanced.
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // Advancing the main looper past the long-press timeout, with 200 ms to spare, runs
            // the pending long-press callback without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
            // A cancel rather than an up ends the gesture without a tap, so the next poll starts a
            // fresh press.
            page.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 100, 100, 0));
            // Presses made before the large photo has loaded bring up no sheet, so the loop ends
            // only once the latest dialog is a showing ActionSheet.
            return ShadowDialog.getLatestDialog() instanceof ActionSheet && ShadowDialog.getLatestDialog().isShowing();
        });
        // The sheet's save entry is found by its text; idle then lets the save and its toast run.
        findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片").performClick();
        idle();

        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        // listFiles returns null if the folder was never made, which fails the test at the length
        // check.
        File[] saved = new File(FileUtil.MEDIA_FOLDER, "shortcut").listFiles();
        assertEquals(1, saved.length);
        Bitmap copy = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(64, copy.getWidth());
        assertEquals(48, copy.getHeight());
        boolean scanned = false;
        // Any broadcast with the scan action and a data path equal to the saved file counts; the
        // |= keeps scanned true once a match is found.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                    && saved[0].getPath().equals(sent.getData().getPath());
        }
        assertTrue(scanned);
    }
}
