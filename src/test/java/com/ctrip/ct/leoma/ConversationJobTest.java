/*
 * Calls the CorpConversation handlers from the page of home tab 1 through AppRun and checks the
 * callback scripts they run. The first half runs without any IM sign-in; the second half signs in
 * to local ImServers. Asynchronous replies are awaited with run.until until the last evaluated
 * script contains the callback name, so every callback name is unique. Before conversation_land,
 * the debug.hosts system property points the sign-in at those servers. The test then checks the
 * unread count before and after conversation_mark_read, and stopIm shuts the servers down
 * afterwards.
 */
package com.ctrip.ct.leoma;

import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import stubs.server.im.ImServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CorpConversation's actions from a page reach the IM calls and answer the page;
 * signed in to the stand-in IM servers, the page marks a conversation read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class ConversationJobTest {

    @Rule
    public final AppRun run = new AppRun(false);
    /**
     * Set only partway through the test, so stopIm checks it for null. A failure before that point
     * leaves nothing to stop.
     */
    private ImServers im;

    @Test
    public void pageCallsTheConversationHandlers() throws Exception {
        WebView page = run.homeTab(1);

        // not signed in to IM: the service is not registered and there are no conversations
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_avaliable\",\"InterAction\":2,\"CallBack\":\"a1\"}");
        // String.valueOf keeps the poll from failing while no script has run yet.
        assertTrue(run.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"a1\""), 3000));
        assertEquals("javascript:window.Leoma.CallBack(\"a1\",{\"status\":{\"code\":0},\"data\":false})", AppRun.lastScript(page));
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_list\",\"InterAction\":2,\"CallBack\":\"l1\"}");
        assertTrue(run.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"l1\""), 3000));
        assertEquals("javascript:window.Leoma.CallBack(\"l1\",{\"status\":{\"code\":0},\"data\":[]})", AppRun.lastScript(page));

        // conversation_land: sign-in data without its credentials is Illegal
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_land\",\"InterAction\":2,\"CallBack\":\"s1\",\"Data\":{\"userId\":\"u1\"}}");
        // Data with userId alone lacks auth and ticket, so code 99 comes back at once and is read
        // without polling.
        assertEquals("javascript:window.Leoma.CallBack(\"s1\",{\"status\":{\"code\":99}})", AppRun.lastScript(page));

        // conversation_mark_read needs the conversations' ids
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_mark_read\",\"InterAction\":2,\"CallBack\":\"m1\"}");
        // No Data at all: answered at once with code 99.
        assertEquals("javascript:window.Leoma.CallBack(\"m1\",{\"status\":{\"code\":99}})", AppRun.lastScript(page));

        // signed in to IM with an unread message from ravi: marking ravi's conversation read
        // clears its unread count; an empty array names no conversation
        im = new ImServers();
        // Two users and one message from the second to the first. The first user's sign-in should
        // then see one unread message in its conversation with the second.
        im.store.addUser("alice", "token-a", "Alice");
        im.store.addUser("ravi", "token-r", "Ravi");
        im.store.addMessage("ravi", "alice", "chat", "0", "Lunch at noon?", "1353", "", null);
        // Set before conversation_land, whose sign-in resolves these host names through the
        // setting.
        System.setProperty("debug.hosts", im.hostsSetting("im.example", "gateway.example", "mobile.example", "api.example"));
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_land\",\"InterAction\":2,\"CallBack\":\"s2\","
                + "\"Data\":{\"userId\":\"alice\",\"auth\":\"token-a\",\"ticket\":\"app-key\"}}");
        // Waits up to 20 seconds for the sign-in and message sync to show one unread message in
        // that conversation.
        assertTrue(run.until(() -> IMSDK.getService(IMConversationService.class).unReadMessageCountInConversation("ravi") == 1, 20000));
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_list\",\"InterAction\":2,\"CallBack\":\"l2\"}");
        assertTrue(run.until(() -> AppRun.lastScript(page).contains("\"l2\""), 3000));
        assertTrue(AppRun.lastScript(page), AppRun.lastScript(page).contains("\"partnerJid\":\"ravi\"") && AppRun.lastScript(page).contains("\"unReadCount\":1"));
        // Data is an array of partner ids, and the reply is checked right after invoke, with no
        // polling.
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_mark_read\",\"InterAction\":2,\"CallBack\":\"m2\",\"Data\":[\"ravi\"]}");
        assertEquals("javascript:window.Leoma.CallBack(\"m2\",{\"status\":{\"code\":0}})", AppRun.lastScript(page));
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_list\",\"InterAction\":2,\"CallBack\":\"l3\"}");
        assertTrue(run.until(() -> AppRun.lastScript(page).contains("\"l3\""), 3000));
        assertTrue(AppRun.lastScript(page), AppRun.lastScript(page).contains("\"partnerJid\":\"ravi\"") && AppRun.lastScript(page).contains("\"unReadCount\":0"));
        // An empty array gets the same code 99 as missing ids.
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_mark_read\",\"InterAction\":2,\"CallBack\":\"m3\",\"Data\":[]}");
        assertEquals("javascript:window.Leoma.CallBack(\"m3\",{\"status\":{\"code\":99}})", AppRun.lastScript(page));
    }

    @After
    public void stopIm() throws Exception {
        if (im != null) {
            im.stop();
        }
    }
}
