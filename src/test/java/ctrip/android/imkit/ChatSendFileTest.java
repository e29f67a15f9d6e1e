package ctrip.android.imkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import ctrip.android.imlib.sdk.config.IMSDKConfig;

import stubs.server.im.ImStore;

/**
 * In a single chat of the app under the main app's IM id (the only one the chat offers file
 * sending to): the file button opens a file picker; a picked program only shows the type tip; the
 * picked document, confirmed in the send dialog, is uploaded to the IM file host and sent as a
 * file message with the uploaded file's url; a tap on it opens the file preview, which opens the
 * file in another app through the app's FileProvider.
 */
public class ChatSendFileTest extends ChatAppTestBase {

    @Test
    public void pickedFileIsUploadedSentAndOpenedThroughTheFileProvider() throws Exception {
        byte[] content = "%PDF-1.4 trip itinerary".getBytes(StandardCharsets.UTF_8);
        File doc = new File(app.getCacheDir(), "itinerary.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(content);
        }
        // a document picker and a viewer app for any file
        ComponentName picker = new ComponentName("com.example.files", "com.example.files.PickActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, pick);
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataType("*/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, view);
        // the IM file host too points at the stand-in upload host
        System.setProperty("debug.hosts", System.getProperty("debug.hosts") + ",files.example=127.0.0.1:" + im.http.getPort());

        IMSDKConfig.setChatAppId("99999999");
        ChatActivity chat = openSingleChatWithAgent();
        chat.findViewById(R.id.chat_btn_more).performClick();
        idle();
        View fileButton = findShown(chat.getWindow().getDecorView(), "[文件]");
        // a program is not a file the chat sends: it shows the tip instead of the send dialog
        File program = new File(app.getCacheDir(), "setup.exe");
        new FileOutputStream(program).close();
        ((View) fileButton.getParent()).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(program)));
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(findShown(tip.getWindow().getDecorView(), "暂不支持发送此类型的文件"));
        tip.findViewById(R.id.dialog_ok).performClick();

        ((View) fileButton.getParent()).performClick();
        chooser = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(104, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        idle();
        Dialog send = ShadowDialog.getLatestDialog();
        assertNotNull(findShown(send.getWindow().getDecorView(), "[文件]itinerary.pdf"));
        send.findViewById(R.id.dialog_ok).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != send && confirm.isShowing()) {
            // not on wifi: the upload is confirmed first
            confirm.findViewById(R.id.dialog_ok).performClick();
        }

        final ImStore.Msg[] sent = new ImStore.Msg[1];
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", "alice", 0)) {
                if ("alice".equals(m.from) && "6".equals(m.msgType)) {
                    sent[0] = m;
                }
            }
            return sent[0] != null;
        });
        JSONObject body = JSON.parseObject(sent[0].body);
        assertEquals("itinerary.pdf", body.getString("fileName"));
        assertEquals(content.length, body.getLongValue("fileSize"));
        String url = body.getString("url");
        assertArrayEquals(content, im.http.files.get(url.substring(url.lastIndexOf('/') + 1)));

        final View list = chat.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, "itinerary.pdf") != null);
        // the sent file's row shows its name in the card a tap opens
        assertOnScreen(findShown(list, "itinerary.pdf"));
        assertOnScreen(((View) findShown(list, "itinerary.pdf").getParent()).findViewById(R.id.file_layout));
        ((View) findShown(list, "itinerary.pdf").getParent()).findViewById(R.id.file_layout).performClick();
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class,
                nextStarted(FilePreviewActivity.class)).setup().get();
        TextView open = preview.findViewById(R.id.file_open);
        assertEquals("使用其他应用打开", open.getText().toString());
        open.performClick();
        Intent viewIntent = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = viewIntent.getData();
        assertEquals("com.ctrip.ct.fileprovider", uri.getAuthority());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                read.write(buf, 0, n);
            }
        }
        assertArrayEquals(content, read.toByteArray());
    }
}
