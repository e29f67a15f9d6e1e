package com.ctrip.ct;

import android.app.Activity;
import android.widget.TextView;

import com.ctrip.basebiz.phoneclient.PhoneClientJNI;
import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The phone account is kicked off during the page's VoIP call (its registration goes to another
 * client): the SDK reports the account kicked offline, the server's hang-up ends the call, the
 * dialing screen closes and the SDK logs out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class VoIPKickoffTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void beingKickedOffEndsTheCallAndTheSession() throws Exception {
        final Activity screen = VoIPCallFromPageTest.connectedCall(app);
        final int logouts = VoIPCallFromPageTest.traces("101342").size();
        final TextView status = screen.findViewById(R.id.voip_prompt);

        PhoneClientJNI.kickOff();
        Start.runUntil(screen, () -> VoIPCallFromPageTest.traces("101342").size() > logouts
                && screen.getString(R.string.call_ended).equals(status.getText().toString()));

        List<Map<String, Object>> statuses = VoIPCallFromPageTest.traces("101486");
        assertEquals("KICKED_OFFLINE", statuses.get(statuses.size() - 1).get("userStatus"));
        assertEquals(screen.getString(R.string.call_ended), status.getText().toString());
        List<Map<String, Object>> logout = VoIPCallFromPageTest.traces("101342");
        assertEquals("SUCCESS", logout.get(logouts).get("result"));
        List<?> left = PhoneClient.create(RuntimeEnvironment.getApplication()).getCallInfos();
        assertTrue(left == null || left.isEmpty());
        // the screen shows the end for a second, then closes
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }
}
