/*
 * Sets up and tears down what the phone code reads from the device: prepare is called before a
 * PhoneClient is created, logOut after each test body. logOut drains the SDK's queues both before
 * and after the logout, so work left by the test and by the session end has finished before the
 * next test starts.
 */
package com.ctrip.ct.corpvoip;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import com.ctrip.basebiz.phonesdk.wrap.core.PhoneClient;
import com.ctrip.basebiz.phonesdk.wrap.core.PhoneSdkQueues;
import com.ctrip.ct.corpvoip.android.call.voip.VoIPCallEngine;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/** The device as the phone jobs find it: the app in its manifest process, in front, allowed to record, with its ring playable. */
final class PhoneTestHost {

    private PhoneTestHost() {
    }

    static void prepare(Application app) {
        // Application and context are both set to the same test application.
        CorpContextHolder.setApplication(app);
        CorpContextHolder.setContext(app);
        // The entry uses the manifest process name and this process's pid, so a lookup by either
        // one finds it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getApplicationInfo().processName, Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The ring URI is built from the package name and the raw resource id; MediaInfo gives it
        // a 2000 ms duration and no preparation delay, so ShadowMediaPlayer can prepare and play
        // it.
        Uri ring = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.voip_voice_calling);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Lets the SDK's pending work (events, listener changes) settle, then ends the session. */
    static void logOut(Application app) throws InterruptedException {
        PhoneSdkQueues.settle();
        ShadowLooper.idleMainLooper();
        VoIPCallEngine.getInstance().clear();
        PhoneClient.create(app).logout();
        PhoneSdkQueues.settle();
    }
}
