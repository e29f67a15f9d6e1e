/*
 * Runs Shark against the Shark server that SharkTestSupport keeps for the whole run and checks its
 * network side. That covers the lazy start task fetching translations and an action version, later
 * per-locale downloads replacing rows, and usage reports for looked-up keys. The work happens on
 * background threads, so each check polls with short sleeps until the expected value appears or a
 * bound is reached.
 */
package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ctrip.ibu.localization.shark.usage.UsageSender;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubs.server.localization.SharkServer;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class SharkUpdateTest {

    @After
    public void tearDown() {
        SharkTestSupport.useLocale("en_US");
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds. It returns the last value seen, so a
     * failed assertion shows what Shark actually answered.
     */
    private static String waitForValue(String key, String expected) throws InterruptedException {
        String value = null;
        for (int i = 0; i < 100; i++) {
            value = Shark.getString(key);
            if (expected.equals(value)) {
                break;
            }
            Thread.sleep(100);
        }
        return value;
    }

    @Test
    public void startTaskDownloadsNewTranslationsAndLaterUpdatesBringOnlyNewerOnes() throws Exception {
        SharkServer server = SharkTestSupport.server();
        SharkTestSupport.initShark(false);
        SharkTestSupport.useLocale("en_US");

        Shark.startLazyTask();
        assertEquals("Your trips are up to date", waitForValue("key.corp.update.notice", "Your trips are up to date"));
        String version = null;
        // The en_US action version is polled up to 50 times at 100 ms, since it is filled in off
        // the test thread.
        for (int i = 0; i < 50 && version == null; i++) {
            version = Shark.getUpdateComponent().getActionVersion("en_US");
            Thread.sleep(100);
        }
        assertNotNull(version);

        // Changing the server row and downloading en_US again brings the new text into the lookup.
        server.putTranslation("37", "en_US", "key.corp.update.notice", "All trips synced");
        Shark.getUpdateComponent().downloadLocaleListTranslations("37", Arrays.asList("en_US"));
        assertEquals("All trips synced", waitForValue("key.corp.update.notice", "All trips synced"));
        // the rows are in the store as well: after a switch to a locale not yet fetched, the English
        // row is the fallback until that locale is fetched
        SharkTestSupport.useLocale("zh_CN");
        assertEquals("All trips synced", Shark.getString("key.corp.update.notice"));
        Shark.getUpdateComponent().downloadLocaleListTranslations("37", Arrays.asList("zh_CN"));
        assertEquals("行程已是最新", waitForValue("key.corp.update.notice", "行程已是最新"));
    }

    @Test
    public void keyUsageIsReportedOnceEnoughHasGathered() throws Exception {
        SharkServer server = SharkTestSupport.server();
        SharkTestSupport.initShark(false);
        SharkTestSupport.useLocale("en_US");
        // The server is shared across tests, so only reports arriving after this count are looked
        // at.
        int before = server.reports().size();
        Shark.startLazyTask();
        for (int i = 0; i < 300; i++) {
            Shark.getString("key.corp.hello");
        }
        // 300 lookups of one key are gathered before send is asked to report, and the report is
        // then awaited for up to about ten seconds.
        UsageSender.getInstance().send();
        List<JsonObject> reports = server.reports();
        for (int i = 0; i < 100 && reports.size() == before; i++) {
            Thread.sleep(100);
            reports = server.reports();
        }
        assertFalse(reports.size() == before);
        // The newest report carries the current locale in its head and the looked-up key in its
        // keys array.
        JsonObject report = reports.get(reports.size() - 1);
        assertEquals("en_US", report.getAsJsonObject("head").get("Locale").getAsString());
        assertTrue(report.getAsJsonArray("keys").toString().contains("key.corp.hello"));
    }
}
