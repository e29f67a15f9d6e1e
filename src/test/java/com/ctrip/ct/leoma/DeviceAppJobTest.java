/*
 * Calls DeviceApp handlers synchronously from the page of home tab 1 and checks the replies and
 * their side effects. These include the clipboard, requests logged by the backend, files and
 * stored values that are cleared, and a recreated home screen. call builds the Leoma message with
 * InterAction 1 and puts Data in as raw JSON, so string data must carry its own quotes. count
 * tallies exact entries of backend.requests(), which lets a step wait for one more request of a
 * kind.
 */
package com.ctrip.ct.leoma;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The DeviceApp handlers called from a page of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class DeviceAppJobTest {

    @Rule
    public final AppRun run = new AppRun(false);

    /**
     * data is spliced in unquoted: pass "null", "\"text\"" or an object literal.
     */
    private static String call(WebView page, String handler, String data) {
        return AppRun.invoke(page, "{\"Handler\":\"" + handler + "\",\"InterAction\":1,\"Data\":" + data + "}");
    }

    @Test
    public void pageCallsTheDeviceAppHandlers() throws Exception {
        WebView page = run.homeTab(1);

        assertEquals("{\"status\":{\"code\":0},\"data\":{\"identifier\":\"com.ctrip.ct\",\"platform\":\"android\",\"push_token\":\""
                + CorpConfig.PUSH_TOKEN + "\"}}", call(page, "DeviceApp.push_token", "null"));
        String info = call(page, "DeviceApp.app_info", "null");
        assertTrue(info, info.contains("\"app_version\":\"") && info.contains("\"platform\":\"android\""));
        String device = call(page, "DeviceApp.device_info", "null");
        assertTrue(device, device.contains("\"width\":") && device.contains("\"clientId\":\""));
        String size = call(page, "DeviceApp.app_cache_size", "\"MB\"");
        // Only the reply's shape is checked, since the size depends on the cache at run time.
        assertTrue(size, size.startsWith("{\"status\":{\"code\":0},\"data\":"));

        // copy_to_paste_board
        call(page, "DeviceApp.copy_to_paste_board", "\"PNR 7XK2Q\"");
        ClipboardManager clipboard = (ClipboardManager) run.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PNR 7XK2Q", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // bind_device, site_update and res_update reach the backend
        call(page, "DeviceApp.bind_device", "\"user-42\"");
        // The binding reaches the backend asynchronously, so the test waits until one is logged.
        assertTrue(run.until(() -> !run.backend.bindings().isEmpty(), 3000));
        Map<String, String> binding = run.backend.bindings().get(0);
        assertEquals("user-42", binding.get("token"));
        assertEquals("android", binding.get("platform"));
        // A baseline is needed because the start may already have checked the version; site_update
        // must add exactly one more.
        int versionChecks = count("POST /m/app/version2");
        call(page, "DeviceApp.site_update", "null");
        assertTrue(run.until(() -> count("POST /m/app/version2") == versionChecks + 1, 3000));
        call(page, "DeviceApp.res_update", "{\"force\":true,\"api\":\"Resource/Custom\",\"ver\":\"2\"}");
        // The api value becomes the request path under /m/.
        assertTrue(run.until(() -> count("POST /m/Resource/Custom") == 1, 3000));

        // app_clear_cache: site packages, kept page values and session values go
        // (after the start's own site package download)
        assertTrue(run.until(() -> count("GET /m/sites/Home/1.0.0/index.html") == 1, 5000));
        run.run(200);
        File sites = new File(CorpConfig.WEBRESOURCE_FILE_PATH);
        // A package file under the sites directory, created to show that app_clear_cache removes
        // the whole directory.
        File pkg = new File(sites, "Trip/2.0.0/index.html");
        pkg.getParentFile().mkdirs();
        assertTrue(pkg.createNewFile());
        NativeStorage.setValueToStorage("trip", "7");
        NativeStorage.sessions.put("partnerJid", "agent-7");
        call(page, "DeviceApp.app_clear_cache", "null");
        run.run(50);
        assertFalse(sites.exists());
        assertEquals(null, NativeStorage.getValueFromStorage("trip"));
        assertTrue(NativeStorage.sessions.isEmpty());

        // switch_language_context: the app language changes and the home screen opens again
        HomeActivity home = (HomeActivity) run.top;
        call(page, "DeviceApp.switch_language_context", "\"en\"");
        // A new HomeActivity instance, not the old one, shows the screen was opened again.
        assertTrue(run.until(() -> run.top instanceof HomeActivity && run.top != home, 3000));
    }

    /**
     * Counts entries equal to method and path, such as "POST /m/app/version2"; the result is 0
     * when there are none.
     */
    private int count(String request) {
        int n = 0;
        for (String r : run.backend.requests()) {
            if (r.equals(request)) {
                n++;
            }
        }
        return n;
    }
}
