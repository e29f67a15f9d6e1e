package com.ctrip.ct;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;

import com.ctrip.ct.permission.PermissionActivity;
import com.ctrip.ct.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's VoIP call when the app may not yet use the microphone: the permission screen asks;
 * refused, the app says why and offers no call; allowed on the next try, the dial dialog opens
 * over the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class VoIPCallMicrophoneTest {

    @Rule
    public final Start app = new Start();

    /** Answers the permission screen's request as the user does. */
    private static void answer(Activity asking, int result) {
        assertTrue(String.valueOf(asking), asking instanceof PermissionActivity);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        // the screen has finished itself; the run closes it as the device does
        assertTrue(asking.isFinishing());
    }

    @Test
    public void refusedMicrophoneOffersNoCallAndAllowedOpensTheDialDialog() throws Exception {
        Activity home = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        assertTrue(home instanceof HomeActivity);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        answer(VoIPCallFromPageTest.chooseDomesticLine(home), PackageManager.PERMISSION_DENIED);
        Start.run(home);
        assertEquals(home.getString(R.string.call_record_video_permission_died), ShadowToast.getTextOfLatestToast());
        assertNull(home.getFragmentManager().findFragmentByTag("VoIPDialFragment"));

        answer(VoIPCallFromPageTest.chooseDomesticLine(home), PackageManager.PERMISSION_GRANTED);
        Start.run(home);
        DialogFragment dial = (DialogFragment) home.getFragmentManager().findFragmentByTag("VoIPDialFragment");
        assertNotNull("dial dialog over the page", dial);
        assertTrue(dial.getDialog().isShowing());
    }
}
