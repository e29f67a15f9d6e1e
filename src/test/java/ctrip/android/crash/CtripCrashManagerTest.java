/*
 * Tests CtripCrashManager against a local SOA stub server. Uncaught exceptions are written to the
 * crash directory under files, uploaded, then deleted; init sends a heartbeat; a report stays on
 * disk while the service is down. setUp sets up the foundation config, starts the server and saves
 * the default uncaught-exception handler. tearDown puts that handler back and resets the SOA base
 * URL, because init installs its own handler process-wide.
 */
package ctrip.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.EncodeUtil;
import stubs.server.framework.SoaServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtripCrashManagerTest {
    private SoaServer server;
    private String prefix;
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        // The foundation config gets fixed app values and a base-info provider whose device id is
        // device-1 and whose locale is zh_CN.
        FoundationLibConfig.init(app, "APPID", app.getPackageName(), "1.0", "100", "32", "", "8888", "UA",
                new FoundationLibConfig.BaseInfoProvider() {
                    public String getClientID() { return ""; }
                    public Activity getCurrentActivity() { return null; }
                    public String getDeviceId() { return "device-1"; }
                    public String getFcmPushToken() { return ""; }
                    public String getLocale() { return "zh_CN"; }
                    public String getPushToken() { return ""; }
                    public String getUserId() { return ""; }
                });
        server = new SoaServer();
        // start returns the server's URL prefix, which becomes the SOA base URL, so the app's
        // service calls reach this server.
        prefix = server.start();
        SOAHTTPHelperV2.setSoaBaseUrl(prefix);
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        SOAHTTPHelperV2.setSoaBaseUrl(null);
        server.stop();
    }

    /**
     * Supplies the user id, source id and client id that appear in the uploaded report and
     * heartbeat.
     */
    private static CrashDataProvider provider() {
        return new CrashDataProvider() {
            public boolean isAppOnForeground() { return true; }
            public String getUserId() { return "user-7"; }
            public String getSourceId() { return "8888"; }
            public String getClientID() { return "32000000001234567890"; }
        };
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtripCrashManager.init(app, "CRASH_APP", Collections.singletonMap("channel", "corp"), provider());

        // Calls the handler that init installed directly, with no real thread dying. It leaves
        // exactly one pending report file.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom in checkout"));
        File[] pending = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, pending.length);

        CtripCrashManager.uploadPendingReports();

        // A single upload reaches the server: appId from init, the exception message in the stack,
        // clientCode from the provider's client id, and channel from the map passed to init.
        assertEquals(1, server.received(CtripCrashManager.UPLOAD_PATH).size());

        JSONObject report = server.received(CtripCrashManager.UPLOAD_PATH).get(0);
        assertEquals("CRASH_APP", report.getString("appId"));
        assertTrue(report.getString("stack").contains("boom in checkout"));
        assertEquals("32000000001234567890", report.getJSONObject("deviceInfo").getString("clientCode"));
        assertEquals("corp", report.getJSONObject("deviceInfo").getString("channel"));
        // The report file is deleted once its upload succeeds.
        assertFalse(pending[0].exists());
    }

    @Test
    public void initSendsTheEncodedHeartbeat() throws Exception {
        String port = prefix.replaceAll("^http://127.0.0.1:(\\d+)/.*$", "$1");
        // debug.hosts maps the heartbeat host to that local port, so the heartbeat reaches this
        // server. The finally clears it so later tests are unaffected.
        System.setProperty("debug.hosts", "m.heartbeat.example=127.0.0.1:" + port);
        try {
            CtripCrashManager.init(RuntimeEnvironment.getApplication(), "CRASH_APP", null, provider());
            // The heartbeat is sent without blocking init, so the server's log is polled every 20
            // ms for up to 10 s.
            long end = System.currentTimeMillis() + 10000;
            while (server.received("11600/heartBeat.json").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } finally {
            System.clearProperty("debug.hosts");
        }
        String key = server.received("11600/heartBeat.json").get(0).getString("key");
        // The key field is undone in three steps: Base64 without line wrapping, then
        // EncodeUtil.Decode, then UTF-8 text parsed as JSON. It holds appId and the provider's
        // user id as uID.
        JSONObject beat = JSON.parseObject(new String(EncodeUtil.Decode(Base64.decode(key, Base64.NO_WRAP)), "UTF-8"));
        assertEquals("CRASH_APP", beat.getString("appId"));
        assertEquals("user-7", beat.getJSONObject("deviceInfo").getString("uID"));
    }

    @Test
    public void aReportStaysWhenTheServiceIsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtripCrashManager.init(app, "CRASH_APP", null, provider());
        // The server is stopped before the crash is recorded, so only the upload can fail.
        server.stop();
        File report = CtripCrashManager.recordCrash(Thread.currentThread(), new RuntimeException("offline"));

        // Upload returns 0 when nothing reaches the service, and the report file that recordCrash
        // returned stays on disk for a later try.
        assertEquals(0, CtripCrashManager.uploadPendingReports());
        assertTrue(report.exists());
    }
}
