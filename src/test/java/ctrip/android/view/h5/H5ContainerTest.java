/*
 * Robolectric tests open the H5 web container through the manager entry points and through the CRN
 * URL plugin. The tests then act as the page's script or as the web view engine to check what the
 * container does. open() builds a caller activity, runs an entry call, takes the intent that call
 * started and builds an H5Container from it, idling the main looper so posted work finishes. web()
 * gives the Robolectric shadow of the fragment's web view, whose last loaded URL, loaded data and
 * evaluated script the tests read. Plugin calls go through getJavascriptInterface with JSON
 * strings carrying a callback tag, and answers are read back from the evaluated JavaScript.
 * intercept() and brokenOffAnswer() play the engine's resource thread and a failing gateway for
 * the proxy test.
 */
package ctrip.android.view.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ctrip.ct.model.crn.CRNURLPlugin;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.loading.CtripLoadingLayout;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.business.orm.DbManage;
import ctrip.business.page.CtripPageManager;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IBaseServiceProxyPolicy;
import ctrip.foundation.FoundationContextHolder;
import stubs.server.framework.FileServer;
import stubs.server.framework.ResourceProxyHandler;
import stubs.server.framework.SoaServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5ContainerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // The database manager gets the application context as well as the foundation holder,
        // before any container is built.
        DbManage.setContext(app);
    }

    /** Opens the container the way the app's callers do and returns the screen it started. */
    private H5Container open(Runnable call) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        call.run();
        // Takes the intent off the shadow application's queue of started activities, so each
        // open() uses up exactly one started intent; the assertion fails if the entry call started
        // nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(H5Container.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the container exactly the extras the entry call
        // put into it.
        H5Container container = Robolectric.buildActivity(H5Container.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static ShadowWebView web(H5Container container) {
        return shadowOf(container.h5Fragment.mWebView);
    }

    @Test
    public void goToH5ContainerLoadsTheUrlAndAPluginAnswersThePage() throws Exception {
        final String url = "https://m.example.test/webapp/trip/index.html?id=7";
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container container = open(new Runnable() {
            @Override
            public void run() {
                CtripH5Manager.goToH5Container(caller, url, "Trips");
            }
        });
        // Only the prefix is compared, so anything appended after the given URL does not affect
        // the check.
        assertTrue(web(container).getLastLoadedUrl().startsWith("https://m.example.test/webapp/trip/index.html?id=7"));
        assertEquals("Trips", ((TextView) container.findViewById(R.id.common_titleview_text)).getText().toString());

        // the page's script calls the Util plugin through the bridge and gets the answer under its tag
        H5BaseUtilPlugin util = (H5BaseUtilPlugin) web(container).getJavascriptInterface(H5BaseUtilPlugin.TAG);
        // The ready call comes first and is followed by an idle, so bridge support is already set
        // when the next plugin call answers.
        util.notifyBridgeJSReady("{\"callback_tagname\":\"ready\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.h5Fragment.mWebView.isBridgeSupport);
        util.checkNetworkStatus("{\"callback_tagname\":\"net_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String script = web(container).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("window.app.callback("));
        // The callback argument is cut out between "callback(" (9 characters, hence the +9) and
        // the last ") :". For example, in window.app.callback({"tagname":"net_1",...}) : ..., that
        // leaves the JSON object that is parsed here.
        JSONObject answer = new JSONObject(script.substring(script.indexOf("callback(") + 9, script.lastIndexOf(") :")));
        assertEquals("net_1", answer.getString("tagname"));
        assertTrue(answer.getJSONObject("param").has("hasNetwork"));

        // notifyHTML5 hands the caller's data to the page, delivered when the page shows again
        CtripH5Manager.notifyHTML5(container, new JSONObject().put("orderId", 9));
        shadowOf(Looper.getMainLooper()).idle();
        // The data waits in H5Global as a JSON string until the page appears.
        assertEquals("{\"orderId\":9}", H5Global.getH5WebViewCallbackString());
        // that receiver takes broadcasts from this app only
        int notExported = 0;
        // Counts the receivers for the UPDATEWEBVIEW action that carry the RECEIVER_NOT_EXPORTED
        // flag; exactly one such registration is expected.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(H5Fragment.UPDATEWEBVIEW) && (registered.flags & Context.RECEIVER_NOT_EXPORTED) != 0) {
                notExported++;
            }
        }
        assertEquals(1, notExported);
        // Firing the appear event delivers the stored data: the evaluated script holds both the
        // appear event name and the orderId.
        container.h5Fragment.notifyWebviewAppear();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web(container).getLastEvaluatedJavascript().contains("web_view_did_appear"));
        assertTrue(web(container).getLastEvaluatedJavascript().contains("orderId"));
    }

    @Test
    public void aFilePickedForThePagesFileFieldReachesThePage() throws Exception {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container container = open(new Runnable() {
            @Override
            public void run() {
                CtripH5Manager.goToH5Container(caller, "https://m.example.test/webapp/trip/form.html", "Form");
            }
        });
        final List<Uri[]> given = new ArrayList<>();
        // The test calls the chrome client as the engine would. given::add stands as the value
        // callback, so each Uri array that the container hands back is captured.
        web(container).getWebChromeClient().onShowFileChooser(container.h5Fragment.mWebView, given::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // the sheet offers camera and file; the file chooser's pick goes to the page
        ActionSheet sheet = (ActionSheet) ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.getActionSheetRootView()).getChildAt(1).performClick();
        // The chooser intent is started for a result; receiveResult feeds it RESULT_OK with a
        // content URI, as if the user had picked that file.
        Intent chooser = shadowOf(container).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(container).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        // Exactly one callback must arrive, with the picked URI as the first element.
        assertEquals(1, given.size());
        assertEquals(photo, given.get(0)[0]);
    }

    @Test
    public void aBrightnessCallWithoutAValueIsAnsweredAndKeepsThePageOpen() throws Exception {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container container = open(new Runnable() {
            @Override
            public void run() {
                CtripH5Manager.goToH5Container(caller, "https://m.example.test/webapp/trip/index.html", "Trips");
            }
        });
        H5BaseUtilPlugin util = (H5BaseUtilPlugin) web(container).getJavascriptInterface(H5BaseUtilPlugin.TAG);
        util.notifyBridgeJSReady("{\"callback_tagname\":\"ready\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The param object has no brightness value; the answer must still carry the tag, and the
        // container must not finish.
        util.setScreenBrightness("{\"callback_tagname\":\"light_1\",\"param\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        String script = web(container).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("light_1"));
        assertFalse(container.isFinishing());
    }

    @Test
    public void localPackagePageLoadsWhenInstalledAndShowsTheErrorViewWhenMissing() throws Exception {
        // getHybridModuleURL gives a file URI, converted through java.net.URI. Writing a stub page
        // there makes the "corp" module page count as installed for openUrl.
        File page = new File(new java.net.URI(H5URL.getHybridModuleURL("corp") + "app/index.html"));
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        H5Container installed = open(new Runnable() {
            @Override
            public void run() {
                // Asserted inside the runnable because openUrl's return value is only available
                // there; true means it started the container.
                assertTrue(CtripH5Manager.openUrl(caller, "/corp/app/index.html", "Corp"));
            }
        });
        assertTrue(web(installed).getLastLoadedUrl().startsWith("file://"));
        assertTrue(web(installed).getLastLoadedUrl().contains("/corp/app/index.html"));

        H5Container missing = open(new Runnable() {
            @Override
            public void run() {
                // none.html is never written, so this load fails and the container switches to its
                // error state.
                CtripH5Manager.goToLocalHybridPage(caller, "/corp/app/none.html", "Corp");
            }
        });
        assertTrue(missing.h5Fragment.mWebView.isWebPageLoadFailed);
        assertTrue(((CtripLoadingLayout) missing.findViewById(R.id.promotion_loading_content)).getErrorViewVisible());
        // On failure the title is set to this fixed text.
        assertEquals("\u52a0\u8f7d\u5931\u8d25", ((TextView) missing.findViewById(R.id.common_titleview_text)).getText().toString());
        // The installed container, built earlier, still shows no error view, so the failure
        // belongs to the one container only.
        assertFalse(((CtripLoadingLayout) installed.findViewById(R.id.promotion_loading_content)).getErrorViewVisible());
    }

    @Test
    public void htmlDataGivenToTheContainerIsWhatThePageShows() {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container container = open(new Runnable() {
            @Override
            public void run() {
                CtripH5Manager.showHTMLDataInH5Container(caller, "Notice", "<p>Check-in at 14:00</p>");
            }
        });
        // The HTML string must reach the web view's loadData unchanged.
        assertEquals("<p>Check-in at 14:00</p>", web(container).getLastLoadData().data);
    }

    @Test
    public void pageCallbackRegisteredForAnH5PageReachesItsScript() throws Exception {
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container container = open(new Runnable() {
            @Override
            public void run() {
                CtripH5Manager.goToH5Container(caller, "https://m.example.test/webapp/order/list.html", "Orders");
            }
        });
        // Registers "order_paid" as the callback tag for the page name "orderList".
        // popPageWithCallback then sends the JSON to the container's script under that tag.
        CtripPageManager.instance().addHybridPageCallback("orderList", "order_paid");
        CtripPageManager.instance().popPageWithCallback(container, "orderList", new JSONObject().put("orderId", 12));
        shadowOf(Looper.getMainLooper()).idle();
        String script = web(container).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"tagname\":\"order_paid\"") && script.contains("\"orderId\":12"));
    }

    @Test
    public void crnOpenUrlOpensTheH5PageAndAnswersWithWhatThePageHandsBack() throws Exception {
        // The same local-package setup as above, for the pay page that the plugin opens.
        File page = new File(new java.net.URI(H5URL.getHybridModuleURL("corp") + "pay/index.html"));
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        ActivityController<FragmentActivity> crnHost = Robolectric.buildActivity(FragmentActivity.class).setup();
        CRNBaseFragment crnPage = new CRNBaseFragment();
        Bundle args = new Bundle();
        args.putString(CRNBaseFragment.CRNURL_KEY, "/rn_Corp/_crn_config?CRNModuleName=Corp");
        crnPage.setArguments(args);
        // commitNow attaches the CRN fragment at once, so it is in the host before the plugin
        // call.
        crnHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, crnPage).commitNow();

        CRNURLPlugin plugin = new CRNURLPlugin();
        assertEquals("URL", plugin.getPluginName());
        final List<Object[]> answers = new ArrayList<>();
        WritableNativeMap data = new WritableNativeMap();
        data.putString("url", "/corp/pay/index.html");
        data.putString("title", "Pay");
        // The callback records every answer; invokeEvent is left empty because only invoke answers
        // are checked.
        plugin.openURL(crnHost.get(), "openURL", data, new Callback() {
            public void invoke(Object... args) {
                answers.add(args);
            }

            public void invokeEvent(String eventName, WritableNativeMap data) {
            }
        });
        // The plugin starts the container through the application, so the intent is taken from the
        // shadow application.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), started.getComponent().getClassName());
        H5Container container = Robolectric.buildActivity(H5Container.class, started).setup().get();
        H5BaseUtilPlugin util = (H5BaseUtilPlugin) web(container).getJavascriptInterface(H5BaseUtilPlugin.TAG);
        // backToLast finishes the container with the callback string, but the plugin has not
        // answered yet.
        util.backToLast("{\"param\":{\"callbackString\":\"paid\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.isFinishing());
        assertTrue(answers.isEmpty());

        // Pausing and resuming the host delivers the handed-back data: exactly one answer, whose
        // second argument maps "data" to the callback string.
        crnHost.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("paid", ((ReadableMap) answers.get(0)[1]).getString("data"));
        // Unregisters the plugin from the event bus so it does not outlive this test.
        CtripEventBus.unregister(plugin);
    }

    /** The page's resource request as the web view hands it to its client (off the main thread), with the main looper run meanwhile. */
    private static WebResourceResponse intercept(final H5Container container, final String url) throws Exception {
        final WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Accept", "*/*"); }
        };
        final AtomicReference<WebResourceResponse> answer = new AtomicReference<>();
        // The client is called on its own thread, as the engine does. Meanwhile the main looper is
        // drained every 10 ms so any work posted to it can finish; the thread gets 10 seconds and
        // must have ended by then.
        Thread io = new Thread(new Runnable() {
            public void run() {
                answer.set(web(container).getWebViewClient().shouldInterceptRequest(container.h5Fragment.mWebView, request));
            }
        });
        io.start();
        long end = System.currentTimeMillis() + 10000;
        while (io.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            io.join(10);
        }
        assertFalse(io.isAlive());
        return answer.get();
    }

    @Test
    public void aResourceThePolicyProxiesComesThroughTheProxyServiceAndOthersAreLeftToTheWebView() throws Exception {
        // FileServer serves the script file, and the SoaServer becomes the SOA base URL that holds
        // the resource proxy handler.
        FileServer files = new FileServer();
        files.put("/static/fare.js", "var fare = 120;".getBytes(StandardCharsets.UTF_8));
        final String host = files.start();
        SoaServer soa = new SoaServer();
        SOAHTTPHelperV2.setSoaBaseUrl(soa.start());
        // nothing in the app adds a policy or sets the proxy switch: the test adds one through the client's own setter
        IBaseServiceProxyPolicy staticFiles = new IBaseServiceProxyPolicy() {
            public String getServiceProxyPolicyTag() { return "static"; }
            public boolean shouldProxyServiceRequest(String url) { return url.contains("/static/"); }
        };
        // The client is a singleton, so the policy is removed and the base URL reset in the
        // finally block, even if an assertion fails.
        HttpServiceProxyClient.getInstance().addBaseServiceProxyPolicy(staticFiles);
        try {
            final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            H5Container container = open(new Runnable() {
                @Override
                public void run() {
                    CtripH5Manager.goToH5Container(caller, host + "/webapp/trip/index.html", "Trips");
                }
            });
            // The proxied answer must carry the file's bytes with status 200. The SOA stub must
            // have received the full resource URL in dataRequest[0].url, and the file server
            // exactly one GET.
            WebResourceResponse proxied = intercept(container, host + "/static/fare.js");
            assertNotNull(proxied);
            assertEquals(200, proxied.getStatusCode());
            assertEquals("var fare = 120;", new String(readAll(proxied.getData()), StandardCharsets.UTF_8));
            assertEquals(host + "/static/fare.js", soa.received(ResourceProxyHandler.PATH).get(0)
                    .getJSONArray("dataRequest").getJSONObject(0).getString("url"));
            assertEquals(Collections.singletonList("GET /static/fare.js"), files.getRequests());

            // A URL outside /static/ gets null, which leaves the load to the web view; both
            // request counts stay at one.
            assertNull(intercept(container, host + "/webapp/trip/app.css"));
            assertEquals(1, soa.received(ResourceProxyHandler.PATH).size());
            assertEquals(1, files.getRequests().size());

            // a proxy answer that breaks off while its body is read leaves the resource to the web view
            SOAHTTPHelperV2.setSoaBaseUrl(brokenOffAnswer());
            assertNull(intercept(container, host + "/static/fare.js"));
        } finally {
            HttpServiceProxyClient.getInstance().removeBaseServiceProxyPolicy(staticFiles);
            SOAHTTPHelperV2.setSoaBaseUrl(null);
            soa.stop();
            files.stop();
        }
    }

    /** A gateway on 127.0.0.1 that reads one request, starts a 200 answer and drops the connection before its body is all sent. */
    private static String brokenOffAnswer() throws Exception {
        // Port 0 picks a free port; the socket is bound to loopback with a backlog of one
        // connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            public void run() {
                try (ServerSocket s = server; Socket socket = s.accept()) {
                    InputStream in = socket.getInputStream();
                    String head = "";
                    int c;
                    while (!head.endsWith("\r\n\r\n") && (c = in.read()) >= 0) head += (char) c;
                    // Reads the Content-Length header case-insensitively and consumes that many
                    // body bytes (0 if the header is absent), so the client has sent its whole
                    // request before the reply starts.
                    Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
                    new DataInputStream(in).readFully(new byte[length.find() ? Integer.parseInt(length.group(1)) : 0]);
                    // Declares a 1000-byte body but writes only a short fragment. The
                    // try-with-resources then closes the socket, so the reader meets the end of
                    // the stream early.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 1000\r\n\r\n"
                            + "{\"ResponseStatus\":").getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }
        }).start();
        // Returned as a base URL ending in /restapi/soa2/, in the form
        // SOAHTTPHelperV2.setSoaBaseUrl takes.
        return "http://127.0.0.1:" + server.getLocalPort() + "/restapi/soa2/";
    }

    /**
     * Copies in 1 KB chunks until read returns no bytes; the stream is not closed here.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
