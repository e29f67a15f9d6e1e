package com.ctrip.ct.leoma;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.handler.PermissionController;
import com.ctrip.ct.ui.activity.BusinessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NativeStorage.session_set from a page, and PermissionController: a page in the
 * launcher's frame asks for the address book without the permissions; the app asks the user, then
 * runs the page's message again with the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class StorageAndPermissionJobTest {

    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};

    @Rule
    public final AppRun run = new AppRun(true);

    @Test
    public void pageKeepsSessionValuesAndWaitsForThePermissionAnswer() throws Exception {
        assertTrue(run.top instanceof BusinessActivity);
        BusinessActivity business = (BusinessActivity) run.top;
        WebView page = (WebView) AppRun.frame().getWebView();

        AppRun.invoke(page, "{\"Handler\":\"NativeStorage.session_set\",\"InterAction\":1,\"Data\":{\"partnerJid\":\"agent-7\"}}");
        assertEquals("agent-7", NativeStorage.sessions.get("partnerJid"));

        // the user is asked; allowing runs the page's message again, which now reads the address book
        shadowOf(run.app).denyPermissions(CONTACTS);
        AppRun.invoke(page, "{\"Handler\":\"Business.device_contacts\",\"InterAction\":2,\"CallBack\":\"k1\"}");
        run.run(50);
        ShadowActivity.PermissionsRequest asked = shadowOf(business).getLastRequestedPermission();
        assertEquals(PermissionController.REQUEST_CODE, asked.requestCode);
        assertArrayEquals(CONTACTS, asked.requestedPermissions);
        shadowOf(run.app).grantPermissions(CONTACTS);
        business.onRequestPermissionsResult(asked.requestCode, CONTACTS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(run.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"k1\""), 3000));
        assertTrue(AppRun.lastScript(page), AppRun.lastScript(page).contains("\"code\":101"));

        // asked once: without the permissions a later call is denied at once
        shadowOf(run.app).denyPermissions(CONTACTS);
        AppRun.invoke(page, "{\"Handler\":\"Business.device_contacts\",\"InterAction\":2,\"CallBack\":\"k2\"}");
        assertEquals("javascript:window.Leoma.CallBack(\"k2\",{\"status\":{\"code\":102}})", AppRun.lastScript(page));
    }
}
