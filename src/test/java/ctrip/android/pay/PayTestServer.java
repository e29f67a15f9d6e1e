package ctrip.android.pay;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.DefaultCommConfigSource;
import stubs.server.framework.SotpServer;
import stubs.server.pay.PayServer;

/**
 * The pay tests' server: pay initialised in the test environment, an SOTP server on loopback with
 * the pay services on it, and the comm layer pointed at it through its own server settings.
 */
public final class PayTestServer {
    private PayTestServer() {
    }

    public static SotpServer start(PayServer pay) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtripPayInit.INSTANCE.init(app, "5112");
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        SotpServer server = new SotpServer();
        pay.attachTo(server);
        int port = server.start();
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit()
                .putString(DefaultCommConfigSource.KEY_SERVER_IP, "127.0.0.1")
                .putInt(DefaultCommConfigSource.KEY_SERVER_PORT, port).commit();
        CommConfig.getInstance().setCommConfigSource(new DefaultCommConfigSource());
        return server;
    }
}
