package com.ctrip.ct.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.leoma.model.AppVersionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update offer: the dialog shows the offered version and its button hands the APK download to
 * the system DownloadManager (DownloadManagerController), keeping the download id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateVersionDialogTest {

    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CorpConfig.appContext = app;
        CorpConfig.downloadID = 0;
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        // The device has its download provider.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        host = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void updateButtonDownloadsTheOfferedApk() {
        AppVersionBean offer = new com.google.gson.Gson().fromJson(
                "{\"version\":\"7.2.0\",\"forceUpdate\":false,\"info\":\"new\",\"downloadUrl\":\"http://127.0.0.1:8/m/files/corp-travel.apk\"}",
                AppVersionBean.class);
        UpdateVersionDialogFragment dialog = UpdateVersionDialogFragment.newInstance(offer);
        dialog.show(host.getFragmentManager(), "update");
        host.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        TextView version = dialog.getDialog().findViewById(R.id.tv_update_version);
        assertEquals("7.2.0", version.getText().toString());

        dialog.getDialog().findViewById(R.id.btn_update_immediately).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager dm = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(CorpConfig.downloadID));
        assertEquals("http://127.0.0.1:8/m/files/corp-travel.apk", request.getUri().toString());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        assertEquals("CorpCtrip7.2.0.apk", request.getDestination().getLastPathSegment());
    }
}
