/*
 * Calls LeomaInterface.Invoke directly with page-style JSON, without a WebView or activity. It
 * checks that session_set stores values given either as a JSON object or as JSON text. It checks
 * that unknown handlers, unparsable messages and array data return null and store nothing. It also
 * checks that the script from Leoma.getInstance() carries the bridge settings and the
 * NativeStorage right.
 */
package com.ctrip.ct.leoma;

import android.app.Application;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.model.handler.NativeStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The page side of the Leoma bridge: a page's JSON goes through LeomaCore.Invoke (LeomaInterface)
 * to the handler registered from the asset LeomaAPI.js.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeomaBridgeTest {

    /**
     * A new bridge is built before each test, so no test depends on another's instance.
     */
    private LeomaInterface core;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The handlers read the application and context from the holder, so both must be set
        // before any Invoke.
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        // The sessions map is static and outlives each test, so it is cleared to keep the
        // emptiness check in the bad-message test independent of test order.
        NativeStorage.sessions.clear();
        core = new LeomaInterface(null);
    }

    @Test
    public void sessionSetFromThePageStoresTheSessionValues() {
        core.Invoke("{\"Handler\":\"NativeStorage.session_set\",\"InterAction\":1,"
                + "\"Data\":{\"partnerJid\":\"agent-7\",\"orderId\":\"1001\"}}");
        assertEquals("agent-7", NativeStorage.sessions.get("partnerJid"));
        assertEquals("1001", NativeStorage.sessions.get("orderId"));

        // The native side hands the same data over as JSON text (IMJumpActivity).
        core.Invoke("{\"Handler\":\"NativeStorage.session_set\",\"InterAction\":1,\"Data\":\"{\\\"orderId\\\":\\\"1002\\\"}\"}");
        // JSON text in Data is parsed like an object, and the new orderId 1002 overwrites the 1001
        // stored above.
        assertEquals("1002", NativeStorage.sessions.get("orderId"));
    }

    @Test
    public void badMessagesGetNoAnswerAndDoNotCrash() {
        assertNull(core.Invoke("{\"Handler\":\"Nobody.nothing\",\"InterAction\":1,\"Data\":\"x\"}"));
        assertNull(core.Invoke("not json"));
        // Data that parses as an array rather than an object is refused, so nothing reaches the
        // sessions map.
        assertNull(core.Invoke("{\"Handler\":\"NativeStorage.session_set\",\"InterAction\":1,\"Data\":\"[1,2]\"}"));
        assertTrue(NativeStorage.sessions.isEmpty());
    }

    @Test
    public void injectScriptCarriesTheBridgeSettingsAndRights() {
        String js = Leoma.getInstance().getInjectJs();
        // These are matched as literal text, so any change in how the settings are written into
        // the script breaks the check.
        assertTrue(js, js.contains("Platform:2, Core:4, Async:"));
        assertTrue(js, js.contains("\"NativeStorage\":true"));
        assertTrue(js, js.contains("window.LeomaCore.Invoke"));
    }
}
