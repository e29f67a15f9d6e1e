/*
 * Sends SOTP requests through Executors to a local SotpServer stub under Robolectric. Before each
 * test, the Robolectric application goes into FoundationContextHolder and the FAT network
 * environment is chosen. The server then starts, its loopback address and port are written into
 * the "ConfigSetting" preferences, and only then is a DefaultCommConfigSource installed. Tests
 * check the parsed BusinessResponseEntity for success, a server-side error and a refused
 * connection.
 */
package ctrip.business.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.foundation.FoundationContextHolder;
import stubs.server.framework.SotpServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SotpExecutorsTest {
    private SotpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        server = new SotpServer();
        // start() returns the port the stub listens on, which pointAt stores for the comm layer to
        // dial.
        pointAt(server.start());
        CommConfig.getInstance().setCommConfigSource(new DefaultCommConfigSource());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * commit() writes synchronously, so the address is stored before the next request reads it.
     * The dead-port test calls this again to redirect later requests.
     */
    private void pointAt(int port) {
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit()
                .putString(DefaultCommConfigSource.KEY_SERVER_IP, "127.0.0.1")
                .putInt(DefaultCommConfigSource.KEY_SERVER_PORT, port).commit();
    }

    private static BusinessRequestEntity clientIdRequest(String deviceID) {
        ClientIDRequest request = new ClientIDRequest();
        request.deviceID = deviceID;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setProtocolBuffer(true);
        entity.setRequestBean(request);
        return entity;
    }

    @Test
    public void refreshClientIDIfNeedGetsAndSavesAnId() throws Exception {
        // The expected client ID is derived by SotpServer.clientIdFor from this locally generated
        // device ID.
        String deviceID = LocalGeneratedClientID.getLocalGeneratedClientID();
        // Precondition: no valid client ID may exist yet, or the refresh would have nothing to
        // fetch.
        assertTrue(!ClientID.isClientIDValid());

        Executors.refreshClientIDIfNeed();

        assertEquals(SotpServer.clientIdFor(deviceID), ClientID.getClientID());
        assertTrue(ClientID.isClientIDValid());
        // The first service the stub served must be the client ID service.
        assertEquals(SotpServer.CLIENT_ID_SERVICE, server.getServed().get(0));
    }

    @Test
    public void doServiceParsesTheAnswerOverPooledAndEncryptedFrames() throws Exception {
        // Listed for the custom encryption, the frames go encoded; one pooled connection carries both.
        CommConfig.ctripEncArr.add(SotpServer.CLIENT_ID_SERVICE);
        // ctripEncArr is static, so the finally block removes the entry even when an assertion
        // fails, keeping other tests unencrypted.
        try {
            // Two rounds, "device-0" and "device-1", so each answer must carry the ID for its own
            // request.
            for (int i = 0; i < 2; i++) {
                BusinessResponseEntity result = Executors.doService(clientIdRequest("device-" + i), ClientIDResponse.class);
                assertEquals("0", result.getResponseState());
                assertEquals(SotpServer.clientIdFor("device-" + i), ((ClientIDResponse) result.getResponseBean()).clientID);
            }
        } finally {
            CommConfig.ctripEncArr.remove(SotpServer.CLIENT_ID_SERVICE);
        }
    }

    @Test
    public void aServerExceptionGivesItsMessageAsError10001() {
        // An empty deviceID makes the stub raise "deviceID required". The executor must report
        // state "1", code 10001, that message and no bean.
        BusinessResponseEntity result = Executors.doService(clientIdRequest(""), ClientIDResponse.class);

        assertEquals("1", result.getResponseState());
        assertEquals(10001, result.getErrorCode());
        assertEquals("deviceID required", result.getErrorInfo());
        assertNull(result.getResponseBean());
    }

    @Test
    public void aFailedConnectionGivesTheNetworkError() throws Exception {
        // Binding to port 0 and closing again leaves a port with nothing listening, so the connect
        // is refused.
        ServerSocket closed = new ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        pointAt(deadPort);

        BusinessRequestEntity entity = clientIdRequest("device");
        entity.setShortConn(true);
        BusinessResponseEntity result = Executors.doService(entity, ClientIDResponse.class);

        assertEquals("1", result.getResponseState());
        // A refused connection must map to error code 90002 with fail type CONNECTION_FAIL.
        assertEquals(90002, result.getErrorCode());
        assertEquals(TaskFailEnum.CONNECTION_FAIL, result.getFailType());
    }
}
