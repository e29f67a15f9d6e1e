/*
 * Runs the package manager's app-start list download and a single-product download against a local
 * PackageServer. The server serves a temp copy of the stub package files and a package list
 * written by setUp. setUp points the app's SOA server URL preference at that server, which records
 * every status report and file request for the tests to read. The first test expects all three
 * listed packages to be reported, but only the two with valid signatures installed, with a
 * signature error reported for the third. The second test downloads one product and checks that
 * only its file was fetched.
 */
package ctrip.android.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import stubs.server.crn.PackageServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PackageListDownloadTest {
    /**
     * The temp folder is deleted after each test, so every test starts from a fresh copy of the
     * stub data.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PackageServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        DbManage.setContext(app);
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);

        // Package files go under crn/files, next to the signing key and the list, which sit
        // directly under crn.
        File data = temp.newFolder("crn");
        File files = new File(data, "files");
        files.mkdirs();
        File source = new File("stubs/data/crn");
        // Copies every stub file, resolved against the working directory, so the test must run
        // from the directory that holds stubs/data/crn.
        for (File f : new File(source, "files").listFiles()) Files.copy(f.toPath(), new File(files, f.getName()).toPath());
        Files.copy(new File(source, "package_sign_private_key.pem").toPath(), new File(data, "package_sign_private_key.pem").toPath());
        // rn_Broken-3.zip is a byte copy of rn_Corp-101.zip, which unpacks fine. The listed
        // signature is therefore the only reason left for refusing it.
        Files.copy(new File(files, "rn_Corp-101.zip").toPath(), new File(files, "rn_Broken-3.zip").toPath());
        // rn_Broken's listed signature is not the signature of its file
        String list = "[{\"pkgName\":\"rn_Corp\",\"pkgId\":\"101\",\"pkgType\":\"ReactNative\",\"file\":\"rn_Corp-101.zip\",\"priority\":\"1\"},"
                + "{\"pkgName\":\"h5_corp\",\"pkgId\":\"7\",\"pkgType\":\"Hybrid\",\"file\":\"h5_corp-7.7z\",\"priority\":\"2\"},"
                + "{\"pkgName\":\"rn_Broken\",\"pkgId\":\"3\",\"pkgType\":\"ReactNative\",\"file\":\"rn_Broken-3.zip\",\"priority\":\"3\","
                + "\"signature\":\"" + Base64.encodeToString(new byte[256], Base64.NO_WRAP) + "\"}]";
        // This list replaces any stub packages.json, so exactly these three packages, with
        // priorities 1 to 3, are offered.
        Files.write(new File(data, "packages.json").toPath(), list.getBytes(StandardCharsets.UTF_8));

        server = new PackageServer(data);
        server.start();
        // commit() writes the preference synchronously, so the server URL is in place before the
        // test body starts a download.
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit()
                .putString("SOAServerURL", server.getSOAServerURL()).commit();
    }

    @After
    public void tearDown() {
        // Stops the server after each test, so the next setUp can start its own.
        server.stop();
    }

    /**
     * Polls for up to 15 s, idling the main looper every 20 ms so that main-thread callbacks from
     * the download can run. It throws AssertionError on timeout, so a download that never finishes
     * fails the test instead of hanging.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void appStartListInstallsNewPackagesAndRefusesABrokenOne() throws Exception {
        PackageManager.requestAndDownloadH5PackageListForAppStart();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One status report is expected per listed package, the refused one included, so
                // three means all of them are done.
                return server.getStatusReports().size() == 3;
            }
        });

        assertTrue("zip package unpacked", new File(PackageUtil.getHybridModuleDirectoryPath("rn_Corp"), "_crn_config").isFile());
        assertTrue("7z package unpacked", new File(PackageUtil.getHybridModuleDirectoryPath("h5_corp"), "index.html").isFile());
        // Each installed product records the pkgId from the list as its in-use id.
        assertEquals("101", PackageUtil.inUsePkgIdForProduct("rn_Corp"));
        assertEquals("7", PackageUtil.inUsePkgIdForProduct("h5_corp"));
        assertFalse("broken package not installed", new File(PackageUtil.getHybridModuleDirectoryPath("rn_Broken")).exists());
        assertTrue(new H5PackageInfo("h5_corp").isPackageExist());
        // No package id is recorded for the refused package, so isPackageExist is false for it.
        assertFalse("no id of rn_Broken", new H5PackageInfo("rn_Broken").isPackageExist());

        JSONObject brokenReport = null;
        int cleanReports = 0;
        for (String request : server.getStatusReports()) {
            String body = JSON.parseObject(request).getString("body");
            // The report body is Base64 text; its decoded bytes go through EncodeUtil.Decode to
            // give UTF-8 JSON, an array whose first element is the report.
            String json = new String(EncodeUtil.Decode(Base64.decode(body, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            JSONObject report = JSON.parseArray(json).getJSONObject(0);
            if ("rn_Broken".equals(report.getString("productCode"))) brokenReport = report;
            else if (!report.containsKey("errorCode")) cleanReports++;
        }
        // Counts only reports that are not for rn_Broken and have no errorCode; 2 means both good
        // packages reported without an error.
        assertEquals(2, cleanReports);
        assertNotNull(brokenReport);
        // The refused package's report carries the signature-check error code.
        assertEquals(PackageError.Check_Signature.code, brokenReport.getIntValue("errorCode"));
    }

    @Test
    public void productDownloadWithTimeoutReportsTheInstalledPackage() throws Exception {
        // The listener writes into one-element arrays because the anonymous class can only capture
        // effectively final locals.
        final PackageModel[] result = new PackageModel[1];
        final Error[] error = new Error[1];
        final boolean[] called = new boolean[1];
        PackageManager.downloadNewestPackageWithTimeoutForProduct("h5_corp", false, 10000, new PackageDownloadListener() {
            @Override
            public void onPackageDownloadCallback(PackageModel model, Error e) {
                result[0] = model;
                error[0] = e;
                called[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the callback flag rather than on the result, so an error callback also
                // ends the wait.
                return called[0];
            }
        });
        assertEquals(null, error[0]);
        assertEquals("7", result[0].getPkgId());
        assertTrue(new File(PackageUtil.getHybridModuleDirectoryPath("h5_corp"), "index.html").isFile());
        List<String> asked = server.getFileRequests();
        // Exactly one file request, for h5_corp-7.7z, shows that a product download fetches only
        // its own package and nothing else from the list.
        assertEquals(1, asked.size());
        assertEquals("h5_corp-7.7z", asked.get(0));
    }
}
