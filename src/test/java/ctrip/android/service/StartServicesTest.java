/*
 * Robolectric tests run the start-up network services against a local SoaServer stub: client ID
 * creation, the A/B test download and the mobile config download. setUp initializes
 * FoundationLibConfig with a provider whose device ID is fixed and selects the FAT environment. It
 * then stores the stub's URL prefix under "SOAServerURL" in the "ConfigSetting" preferences, and
 * tearDown stops the stub. The services answer asynchronously, so each test blocks in await, which
 * polls a condition while draining the main looper. Expected values come from the stub's own
 * helpers, clientIdFor and versionFor, so assertions compare with what the server computes for the
 * same inputs.
 */
package ctrip.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.abtest.ABTestFilter;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import stubs.server.framework.SoaServer;
import stubs.server.framework.SotpServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartServicesTest {
    /**
     * A fixed device ID lets the test compute in advance the client ID that the stub derives from
     * it.
     */
    private static final String DEVICE_ID = "device-0001";
    private SoaServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationLibConfig.init(app, "APPID", app.getPackageName(), "1.0", "100", "32", "", "8888", "UA",
                new FoundationLibConfig.BaseInfoProvider() {
                    // Reads the stored client ID, so once a test saves one with
                    // ClientID.saveClientID, the services see it through this provider.
                    public String getClientID() { return ClientID.getClientID(); }
                    public Activity getCurrentActivity() { return null; }
                    public String getDeviceId() { return DEVICE_ID; }
                    public String getFcmPushToken() { return ""; }
                    public String getLocale() { return "zh_CN"; }
                    public String getPushToken() { return ""; }
                    public String getUserId() { return ""; }
                });
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        server = new SoaServer();
        // A new server is started for every test, so the request lists that received() returns
        // start empty.
        String prefix = server.start();
        // commit() writes synchronously, so the stub's address is in place before any test starts
        // a request.
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().putString("SOAServerURL", prefix).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds. Each round drains the main looper so callbacks posted there can
     * run, then sleeps 20 ms so background threads can progress. The condition is checked before
     * any wait, so a condition that is already true returns at once. On timeout it throws
     * AssertionError, so the test fails instead of hanging.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void clientIdIsCreatedFromTheDeviceAndKept() throws Exception {
        // The result callback may run on another thread, so the value is held in an
        // AtomicReference. null means no answer yet, and "failed" marks the failure path.
        final AtomicReference<String> got = new AtomicReference<String>();
        ClientIDManager.sendCreateClientID(app, "APPID", new ClientIDManager.OnGetClientResult() {
            public void onSuccess(String clientId) { got.set(clientId); }
            public void onFailed() { got.set("failed"); }
        }, true);
        await(new Callable<Boolean>() { public Boolean call() { return got.get() != null; } });

        // The returned ID must match the stub's derivation from DEVICE_ID, be persisted under
        // "clientId" in CLIENT_ID_SP, and the stub must have received the app ID in the request
        // body.
        assertEquals(SotpServer.clientIdFor(DEVICE_ID), got.get());
        assertEquals(got.get(), app.getSharedPreferences("CLIENT_ID_SP", Context.MODE_PRIVATE).getString("clientId", null));
        assertEquals("APPID", server.received("12538/createclientid.json").get(0).getString("appId"));
    }

    @Test
    public void anUnreachableServiceReachesOnFailed() throws Exception {
        // Stopping the stub before the call makes the connection fail, so only onFailed can set
        // the reference.
        server.stop();
        final AtomicReference<String> got = new AtomicReference<String>();
        ClientIDManager.sendCreateClientID(app, "APPID", new ClientIDManager.OnGetClientResult() {
            public void onSuccess(String clientId) { got.set(clientId); }
            public void onFailed() { got.set("failed"); }
        }, true);
        await(new Callable<Boolean>() { public Boolean call() { return got.get() != null; } });

        assertEquals("failed", got.get());
    }

    @Test
    public void abTestResultsAreFetchedSavedAndReadBack() throws Exception {
        // The client ID is saved first because the A/B request carries it, as the clientID
        // assertion at the end checks.
        String clientId = SotpServer.clientIdFor(DEVICE_ID);
        ClientID.saveClientID(clientId);
        // Registers three versions for the experiment. The stub picks one per client ID, and
        // versionFor recomputes the same choice for the assertion.
        server.putExperiment("exp_home", "A", "B", "C");
        final CtripABTestingManager manager = CtripABTestingManager.getInstance();
        manager.init(new ABTestFilter() {
            public CtripABTestingManager.CtripABTestResultModel extABTestfilter(String expCode, Map<String, Object> conditionMap) {
                return null;
            }
        });

        // The download is asynchronous: the result model is polled until it appears.
        manager.sendGetABTestModels();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getABTestResultModelByExpCode("exp_home", null) != null;
            }
        });

        CtripABTestingManager.CtripABTestResultModel result = manager.getABTestResultModelByExpCode("exp_home", null);
        assertEquals(SoaServer.versionFor(clientId, "exp_home", new String[]{"A", "B", "C"}), result.expVersion);
        assertEquals(clientId, server.received("10290/getABTestData.json").get(0).getString("clientID"));
    }

    @Test
    public void mobileConfigIsFetchedAndSaved() throws Exception {
        // The config for this category is served as a JSON object string, later read back through
        // configJSON().
        server.putConfig("home_banner", "{\"show\":true}");
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
            public void mobileConfigCallback(boolean isSucess) { done.set(isSucess); }
        });
        await(new Callable<Boolean>() { public Boolean call() { return done.get() != null; } });

        // The callback flag must report success before the stored model is looked up by its
        // category.
        assertTrue(done.get());
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("home_banner");
        assertNotNull(model);
        assertTrue(model.configJSON().getBoolean("show"));
    }
}
