package com.ctrip.ct.leoma;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.share.ShareView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NativeCache.site_update downloads the page's site packages into
 * WebResource/ and calls the page back; the NativeComponent handlers (choose_file, share,
 * upload_file) called from a page of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class NativeComponentJobTest {

    @Rule
    public final AppRun run = new AppRun(false);

    @Test
    public void pageCallsTheNativeCacheAndComponentHandlers() throws Exception {
        WebView page = run.homeTab(1);
        Activity home = run.top;

        // NativeCache.site_update: the site package comes into WebResource/, then the page's callback runs
        String sites = "{\"sites\":{\"Trip\":{\"version\":\"1.0.0\",\"placeHolder\":\"{version}\",\"priority\":1,"
                + "\"manifest\":\"" + run.backend.homeLocation() + "sites/Home/{version}/manifest\"}},\"callback\":\"sitesReady\"}";
        AppRun.invoke(page, "{\"Handler\":\"NativeCache.site_update\",\"InterAction\":1,\"Data\":" + org.json.JSONObject.quote(sites) + "}");
        assertTrue(run.until(() -> "javascript:sitesReady()".equals(shadowOf(page).getLastEvaluatedJavascript()), 5000));
        assertTrue(new File(CorpConfig.WEBRESOURCE_FILE_PATH, "Trip/1.0.0/index.html").isFile());

        // choose_file: the system chooser opens; the picked file goes back to the page
        AppRun.invoke(page, "{\"Handler\":\"NativeComponent.choose_file\",\"InterAction\":2,\"CallBack\":\"f1\",\"Data\":\"pdf\"}");
        Intent chooser = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        File picked = new File(run.app.getFilesDir(), "itinerary.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("javascript:window.Leoma.CallBack(\"f1\",{\"status\":{\"code\":0},\"data\":\"{\\\"filePath\\\":\\\""
                + picked.getPath().replace("/", "\\\\/") + "\\\",\\\"fileType\\\":\\\"pdf\\\"}\"})", AppRun.lastScript(page));

        // upload_file: the file goes to the page's upload url; the backend's refusal comes back as ErrorTip
        AppRun.invoke(page, "{\"Handler\":\"NativeComponent.upload_file\",\"InterAction\":2,\"CallBack\":\"u1\",\"Data\":{\"uploadUrl\":\""
                + run.backend.homeLocation() + "Trip/Upload\",\"fileType\":\"pdf\",\"filePath\":\"" + picked.getPath() + "\",\"uploadParams\":\"trip=7\"}}");
        assertTrue(run.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"u1\""), 5000));
        assertTrue(run.backend.requests().contains("POST /m/Trip/Upload"));
        assertTrue(AppRun.lastScript(page), AppRun.lastScript(page).contains("\"code\":105"));

        // share: the share panel with the page's channels
        AppRun.invoke(page, "{\"Handler\":\"NativeComponent.share\",\"InterAction\":1,\"Data\":{\"show\":true,\"shareTitle\":\"Trip\","
                + "\"shareInfo\":\"My trip\",\"shareUrl\":\"https://corp.example/m/trip\",\"platforms\":[{\"platform\":64},{\"platform\":128}]}}");
        run.run(100);
        assertTrue(ShareView.mDialog != null && ShareView.mDialog.isShowing());
    }
}
