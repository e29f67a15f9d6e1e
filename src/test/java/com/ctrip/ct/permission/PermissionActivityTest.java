/*
 * Exercises PermissionUtil's requests and PermissionActivity's answers through one recorder
 * callback that stores each granted flag and denied list in answers. askForCamera issues a camera
 * request from the application, captures the PermissionActivity intent it starts and builds the
 * screen from it. The first two tests then call onRequestPermissionsResult directly and check the
 * recorded answer and that the screen finishes. The VoIP test starts from a caller activity with
 * overlays allowed and expects the permission screen to start dialing during create.
 */
package com.ctrip.ct.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpvoip.android.call.model.Account;
import com.ctrip.ct.corpvoip.android.call.ui.VoIPDialingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionUtil asks through PermissionActivity (the location handlers, contacts, the VoIP call)
 * and reports the answer; the VoIP call goes on to the dialing screen once overlays are allowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionActivityTest {
    private Application app;
    /**
     * Each entry is {granted, deniedPermissions} in call order; the tests read index 0 and the
     * list size to catch a missing or repeated callback.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final IPermissionCallBack recorder = new IPermissionCallBack() {
        @Override
        public void onPermissionsGranted(boolean granted, List<String> deniedPermissions) {
            answers.add(new Object[]{granted, deniedPermissions});
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
    }

    /**
     * Fails unless the request starts PermissionActivity, so it only works while the camera
     * permission is not yet granted.
     */
    private ActivityController<PermissionActivity> askForCamera() {
        PermissionUtil.requestPermissions(app, recorder, new RationaleType[]{RationaleType.CAMERA},
                new String[]{Manifest.permission.CAMERA});
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume; the tests read the screen's
        // recorded permission request right after.
        return Robolectric.buildActivity(PermissionActivity.class, started).setup();
    }

    @Test
    public void grantedRequestIsReportedAndTheScreenCloses() {
        ActivityController<PermissionActivity> screen = askForCamera();
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The grant goes to the shadow before the result is delivered, so the real permission
        // state agrees with the result array.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by calling the callback directly with the recorded request code,
        // as the system would after its dialog.
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, answers.size());
        assertTrue((Boolean) answers.get(0)[0]);
        assertTrue(screen.get().isFinishing());

        // Already granted: answered at once, no screen.
        answers.clear();
        // Started intents are cleared so the null check below shows that no new screen was
        // started.
        shadowOf(app).clearNextStartedActivities();
        PermissionUtil.requestPermissions(app, recorder, new RationaleType[]{RationaleType.CAMERA},
                new String[]{Manifest.permission.CAMERA});
        assertNull(shadowOf(app).getNextStartedActivity());
        // No looper is idled, so the answer must be recorded before requestPermissions returns.
        assertTrue((Boolean) answers.get(0)[0]);
    }

    @Test
    public void deniedRequestReportsTheDeniedPermissions() {
        ActivityController<PermissionActivity> screen = askForCamera();
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        // With nothing granted in the shadow, a DENIED result must give false and a denied list
        // holding the camera permission.
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(1, answers.size());
        assertFalse((Boolean) answers.get(0)[0]);
        assertEquals(Manifest.permission.CAMERA, ((List<?>) answers.get(0)[1]).get(0));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void voipCallGoesOnToDialingWhenOverlaysAreAllowed() {
        // With overlays allowed no settings screen is needed, so the permission screen is expected
        // to go straight on to dialing.
        ShadowSettings.setCanDrawOverlays(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.requestAlertWindowPermission(caller, new Account(), "4008206666", "Service");
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Only create() runs, so the dialing intent must already be started during onCreate.
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, started).create();

        Intent dialing = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(VoIPDialingActivity.class.getName(), dialing.getComponent().getClassName());
        // The number passed to requestAlertWindowPermission travels in the AGENT_CALL_NUMBER
        // extra.
        assertEquals("4008206666", dialing.getStringExtra("AGENT_CALL_NUMBER"));
        assertTrue(screen.get().isFinishing());
    }
}
