package ctrip.android.imkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import ctrip.android.imlib.sdk.db.store.CTChatGroupInfoDbStore;
import ctrip.android.imlib.sdk.support.audio.CTChatAudioManager;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;

import stubs.server.im.ImStore;

/**
 * In the customer-service chat: the voice button shows the record button; held down, it records
 * (Robolectric's MediaRecorder; the test writes the microphone's bytes into the recorder's file),
 * and released after more than a second the clip is uploaded to the IM upload host and sent to the
 * group as a voice message with the uploaded file's url; a tap on the clip plays it to its end.
 */
public class ChatVoiceMessageTest extends ChatAppTestBase {

    @Test
    public void heldRecordButtonRecordsUploadsSendsAndPlaysTheClip() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent chat = startCustomerService();
        final String groupId = ((ChatActivity.Options) chat.getSerializableExtra("chatOptions")).chatId;
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        await(() -> CTChatGroupInfoDbStore.instance().getGroupInfoByGroupId(groupId) != null);
        // a voice clip goes to the agent: in the robot's mode the chat has no voice button
        im.http.agentTakesOver(groupId);
        await(activity.findViewById(R.id.chat_ai_rate)::isSelected);

        activity.findViewById(R.id.chat_voice_input).performClick();
        View record = activity.findViewById(R.id.recordButton);
        assertTrue(record.isShown());
        record.performLongClick();
        idle();
        byte[] sound = "#!AMR\n recorded voice".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(CTChatAudioManager.getInstance().getCurrentFilePath())) {
            out.write(sound);
        }
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));

        final ImStore.Msg[] sent = new ImStore.Msg[1];
        await(() -> {
            for (ImStore.Msg m : im.store.messagesOf("agent", groupId, 0)) {
                if ("alice".equals(m.from) && "4".equals(m.msgType)) {
                    sent[0] = m;
                }
            }
            return sent[0] != null;
        });
        JSONObject body = JSON.parseObject(sent[0].body);
        assertTrue(body.getIntValue("duration") >= 1);
        String url = body.getString("url");
        assertArrayEquals(sound, im.http.files.get(url.substring(url.lastIndexOf('/') + 1)));

        // the clip in the list plays from its recorded file until its end
        View list = activity.findViewById(R.id.chat_recycler);
        await(() -> findShown(list, body.getIntValue("duration") + "\"") != null);
        String path = CTChatAudioManager.getInstance().getCurrentFilePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View clip = ((View) findShown(list, body.getIntValue("duration") + "\"").getParent()).findViewById(R.id.recorder_length);
        assertOnScreen(clip);
        clip.performClick();
        idle();
        assertTrue(CTChatPlayerManager.getInstance(app).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(false, CTChatPlayerManager.getInstance(app).isPlaying());

        // with the recorded file gone from the phone, a tap downloads the clip from its url and plays it
        assertTrue(new java.io.File(path).delete());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        clip.performClick();
        await(() -> CTChatPlayerManager.getInstance(app).isPlaying());
    }
}
