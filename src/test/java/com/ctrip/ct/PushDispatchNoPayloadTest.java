/*
 * Checks that PushDispatchActivity started with no data, action or extras over a launched app
 * leaves HomeActivity on top, both after the launch and after the dispatch has run.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.PushDispatchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertTrue;

/**
 * A tap on a push notification that carries no payload, over the running app, opens the home
 * (its own class: one app start a JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PushDispatchNoPayloadTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aPushTapWithoutPayloadOpensTheHome() throws Exception {
        // With this token cookie on the home location, the launch is expected to open
        // HomeActivity, as the first assertion checks.
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Application context = RuntimeEnvironment.getApplication();
        Activity top = app.launch(null);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context, not from an Activity.
        context.startActivity(new Intent(context, PushDispatchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Under the paused looper nothing runs until Start.run, which returns the activity then on
        // top.
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
    }
}
