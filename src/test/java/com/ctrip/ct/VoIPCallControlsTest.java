package com.ctrip.ct;

import android.app.Activity;
import android.widget.TextView;

import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dialing screen's controls during the page's VoIP call: the mute button mutes the
 * microphone through the SDK, and the dial pad's keys go out as DTMF tones.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class VoIPCallControlsTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void theScreenMutesAndItsDialPadSendsTones() throws Exception {
        Activity screen = VoIPCallFromPageTest.connectedCall(app);

        screen.findViewById(R.id.turnoff_btn).performClick();
        assertTrue(VoIPCallEngine.getInstance().isCallMute());
        List<Map<String, Object>> mute = VoIPCallFromPageTest.traces("101345");
        assertEquals("true", mute.get(mute.size() - 1).get("muteType"));
        assertEquals("SUCCESS", mute.get(mute.size() - 1).get("result"));

        screen.findViewById(R.id.dial_btn).performClick();
        Start.runUntil(screen, () -> screen.findViewById(R.id.num_1) != null);
        screen.findViewById(R.id.num_1).performClick();
        screen.findViewById(R.id.num_11).performClick();
        String hash = ((TextView) screen.findViewById(R.id.num_11)).getText().toString();
        assertEquals("1" + hash, ((TextView) screen.findViewById(R.id.user_input_txt)).getText().toString());
        List<Map<String, Object>> tones = VoIPCallFromPageTest.traces("101346");
        assertEquals(2, tones.size());
        assertEquals("1", tones.get(0).get("content"));
        assertEquals(hash, tones.get(1).get("content"));
        assertEquals("SUCCESS", tones.get(0).get("result"));
        assertEquals("SUCCESS", tones.get(1).get("result"));
    }
}
