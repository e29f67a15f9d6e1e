package com.ctrip.ct;

import android.app.Activity;

import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page's VoIP call leaves its log for upload: while it runs, the SDK records the call's voice
 * quality every five seconds; hung up from the dialing screen, it records the call's statistics
 * read from the SIP stack's call dump.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class VoIPCallLogTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void theCallsQualityAndStatisticsAreRecorded() throws Exception {
        Activity screen = VoIPCallFromPageTest.connectedCall(app);
        String callId = PhoneClient.create(RuntimeEnvironment.getApplication()).getCallInfos().get(0).getCallId();
        Start.runUntil(screen, () -> !VoIPCallFromPageTest.traces("101358").isEmpty());
        List<Map<String, Object>> quality = VoIPCallFromPageTest.traces("101358");
        assertEquals(callId, quality.get(0).get("callId"));

        screen.findViewById(R.id.hungup_btn).performClick();
        Start.runUntil(screen, () -> !VoIPCallFromPageTest.traces("101359").isEmpty());
        List<Map<String, Object>> statistics = VoIPCallFromPageTest.traces("101359");
        assertEquals(1, statistics.size());
        Map<String, Object> call = statistics.get(0);
        assertEquals(callId, call.get("callId"));
        assertEquals("PCMA", call.get("code"));
        assertEquals("8", call.get("samplingRate"));
        assertTrue(call.toString(), Long.parseLong((String) call.get("duration")) > 0);
        assertTrue(call.toString(), Long.parseLong((String) call.get("rxPackages")) > 0);
    }
}
