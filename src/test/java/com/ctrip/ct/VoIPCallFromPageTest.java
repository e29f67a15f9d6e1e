package com.ctrip.ct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.DialogFragment;
import android.net.Uri;
import android.widget.TextView;

import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;
import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.ct.corpvoip.android.call.ui.VoIPDialingActivity;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallStatus;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The page's VoIP call from the app's start: after login the page calls Business.voip_call; the
 * user picks the domestic number, the VoIP call, continues on mobile data, and the dialing screen
 * logs in to the phone service and calls through the SIP stack stand-in until the call connects.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class VoIPCallFromPageTest {

    /** The page's call data: one domestic line that takes VoIP, its SIP account on this machine. */
    static final String VOIP_CALL = "{\"Handler\":\"Business.voip_call\",\"InterAction\":1,\"Data\":{"
            + "\"callType\":[{\"enableVoIP\":true,"
            + "\"NativeCall\":{\"type\":\"CN\",\"number\":\"95010\",\"remark\":\"Travel desk\"},"
            + "\"VoipCall\":{\"VoipNumber\":\"2000200\",\"VoipUserName\":\"1000100\",\"VoipPassword\":\"secret\","
            + "\"VoipDomain\":\"voip.corp.test\",\"VoipProxy\":\"127.0.0.1:15076\",\"VoipExtraData\":\"\"}}]}}";

    @Rule
    public final Start app = new Start();

    /** The page opens its call dialog and the user taps the domestic line; returns the top activity after. */
    static Activity chooseDomesticLine(Activity home) throws Exception {
        new LeomaInterface(null).Invoke(VOIP_CALL);
        Start.run(home);
        DialogFragment choose = (DialogFragment) home.getFragmentManager().findFragmentByTag("VoIPCallDialogFragment");
        assertNotNull("call dialog", choose);
        TextView number = choose.getView().findViewById(R.id.tv_cn_number);
        assertEquals("95010", number.getText().toString());
        choose.getView().findViewById(R.id.rl_cn).performClick();
        return Start.run(home);
    }

    /** The page's call, the domestic line, the VoIP call, and the user continues on mobile data. */
    private static void callFromPage(Activity home) throws Exception {
        // the ring the dialing screen plays
        Uri ring = Uri.parse("android.resource://" + home.getPackageName() + "/"
                + home.getResources().getIdentifier("voip_voice_calling", "raw", home.getPackageName()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, ring), new ShadowMediaPlayer.MediaInfo(2000, 0));

        chooseDomesticLine(home);
        DialogFragment dial = (DialogFragment) home.getFragmentManager().findFragmentByTag("VoIPDialFragment");
        assertNotNull("dial dialog", dial);
        dial.getView().findViewById(R.id.btn_call_voip).performClick();
        Start.run(home);
        // not on WiFi: the app asks before calling over mobile data
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** From the app's start: login, the page's call, until the call connects; returns the dialing screen. */
    static Activity connectedCall(Start app) throws Exception {
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        assertTrue(top instanceof HomeActivity);
        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);

        callFromPage(top);
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof VoIPDialingActivity);
        // the dialing screen logs in a second after it opens
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        top = Start.runUntil(top, () -> VoIPCallEngine.getInstance().getCallStatus() == VoIPCallStatus.CallStatus.TALKING);
        assertEquals(VoIPCallStatus.CallStatus.TALKING, VoIPCallEngine.getInstance().getCallStatus());
        return top;
    }

    /** The phone SDK's trace records of one key that the UBT agent holds for upload, oldest first. */
    static List<Map<String, Object>> traces(String key) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (UBTMobileAgent.Record record : UBTMobileAgent.getInstance().getRecords()) {
            if ("trace".equals(record.type) && key.equals(record.key)) {
                found.add(record.data);
            }
        }
        return found;
    }

    @Test
    public void thePagesVoipCallReachesTheDialingScreenAndConnects() throws Exception {
        Activity top = connectedCall(app);
        List<PhoneCallInfo> calls = PhoneClient.create(RuntimeEnvironment.getApplication()).getCallInfos();
        assertEquals(1, calls.size());
        assertEquals("2000200", calls.get(0).getCalledNumber());
        assertEquals(ClientCallState.ANSWERED, calls.get(0).getCallState());
        TextView prompt = top.findViewById(R.id.voip_prompt);
        assertTrue(prompt.getText().toString(), prompt.getText().toString().matches("[0-9:]+"));
    }
}
