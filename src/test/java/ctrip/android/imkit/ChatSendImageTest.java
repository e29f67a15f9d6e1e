package ctrip.android.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ctrip.ct.ui.activity.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import ctrip.android.imlib.sdk.support.CtripFileUploader;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the picture button opens the app's image picker; the photo picked
 * from the gallery is uploaded to the IM upload host and sent to the group as an image message
 * with the uploaded file's url; the upload host keeps the picture (a 90x40 PNG, sent as a 90x40
 * JPEG) and the chat shows the picture in its row at the picture's size. The uploader reads the picked file's image type from its bytes
 * (native graphics, robolectric.properties).
 */
public class ChatSendImageTest extends ChatAppTestBase {

    @Test
    public void pickedPhotoIsUploadedAndSent() throws Exception {
        File photo = new File(app.getCacheDir(), "room.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 40, Bitmap.Config.ARGB_8888);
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
        // the partner's thumbnail: the upload's url with the thumbnail's size before its extension
        assertEquals(url.replace(".jpeg", "_W_540_0.jpeg"), JSON.parseObject(sent[0].body).getString("thumbUrl"));
        String name = url.substring(url.lastIndexOf('/') + 1);
        byte[] stored = im.http.files.get(name);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(stored, 0, stored.length, bounds);
        assertEquals(90, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
        // the picture's row in the chat, at the picture's size
        final ViewGroup list = activity.findViewById(R.id.chat_recycler);
        await(() -> {
            // time passes (the image loader hands its results on in batches, 200 ms apart)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView image = list.getChildAt(i).findViewById(R.id.chat_message_image);
                if (image != null && image.isShown() && image.getWidth() == 90 && image.getHeight() == 40
                        && image.getDrawable() instanceof BitmapDrawable) {
                    return true;
                }
            }
            return false;
        });
        // in production the upload hosts, which get the user's ticket, are reached over https
        IMSDK.getSDKOptions().envType = EnvType.PRD;
        assertTrue(CtripFileUploader.getNewImageUploadUrl().startsWith("https://"));
        assertTrue(CtripFileUploader.getVoiceUploadUrl().startsWith("https://"));
    }
}
