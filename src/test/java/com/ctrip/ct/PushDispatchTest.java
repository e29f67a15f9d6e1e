package com.ctrip.ct;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.PushDispatchActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import ctrip.android.imkit.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tap on a push notification of the running app: an IM push opens its chat, a corp push its url. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class PushDispatchTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void aPushTapOpensTheChatOrThePushedUrl() throws Exception {
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Application context = RuntimeEnvironment.getApplication();
        Activity top = app.launch(null);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);

        // the ROM channel's IM push: the payload in the tapped intent's data
        String payload = "{\"pushType\":\"IM\",\"from\":\"agent-1\",\"to\":\"group-9\",\"biztype\":\"1107\",\"mid\":\"m-1\",\"content\":\"Your trip is booked\"}";
        Start.open(new Intent(Intent.ACTION_VIEW, Uri.parse("corptravel://push?push_payload_key=" + Uri.encode(payload)))
                .setClass(context, PushDispatchActivity.class));
        // PushDispatchActivity hands the chat on to the home, which opens it a second later
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof ChatActivity);
        Intent chatIntent = top.getIntent();
        ChatActivity.Options chat = (ChatActivity.Options) chatIntent.getSerializableExtra("chatOptions");
        assertEquals("group-9", chat.chatId);
        assertEquals(1107, chat.bizType);

        // the corp push's notification (MyPushReceiver): its url opens in a web page
        String url = app.backend.homeLocation() + "dy_3_Flight/Order/Detail?id=7";
        context.startActivity(new Intent(context, PushDispatchActivity.class).setAction("PUSH_INTENT_LOCAL_FLAG")
                .putExtra("fromServerChannel", true).putExtra("uri", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        top = Start.run(top);
        assertTrue(String.valueOf(top), top instanceof WebViewActivity);
        boolean opened = false;
        for (PageShadow.Request load : PageShadow.loads()) {
            opened |= load.url.equals(url.replace("http://", "https://"));
        }
        assertTrue(opened);
    }
}
