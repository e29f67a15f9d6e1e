/*
 * Starts from a connected call (VoIPCallFromPageTest.connectedCall), then checks the dialing
 * screen's controls in two stages. First come the main screen's mute, minimise and hang-up:
 * contrast, whole visibility and labels, then a mute tap read back from the engine, the drawn
 * pixel and trace key 101345. Second come the dial pad opened by dial_btn, its own hang-up, and
 * two key taps traced under 101346. Pixels are always sampled at the control's centre (0.5, 0.5),
 * so colours taken before and after a tap are compared at the same point.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.view.View;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dialing screen's controls during the page's VoIP call: the mute button mutes the
 * microphone through the SDK, and the dial pad's keys go out as DTMF tones. Mute, minimise and
 * hang-up, on the screen and on the dial pad, show apart on the dark screen, each with its word.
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
        View muteButton = screen.findViewById(R.id.turnoff_btn);
        View hangUp = screen.findViewById(R.id.hungup_btn);
        View minimise = screen.findViewById(R.id.chat_narrow);
        assertTrue(Start.contrast(muteButton, 0.5f, 0.5f, -0.1f, 0.5f) > 48 && Start.contrast(hangUp, 0.5f, 0.5f, 0.5f, -0.1f) > 48
                && Start.contrast(minimise, 0.1f, 0.5f, 0.1f, -0.3f) > 48);
        for (View control : new View[]{muteButton, screen.findViewById(R.id.tv_turnoff_txt), minimise, hangUp, screen.findViewById(R.id.tv_decline)}) {
            assertTrue(Start.wholeOnScreen(control));
        }
        List<String> words = Start.seenTexts(screen);
        assertTrue(words.toString(), words.contains(screen.getString(R.string.voip_call_mute_text))
                && words.contains(screen.getString(R.string.voip_call_minimise_text)) && words.contains(screen.getString(R.string.voip_call_hangup_text)));
        // The colour is captured before the tap, since the assertion after the tap compares
        // against it.
        int unmuted = Start.drawnAt(muteButton, 0.5f, 0.5f);

        muteButton.performClick();
        assertTrue(VoIPCallEngine.getInstance().isCallMute());
        // muted looks other than unmuted, and other than hang-up
        assertNotEquals(unmuted, Start.drawnAt(muteButton, 0.5f, 0.5f));
        assertNotEquals(Start.drawnAt(hangUp, 0.5f, 0.5f), Start.drawnAt(muteButton, 0.5f, 0.5f));
        // Only the last record is read, as it belongs to this tap even if earlier mute traces
        // exist.
        List<Map<String, Object>> mute = VoIPCallFromPageTest.traces("101345");
        assertEquals("true", mute.get(mute.size() - 1).get("muteType"));
        assertEquals("SUCCESS", mute.get(mute.size() - 1).get("result"));

        screen.findViewById(R.id.dial_btn).performClick();
        View pad = screen.findViewById(R.id.content_View);
        // The wait needs both the pad's keys to exist and its hang-up to be laid out (width above
        // 0); contrast and on-screen checks need a measured view.
        Start.runUntil(screen, () -> screen.findViewById(R.id.num_1) != null && pad.findViewById(R.id.hungup_btn).getWidth() > 0);
        assertTrue(Start.contrast(pad.findViewById(R.id.hungup_btn), 0.5f, 0.5f, 0.5f, -0.1f) > 48);
        assertTrue(Start.wholeOnScreen(pad.findViewById(R.id.hungup_btn)) && Start.wholeOnScreen(pad.findViewById(R.id.tv_dial_hangup_txt)));
        assertTrue(Start.seenTexts(screen).contains(screen.getString(R.string.voip_call_hangup_text)));
        screen.findViewById(R.id.num_1).performClick();
        screen.findViewById(R.id.num_11).performClick();
        // The key's label is read, not written out, and the input then shows "1" followed by it.
        String hash = ((TextView) screen.findViewById(R.id.num_11)).getText().toString();
        assertEquals("1" + hash, ((TextView) screen.findViewById(R.id.user_input_txt)).getText().toString());
        List<Map<String, Object>> tones = VoIPCallFromPageTest.traces("101346");
        // Exactly two traces, one per key tap, in the order the keys were tapped.
        assertEquals(2, tones.size());
        assertEquals("1", tones.get(0).get("content"));
        assertEquals(hash, tones.get(1).get("content"));
        assertEquals("SUCCESS", tones.get(0).get("result"));
        assertEquals("SUCCESS", tones.get(1).get("result"));
    }
}
