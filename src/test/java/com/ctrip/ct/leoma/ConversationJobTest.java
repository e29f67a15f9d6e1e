package com.ctrip.ct.leoma;

import android.webkit.WebView;

import com.ctrip.ct.ManifestProcessShadow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4, job 9: CorpConversation's actions from a page reach the IM calls and answer the page
 * (the IM side itself is the IM issues').
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManifestProcessShadow.class)
public class ConversationJobTest {

    @Rule
    public final AppRun run = new AppRun(false);

    @Test
    public void pageCallsTheConversationHandlers() throws Exception {
        WebView page = run.homeTab(1);

        // not signed in to IM: the service is not registered and there are no conversations
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_avaliable\",\"InterAction\":2,\"CallBack\":\"a1\"}");
        assertTrue(run.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"a1\""), 3000));
        assertEquals("javascript:window.Leoma.CallBack(\"a1\",{\"status\":{\"code\":0},\"data\":false})", AppRun.lastScript(page));
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_list\",\"InterAction\":2,\"CallBack\":\"l1\"}");
        assertTrue(run.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"l1\""), 3000));
        assertEquals("javascript:window.Leoma.CallBack(\"l1\",{\"status\":{\"code\":0},\"data\":[]})", AppRun.lastScript(page));

        // conversation_land: sign-in data without its credentials is Illegal
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_land\",\"InterAction\":2,\"CallBack\":\"s1\",\"Data\":{\"userId\":\"u1\"}}");
        assertEquals("javascript:window.Leoma.CallBack(\"s1\",{\"status\":{\"code\":99}})", AppRun.lastScript(page));

        // conversation_mark_read needs the conversations' ids
        AppRun.invoke(page, "{\"Handler\":\"CorpConversation.conversation_mark_read\",\"InterAction\":2,\"CallBack\":\"m1\"}");
        assertEquals("javascript:window.Leoma.CallBack(\"m1\",{\"status\":{\"code\":99}})", AppRun.lastScript(page));
    }
}
