package com.ctrip.ct;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The network changes during the page's VoIP call (the phone moves to WiFi): the phone SDK's
 * network receiver, registered at its login, has the SIP stack register again from the new
 * address, and the call goes on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class VoIPNetworkChangeTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aNetworkChangeDuringTheCallRegistersAgainAndTheCallGoesOn() throws Exception {
        Activity top = VoIPCallFromPageTest.connectedCall(app);
        final int ipChanges = VoIPCallFromPageTest.traces("101351").size();

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        Start.runUntil(top, () -> VoIPCallFromPageTest.traces("101351").size() > ipChanges);

        // the SDK's record of the address change: the stack registered again
        List<Map<String, Object>> records = VoIPCallFromPageTest.traces("101351");
        assertEquals(ipChanges + 1, records.size());
        assertEquals("SUCCESS", records.get(records.size() - 1).get("result"));
        assertEquals(VoIPCallStatus.CallStatus.TALKING, VoIPCallEngine.getInstance().getCallStatus());
        assertEquals(1, PhoneClient.create(RuntimeEnvironment.getApplication()).getCallInfos().size());
    }
}
