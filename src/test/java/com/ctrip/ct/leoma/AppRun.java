package com.ctrip.ct.leoma;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.model.event.SwitchHomeTabEvent;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.framework.SoaServer;
import stubs.server.shell.CorpBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app run as the start command runs it (see Start): the stand-in backend and SOA servers, the
 * manifest's MainApplication, a signed-in user (the home location's token cookie), the launcher
 * activity, and the main looper run with each started activity launched. A page is stood in for
 * by calling the LeomaCore object its web view carries.
 */
final class AppRun extends org.junit.rules.ExternalResource {

    CorpBackend backend;
    private SoaServer soa;
    Application app;
    Activity top;
    private final boolean forceOpen;

    /**
     * A test's rule: before each test it starts the servers and the app, signed in, and runs it until
     * its home screen shows; after, it stops the servers. forceOpen: the user's setting that keeps
     * the site's own start page (pages open in the launcher's frames, BusinessActivity) instead of
     * the home screen.
     */
    AppRun(boolean forceOpen) {
        this.forceOpen = forceOpen;
    }

    @Override
    protected void before() throws Exception {
        backend = CorpBackend.start(new File("stubs/data/shell"));
        soa = new SoaServer();
        app = RuntimeEnvironment.getApplication();
        ctrip.android.http.SOAHTTPHelperV2.setSoaBaseUrl(soa.start());
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        app.getSharedPreferences("corp_shared_pref", Context.MODE_PRIVATE).edit()
                .putString("PREF_DNS", backend.homeLocation())
                // a start before this one ran against the same home location (no storage shift)
                .putString("PREF_LAST_HOME_LOCATION", backend.homeLocation())
                .putBoolean("forceOpen", forceOpen).commit();
        CookieManager.getInstance().setCookie(backend.homeLocation(), "token=page-run");

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, found.get(0).activityInfo.name);
        top = launch(intent);
        if (forceOpen) {
            until(() -> frame() != null && navigator().currentView() == frame(), 10000);
        } else {
            until(() -> top instanceof HomeActivity, 10000);
        }
    }

    @Override
    protected void after() {
        backend.close();
        soa.stop();
    }

    /** Runs the main looper, launching what the app starts, until done says so (or the time is up). */
    boolean until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next : com.ctrip.ct.Start.started()) {
                Activity launched = launch(next);
                top = launched != null ? launched : top;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for millis. */
    void run(long millis) throws InterruptedException {
        until(() -> false, millis);
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            intent.setClassName(app, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page of the home screen's web tab (tab 0 is the CRN home). */
    WebView homeTab(int index) throws InterruptedException {
        EventBus.getDefault().post(new SwitchHomeTabEvent(index));
        run(100);
        return (WebView) ((WebViewComponent) ((HomeActivity) top).getCurrentWebView()).getWebView();
    }

    /** The frame navigator of the current web activity. */
    static CorpBusinessNavigator navigator() {
        return CorpBusinessNavigator.getInstance(CorpEngine.currentWebActivity());
    }

    /** The top frame of the current web activity. */
    static WebViewComponent frame() {
        CorpBusinessNavigator navigator = navigator();
        return navigator == null ? null : navigator.getLoadingWV();
    }

    /** The page calls LeomaCore.Invoke(json) and gets its reply. */
    static String invoke(WebView page, String json) {
        return ((LeomaInterface) shadowOf(page).getJavascriptInterface("LeomaCore")).Invoke(json);
    }

    /** The last script the app ran in the page. */
    static String lastScript(WebView page) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
