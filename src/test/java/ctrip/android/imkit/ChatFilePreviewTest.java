/*
 * Checks that a file message (type 6) from the agent opens the file preview, that the preview
 * downloads the file, and that it then offers the file to another app through a chooser. Before
 * the chat starts, the test puts the file's bytes on the local stub HTTP server and registers a
 * fake viewer activity. It then sends a JSON file message whose url points at that server and
 * builds the preview from the intent the tap started. Finally it reads the file back through the
 * content URI to prove the downloaded bytes are the ones seeded.
 */
package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the agent sends a file; tapping it opens the file preview (the
 * file's name and size on screen), which downloads the file and hands it to another app through the app's FileProvider.
 */
public class ChatFilePreviewTest extends ChatAppTestBase {

    @Test
    public void receivedFileIsDownloadedAndOpenedThroughTheFileProvider() throws Exception {
        // These bytes are both the served file and the source of fileSize in the message body: the
        // 25 bytes of this ASCII string give fileSize 25.
        byte[] content = "%PDF-1.4 booking contract".getBytes(StandardCharsets.UTF_8);
        im.http.files.put("contract.pdf", content);
        // a viewer app for any file
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        // A chooser needs an activity to offer, so a viewer is registered whose filter matches
        // ACTION_VIEW in the default category for any MIME type.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        final View list = activity.findViewById(R.id.chat_recycler);
        JSONObject body = new JSONObject();
        body.put("title", "[文件]");
        body.put("fileName", "contract.pdf");
        body.put("fileSize", content.length);
        // The path ends in the key put into im.http.files above, so the download is served from
        // that map on the stub server's own port.
        body.put("url", "http://127.0.0.1:" + im.http.getPort() + "/files/contract.pdf");
        ImStore.Msg m = im.store.addMessage("agent", groupId, "groupchat", "6", body.toJSONString(), "1353", "", null);
        im.xmpp.route(m);
        await(() -> findShown(list, "contract.pdf") != null);
        ((View) findShown(list, "contract.pdf").getParent()).findViewById(R.id.file_layout).performClick();

        // Under Robolectric the tap only records the started intent, so the test builds the
        // preview activity itself from nextStarted.
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class,
                nextStarted(FilePreviewActivity.class)).setup().get();
        final TextView open = preview.findViewById(R.id.file_open);
        // Before any download the button reads "开始下载".
        assertEquals("开始下载", open.getText().toString());
        idle();
        View page = preview.getWindow().getDecorView();
        assertTrue(onScreen(findShown(page, "contract.pdf")));
        assertTrue(onScreen(preview.findViewById(R.id.file_size)));
        assertTrue(onScreen(open));
        open.performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Whether the confirm dialog appears depends on the network state, so it is clicked only
        // if one is showing.
        if (confirm != null && confirm.isShowing()) {
            // not on wifi: the download is confirmed first
            confirm.findViewById(R.id.dialog_ok).performClick();
        }
        // The download runs asynchronously, so the test polls until the button switches to
        // "使用其他应用打开", the sign that the file is on the device.
        await(() -> "使用其他应用打开".equals(open.getText().toString()));

        open.performClick();
        // The second tap starts an ACTION_CHOOSER intent whose EXTRA_INTENT is the view intent
        // carrying the file's Uri.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        // The Uri must belong to the app's FileProvider authority, so the other app reads it
        // through the content resolver.
        assertEquals("com.ctrip.ct.fileprovider", uri.getAuthority());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertNotNull(in);
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the copy loop.
            while ((n = in.read(buf)) > 0) {
                read.write(buf, 0, n);
            }
        }
        assertEquals("%PDF-1.4 booking contract", new String(read.toByteArray(), StandardCharsets.UTF_8));
    }
}
