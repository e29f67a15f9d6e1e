/*
 * Broadcasts two corp pushes with different EXT uris, running the looper after each so the first
 * is handled before the second arrives. Each notification is then tied to its push by the start of
 * its text and its tap intent must carry that push's own url. Exactly two such notifications must
 * be found, one per push.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two corp pushes with different urls reach the running app: a tap on each notification opens
 * PushDispatchActivity with that push's own url (its own class: one app start a JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PushReceiverTwoPushesTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aTapOnTheOlderOfTwoCorpPushesOpensItsOwnUrl() throws Exception {
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Application context = RuntimeEnvironment.getApplication();
        Activity top = app.launch(null);
        String approvals = app.backend.homeLocation() + "dy_3_Approval/List/List";
        String trips = app.backend.homeLocation() + "dy_3_Trip/List/List";

        // Each pair is a url and a body; the mid is "m-" plus the body length, so the two pushes
        // get m-31 and m-25.
        for (String[] push : new String[][]{{approvals, "5 orders wait for your approval"}, {trips, "Your trip starts tomorrow"}}) {
            context.sendBroadcast(new Intent("ctrip.business.push.receiver.1.2043")
                    .putExtra("PARAM_PUSH_MSG_EXT", "{\"uri\":\"" + push[0] + "\"}")
                    .putExtra("PARAM_PUSH_MSG_BODY", push[1])
                    .putExtra("PARAM_PUSH_MSG_MID", "m-" + push[1].length())
                    .putExtra("PARAM_PUSH_MSG_TITLE", "Corp"));
            // Running here lets the first push post its notification before the second broadcast
            // is sent.
            Start.run(top);
        }

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int found = 0;
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Notifications with other text map to null and are skipped, so only the two pushes
            // are counted.
            String url = text.startsWith("5 orders") ? approvals : text.startsWith("Your trip") ? trips : null;
            if (url != null) {
                found++;
                // If the older notification's tap intent carried the newer push's url, this check
                // would fail for it.
                assertEquals(text, url, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("uri"));
            }
        }
        // Two matches: a missing notification, or an extra one for the same push, changes the
        // count.
        assertEquals(2, found);
    }
}
