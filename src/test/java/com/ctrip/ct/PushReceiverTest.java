/*
 * Sends one corp push broadcast to the launched app and runs the looper so the receivers handle
 * it. The posted notification is then found among all shadowed notifications by its body text, and
 * its tap intent is checked for PushDispatchActivity and the uri carried in the push's EXT JSON.
 * Last, the backend's uploaded logs are scanned for an entry whose value holds the push's content
 * and uri.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.ctrip.ct.ui.activity.PushDispatchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A corp push from the push service reaches the running app: MyPushReceiver shows its notification
 * (a tap opens PushDispatchActivity with the pushed url) and ServerPushReceiver uploads its log.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PushReceiverTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aCorpPushShowsItsNotificationAndUploadsItsLog() throws Exception {
        // This token cookie on the home location, as in the other push tests, is set before the
        // launch.
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Application context = RuntimeEnvironment.getApplication();
        Activity top = app.launch(null);
        String url = app.backend.homeLocation() + "dy_3_Approval/List/List";

        // The EXT extra is JSON whose uri is expected as the tap intent's "uri" extra; the body
        // becomes the notification text matched below.
        context.sendBroadcast(new Intent("ctrip.business.push.receiver.1.2043")
                .putExtra("PARAM_PUSH_MSG_EXT", "{\"uri\":\"" + url + "\"}")
                .putExtra("PARAM_PUSH_MSG_BODY", "5 orders wait for your approval")
                .putExtra("PARAM_PUSH_MSG_MID", "m-7")
                .putExtra("PARAM_PUSH_MSG_TITLE", "Approvals"));
        // The receivers and the log upload run only when the paused looper is run.
        Start.run(top);

        Notification shown = null;
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are matched by text rather than by count, so others posted meanwhile do
        // not matter; if several match, the last one wins.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("5 orders wait for your approval".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                shown = notification;
            }
        }
        assertNotNull("notification", shown);
        // The shadow hands back the intent the PendingIntent was built with, without sending it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushDispatchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(url, tap.getStringExtra("uri"));

        boolean logged = false;
        for (Map<String, String> log : app.backend.logs()) {
            // The entry must hold the exact "content :<body> uri: <url>" text; any one matching
            // entry is enough.
            logged |= String.valueOf(log.get("value")).contains("content :5 orders wait for your approval uri: " + url);
        }
        assertTrue(app.backend.logs().toString(), logged);
    }
}
