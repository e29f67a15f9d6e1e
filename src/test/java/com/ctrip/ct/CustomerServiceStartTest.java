/*
 * Drives the started app through the Leoma bridge against stub IM servers: it logs the IM user in,
 * then starts a conversation and polls until the chat activity is started. A lifecycle callback
 * records each resumed activity, so the order of resumes can be checked; the stub servers are
 * stopped after the test.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.LoadingDialogActivity;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.LifecycleCallback;
import ctrip.android.imlib.sdk.login.IMLoginService;
import stubs.server.im.ImServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service from the page of the started, logged-in app (conversation_start): the loading
 * activity the start of the chat opens, then the chat the service's answer opens, both started
 * before the start opens them; the chat ends on top and closes the loading activity.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class CustomerServiceStartTest {

    @Rule
    public final Start app = new Start();
    // Set inside the test, so stopIm only stops servers that were made.
    private ImServers im;

    @Test
    public void theChatOpensOverItsLoadingActivity() throws Exception {
        im = new ImServers();
        im.store.addUser("alice", "token-a", "Alice");
        // Sets debug.hosts to the stub servers' hosts setting for the four named hosts.
        System.setProperty("debug.hosts", im.hostsSetting("im.example", "gateway.example", "mobile.example", "api.example"));
        // With an earlier login's token cookie on the home location, the launch is expected to
        // reach HomeActivity, as the next assertion checks.
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Activity top = app.launch(null);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        LeomaInterface page = new LeomaInterface(null);
        page.Invoke("{\"Handler\":\"CorpConversation.conversation_land\",\"InterAction\":1,"
                + "\"Data\":{\"userId\":\"alice\",\"auth\":\"token-a\",\"ticket\":\"app-key\"}}");
        // Waits, running the main looper, until the IM login service reports a login.
        top = Start.runUntil(top, () -> IMSDK.getService(IMLoginService.class).isLogined());

        // Registered only after the IM login, so it records just the activities resumed from the
        // conversation start on.
        final List<Activity> resumed = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed.add(activity);
            }
        });
        page.Invoke("{\"Handler\":\"CorpConversation.conversation_start\",\"InterAction\":1,"
                + "\"Data\":{\"bizType\":\"1107\",\"buType\":\"flight\",\"pageId\":\"10650012345\",\"sourceFrom\":1,"
                + "\"ext\":{\"orderInfo\":{\"bu\":\"flight\",\"cid\":\"7\",\"ctype\":\"ORD\",\"supplierName\":\"Flight service\"}}}}");
        // as on a busy machine: the loading activity, the chat and the loading's hiding (200 ms on)
        // all come before the start polls again
        long end = System.currentTimeMillis() + 30000;
        Intent last;
        // Polls the next started activity's intent until it names ChatActivity, idling the main
        // looper and sleeping 20 ms per round.
        while ((last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) == null
                || last.getComponent() == null || !last.getComponent().getClassName().equals(ChatActivity.class.getName())) {
            // Fails after 30 seconds of wall-clock time without a chat start.
            assertTrue("no chat started", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Moves the looper clock 300 ms on, past the loading activity's hiding 200 ms later.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        top = Start.run(top);

        // The chat must be both the top activity and the last one resumed.
        assertTrue(String.valueOf(top), top instanceof ChatActivity && resumed.get(resumed.size() - 1) == top);
        assertTrue(Start.wholeOnScreen(top.findViewById(ctrip.android.imkit.R.id.chat_input)));
        // The loading activity was resumed first and is finishing by now.
        assertTrue(resumed.get(0) instanceof LoadingDialogActivity && resumed.get(0).isFinishing());
    }

    // Stops the stub IM servers even when the test fails, since an After method runs either way.
    @After
    public void stopIm() throws Exception {
        if (im != null) {
            im.stop();
        }
    }
}
