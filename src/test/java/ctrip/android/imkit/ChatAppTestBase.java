package ctrip.android.imkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.ui.activity.BusinessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.concurrent.Callable;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.login.IMLoginService;
import stubs.server.framework.SoaServer;
import stubs.server.im.ImServers;
import stubs.server.shell.CorpBackend;

/**
 * The app with the stand-in corporate backend, SOA and IM servers, its business web activity open:
 * the page logs in to IM and asks for customer service through the CorpConversation bridge
 * handlers, and the stand-in IM service starts the chat. Each test class runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ManifestProcessShadow.class)
public abstract class ChatAppTestBase {
    protected CorpBackend backend;
    protected SoaServer soa;
    protected ImServers im;
    protected Application app;
    protected LeomaInterface page;

    @Before
    public void startApp() throws Exception {
        backend = CorpBackend.start(new File("stubs/data/shell"));
        soa = new SoaServer();
        ctrip.android.http.SOAHTTPHelperV2.setSoaBaseUrl(soa.start());
        im = new ImServers();
        im.store.addUser("alice", "token-a", "Alice");
        im.store.addUser("agent", "token-agent", "Agent Li");
        // the app's production IM hosts, pointed at the stand-in IM servers
        System.setProperty("debug.hosts", im.hostsSetting("im.example", "gateway.example", "mobile.example", "api.example", "upload.example", "m.app.example"));

        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("corp_shared_pref", Context.MODE_PRIVATE).edit()
                .putString("PREF_DNS", backend.homeLocation()).commit();
        Robolectric.buildActivity(BusinessActivity.class).setup();
        idle();
        page = new LeomaInterface(null);
    }

    @After
    public void stopServers() throws Exception {
        im.stop();
        soa.stop();
        backend.close();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view is shown and laid out with a size, within the window. */
    protected static void assertOnScreen(View view) {
        Rect seen = new Rect();
        assertTrue(view + " is not on screen with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    protected Intent nextStarted(final Class<? extends Activity> cls) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The page logs in to IM and asks for customer service; returns the intent that opens the chat. */
    protected Intent startCustomerService() throws Exception {
        return startCustomerService(ChatActivity.class);
    }

    /** As startCustomerService(); returns the intent of the page the service's answer opens. */
    protected Intent startCustomerService(Class<? extends Activity> opens) throws Exception {
        page.Invoke("{\"Handler\":\"CorpConversation.conversation_land\",\"InterAction\":1,"
                + "\"Data\":{\"userId\":\"alice\",\"auth\":\"token-a\",\"ticket\":\"app-key\"}}");
        await(() -> IMSDK.getService(IMLoginService.class).isLogined());

        page.Invoke("{\"Handler\":\"CorpConversation.conversation_start\",\"InterAction\":1,"
                + "\"Data\":{\"bizType\":\"1353\",\"buType\":\"hotel\",\"pageId\":\"10650012345\",\"sourceFrom\":1,"
                + "\"ext\":{\"orderInfo\":{\"bu\":\"hotel\",\"cid\":\"1001\",\"ctype\":\"ORD\",\"supplierName\":\"Hotel service\"}}}}");
        return nextStarted(opens);
    }

    /**
     * An earlier single chat from the agent ("Hello Alice"), synced to the app at login; the chat
     * opened as the person-detail page's "send message" opens it.
     */
    protected ChatActivity openSingleChatWithAgent() throws Exception {
        return openSingleChatWithAgent(0);
    }

    /** As openSingleChatWithAgent(), the chat opened for the given business type. */
    protected ChatActivity openSingleChatWithAgent(int bizType) throws Exception {
        im.store.addMessage("agent", "alice", "chat", "0", "Hello Alice", "1353", "", null);
        startCustomerService();
        await(() -> IMSDK.getService(IMConversationService.class).converstaionInfo("agent", false) != null);
        ChatActivity.startChatDetail(app, "agent", bizType, ConversationType.CHAT);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup().get();
        idle();
        return chat;
    }

    /**
     * Whether the view shows on screen: shown, laid out with a width and a height, and not cut
     * off by its parents or its window.
     */
    protected static boolean onScreen(View v) {
        return v != null && com.ctrip.ct.Start.wholeOnScreen(v);
    }

    /** The button shows whole on screen, standing out from what is beside it, with its word whole over it. */
    protected static void assertShowsWord(View button, String word) {
        TextView label = findShown((View) button.getParent(), word);
        Rect b = new Rect(), w = new Rect();
        assertTrue(word + " does not show on its button", onScreen(button) && onScreen(label) && button.getGlobalVisibleRect(b)
                && label.getGlobalVisibleRect(w) && b.contains(w) && label.getPaint().measureText(word) <= label.getWidth()
                && com.ctrip.ct.Start.contrast(button, 0.1f, 0.5f, -0.05f, 0.5f) > 48);
    }

    /** The shown TextView under root whose text is the given one; null if there is none. */
    protected static TextView findShown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findShown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
