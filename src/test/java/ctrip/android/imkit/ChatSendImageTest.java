package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.ctrip.ct.ui.activity.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the picture button opens the app's image picker; the photo picked
 * from the gallery is uploaded to the IM upload host and sent to the group as an image message
 * with the uploaded file's url. Native graphics: the uploader reads the picked file's image type
 * from its bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatSendImageTest extends ChatAppTestBase {

    @Test
    public void pickedPhotoIsUploadedAndSent() throws Exception {
        File photo = new File(app.getCacheDir(), "room.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // the group's info from the chat's opening is stored before the agent takes the chat (see AIFinishChatRatingTest)
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        // a photo goes to the agent: in the robot's mode the chat sends no picture
        im.http.agentTakesOver(groupId);
        await(activity.findViewById(R.id.chat_ai_rate)::isSelected);
        activity.findViewById(R.id.chat_picture).performClick();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                nextStarted(ImagePickerActivity.class)).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        final ImStore.Msg[] sent = new ImStore.Msg[1];
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && "1".equals(m.msgType)) {
                    sent[0] = m;
                }
            }
            return sent[0] != null;
        });
        String url = JSON.parseObject(sent[0].body).getString("url");
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(im.http.files.get(name).length > 0);
    }
}
