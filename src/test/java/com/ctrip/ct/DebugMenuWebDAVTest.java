/*
 * Runs the WebDAV server from the debug menu and talks to it over HTTP with OkHttp. Before the
 * menu opens, the phone's Wi-Fi address is set to loopback and a known file is written to the
 * app's files folder. The server screen's button starts the server, recorded in
 * WebDAVUtilities.SERVER, and its text shows the address to use. A PROPFIND listing, a GET and a
 * PUT then check that /files/ maps to getFilesDir(). The @After method stops the static server
 * between tests.
 */
package com.ctrip.ct;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.ctrip.ct.debug.CorpDebugActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ctrip.android.bus.Bus;
import ctrip.android.webdav.activity.WebDAVServerActivity;
import ctrip.android.webdav.activity.WebDAVUtilities;
import ctrip.android.webdav.webdav.WebDavServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Debug menu, WebDAV row: the server screen starts the WebDAV server on the phone's address (here
 * loopback) serving the app's folder, which a computer lists, downloads from and uploads to.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class DebugMenuWebDAVTest {

    @Rule
    public final DebugMenuRun run = new DebugMenuRun();

    // SERVER is static, so without this the server started here would stay running into the next
    // test.
    @After
    public void stop() {
        if (WebDAVUtilities.SERVER != null) {
            WebDAVUtilities.SERVER.stop();
            WebDAVUtilities.SERVER = null;
        }
    }

    @Test
    public void theWebDAVRowServesTheAppsFilesOverTheNetwork() throws Exception {
        Context app = run.top.getApplicationContext();
        // the Bus host the app registers at its start names the same screen
        assertEquals(WebDAVServerActivity.class, Bus.callData(app, "webdav/get_webdavactivity_class"));
        // the phone's Wi-Fi address is this machine's loopback
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // A known name and content for the listing and download checks below.
        Files.write(new File(app.getFilesDir(), "trip.txt").toPath(), "Shanghai".getBytes(StandardCharsets.UTF_8));

        CorpDebugActivity menu = run.openDebugMenu();
        run.tapRow(menu, "WebDAV server");
        run.until(() -> run.top instanceof WebDAVServerActivity, 5000);
        run.top.findViewById(R.id.imageButton).performClick();
        String shown = ((TextView) run.top.findViewById(R.id.textView)).getText().toString();
        assertTrue(shown, shown.contains("http://127.0.0.1:" + WebDAVUtilities.WEB_DAV_LISTEN_PORT));
        // a second tap leaves the running server as it is
        WebDavServer started = WebDAVUtilities.SERVER;
        run.top.findViewById(R.id.imageButton).performClick();
        assertSame(started, WebDAVUtilities.SERVER);

        String base = "http://127.0.0.1:" + WebDAVUtilities.WEB_DAV_LISTEN_PORT;
        OkHttpClient http = new OkHttpClient();
        // PROPFIND with Depth 1 lists the folder and its direct children; each response is closed
        // by try-with-resources.
        try (Response list = http.newCall(new Request.Builder().url(base + "/files/").header("Depth", "1")
                .method("PROPFIND", RequestBody.create(MediaType.parse("application/xml"), "<propfind xmlns=\"DAV:\"><allprop/></propfind>")).build()).execute()) {
            // 207 is WebDAV's Multi-Status answer to a PROPFIND.
            assertEquals(207, list.code());
            // The file written earlier is listed under /files/, so that path serves getFilesDir().
            assertTrue(list.body().string().contains("<D:href>/files/trip.txt</D:href>"));
        }
        try (Response get = http.newCall(new Request.Builder().url(base + "/files/trip.txt").build()).execute()) {
            assertEquals("Shanghai", get.body().string());
        }
        try (Response put = http.newCall(new Request.Builder().url(base + "/files/report.txt")
                .put(RequestBody.create(MediaType.parse("text/plain"), "uploaded")).build()).execute()) {
            // 201 Created, since report.txt did not exist before the PUT.
            assertEquals(201, put.code());
        }
        // The upload is read back straight from disk to show it landed in the app's files folder.
        assertEquals("uploaded", new String(Files.readAllBytes(new File(app.getFilesDir(), "report.txt").toPath()), StandardCharsets.UTF_8));
    }
}
