/*
 * Checks that CorpConversation.jump with the order type brings IMJumpActivity to the top of a
 * logged-in start. The navigator's loading web view must have loaded the given site URL. The
 * document its web view client serves for that URL must carry the chat partner's id, and the order
 * id from the JSON extra must land in NativeStorage.sessions.
 */
package com.ctrip.ct;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ctrip.ct.model.handler.CorpConversation;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.IMJumpActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order message tapped in a chat (CorpConversation.jump): IMJumpActivity opens the order page with the chat partner. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class IMJumpTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void anOrderFromTheChatOpensWithItsChatPartner() throws Exception {
        // The token cookie on the home location lets the start go on as already logged in, with no
        // login form.
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=earlier-login-token; path=/");
        Activity top = app.launch(null);
        String url = app.backend.homeLocation() + "sites/Home/1.0.0/index.html";

        // jump is called statically, outside any activity; Start.run then processes the queued
        // start of IMJumpActivity.
        CorpConversation.jump(url, "chat-1", "{\"orderId\":\"7\"}", IMJumpActivity.TYPE_ORDER);
        top = Start.run(top);

        assertTrue(String.valueOf(top), top instanceof IMJumpActivity);
        WebView page = (WebView) CorpBusinessNavigator.getInstance((BaseCorpActivity) top).getLoadingWV().getWebView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Asking the client to intercept the same URL returns the served page. Its HTML is
        // expected to embed a data object holding partnerJid.
        WebResourceResponse doc = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, url);
        String html = IOUtils.toString(doc.getData(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("\"data\":{\"partnerJid\":\"chat-1\"}"));
        assertEquals("7", NativeStorage.sessions.get("orderId"));
    }
}
