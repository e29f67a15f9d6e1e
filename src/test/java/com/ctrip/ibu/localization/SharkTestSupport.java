package com.ctrip.ibu.localization;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.ctrip.ibu.localization.cfg.SharkConfiguration;
import com.ctrip.ibu.localization.site.IBULocaleManager;

import java.io.IOException;

import stubs.server.localization.SharkServer;

/**
 * Starts Shark the way MainApplication.initShark does (its app id placeholder replaced by the
 * code's default Shark app id 37), with the background start task left to the test, and keeps one
 * Shark stand-in server for the whole run.
 */
public final class SharkTestSupport {
    private static SharkServer server;

    private SharkTestSupport() {
    }

    public static synchronized SharkServer server() throws IOException {
        if (server == null) {
            server = SharkServer.start();
            server.useAsHttpProxy();
        }
        return server;
    }

    public static Application initShark(boolean debug) throws IOException {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Shark.init(app, new SharkConfiguration.Builder("7.10.2", "37").setSource("ANDROID").setDebugMode(debug).enableLazyInit(true).build(), "");
        return app;
    }

    /**
     * Switches the app to a stored locale, as a language setting does.
     */
    public static void useLocale(String locale) {
        IBULocaleManager manager = IBULocaleManager.getInstance();
        manager.setCurrentLocale(manager.getIBULocale(locale));
    }
}
