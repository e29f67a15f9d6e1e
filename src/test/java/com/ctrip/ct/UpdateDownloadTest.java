/*
 * Follows the update offer from launch to install. Launch shows UpdateVersionDialogFragment, found
 * under its class's simple name as tag. Its update button enqueues a DownloadManager request whose
 * id the app keeps in CorpConfig.downloadID. The test then acts as the download service: it
 * fetches the APK from the backend at the request's URI, marks the shadow request done and
 * broadcasts completion, and reads the install intent the app starts from the shadow application.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.ui.fragment.UpdateVersionDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update offered at the start: its button hands the server's APK to the system's download
 * manager; when the download is complete, DownloadCompleteReceiver starts the install. The offer's
 * close shows with its word.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class UpdateDownloadTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void theOfferedApkIsDownloadedAndInstalled() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // the device has its download provider
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // The provider package is installed before launch, so it is already present for the whole
        // run.
        shadowOf(context.getPackageManager()).installPackage(downloads);
        Activity top = app.launch(null);
        DialogFragment update = (DialogFragment) top.getFragmentManager()
                .findFragmentByTag(UpdateVersionDialogFragment.class.getSimpleName());

        // the offer's close shows on its picture, with its word
        View close = update.getView().findViewById(R.id.iv_cancel);
        // 48 is the contrast threshold these tests use for a control to count as visible against
        // what lies behind it.
        assertTrue(Start.wholeOnScreen(close) && Start.contrast(close, 0.5f, 0.5f, 0.1f, 0.5f) > 48);
        assertTrue(Start.wholeOnScreen(update.getView().findViewById(R.id.tv_update_cancel)));
        assertTrue(Start.seenTexts(top).contains(context.getString(R.string.update_version_close_text)));

        update.getView().findViewById(R.id.btn_update_immediately).performClick();
        // Idling runs the posted work, so the dismissal and the enqueue are finished before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isAdded());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The inner shadowOf gives the shadow manager; the outer one wraps the request it holds
        // under the app's download id.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(CorpConfig.downloadID));
        assertEquals(app.backend.homeLocation() + "files/corp-travel.apk", request.getUri().toString());

        // the system's download service (Robolectric's has none): fetches the file to the
        // request's destination, marks it done and tells the app
        File apk = new File(request.getDestination().getPath());
        // The destination's folder may not exist yet, and Files.copy would fail without it.
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Status and byte counts are set together, so a query of this download reports it
        // successful with equal total and fetched sizes.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request.setTotalSize(apk.length());
        request.setBytesSoFar(apk.length());
        // The extra carries the app's own download id, which ties the broadcast to the request the
        // app made.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, CorpConfig.downloadID));
        // The broadcast is only delivered when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install points at the very file written above, through the request's destination
        // URI.
        assertEquals(request.getDestination(), install.getData());
    }
}
