package com.ctrip.ct;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.crn.PackageServer;
import stubs.server.framework.SoaServer;
import stubs.server.localization.SharkServer;
import stubs.server.shell.CorpBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in corporate backend, lets Robolectric create the
 * manifest's application, points the app at the backend through its own setting (the last valid
 * home location, preference PREF_DNS), launches the launcher activity from its intent filter, runs
 * the main looper, and writes what is on screen to target/start/: screen.txt (the resumed activity
 * and its visible texts) and screen.png.
 * Properties: -Dstart.url=URL opens that url through the deep link (SplashActivity);
 * -Dstart.account=name:password logs in with that account first (LoginFragment);
 * -Dstart.location=latitude,longitude[,accuracy] is the phone's location fix (none: it cannot locate).
 * Here (and in a test marked so) the application is created at the launch, once the stand-ins run,
 * as on a device, where the servers are up before the app starts.
 * Not a unit test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class Start extends org.junit.rules.ExternalResource {

    private static final long RUN_MILLIS = Long.getLong("start.millis", 8000L);

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    public CorpBackend backend;
    public SoaServer soa;
    private PackageServer packages;
    /** The SOTP socket server of the start, with the pay services on it. */
    stubs.server.framework.SotpServer sotp;
    /** The pay services on it. */
    stubs.server.pay.PayServer pay;
    /** The Shark translation service, which the app reaches at its start-up. */
    public SharkServer shark;
    private java.net.ProxySelector proxies;

    @Before
    public void startServers() throws Exception {
        shark = SharkServer.start();
        // Shark's fixed host goes to its stand-in; other hosts as before (the JVM's proxy settings)
        proxies = java.net.ProxySelector.getDefault();
        final String sharkHost = java.net.URI.create(com.ctrip.ibu.localization.network.SharkUrls.getGetTranslationUrl()).getHost();
        final java.util.List<java.net.Proxy> toShark = java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                new java.net.InetSocketAddress("127.0.0.1", shark.getPort())));
        final java.net.ProxySelector others = proxies;
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                return sharkHost.equals(uri.getHost()) ? toShark : others.select(uri);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
                others.connectFailed(uri, address, e);
            }
        });
        backend = CorpBackend.start(new File("stubs/data/shell"));
        soa = new SoaServer();
        // The SOA services of the start (client id, A/B test, mobile config, device profile,
        // push registration) go to the framework's stand-in through the SOA gateway setting.
        ctrip.android.http.SOAHTTPHelperV2.setSoaBaseUrl(soa.start());
        // The map pages' reverse geocoding goes to the backend stand-in through the map's service setting.
        com.ctrip.ct.map.common.CorpMapPresenter.REVERSE_GEOCODE_URL = backend.homeLocation() + "geocoder/reverse_geocoding/v3/";
        sotp = new stubs.server.framework.SotpServer();
        pay = new stubs.server.pay.PayServer();
        pay.attachTo(sotp);
        sotpPort = sotp.start();
    }

    private int sotpPort;

    /** As a start test's rule (@Rule public final Start app = new Start()): the servers run around each test. */
    @Override
    protected void before() throws Exception {
        startServers();
    }

    @Override
    protected void after() {
        stopServers();
    }

    @After
    public void stopServers() {
        if (backend != null) {
            backend.close();
        }
        if (soa != null) {
            soa.stop();
        }
        if (sotp != null) {
            try {
                sotp.stop();
            } catch (java.io.IOException ignored) {
            }
        }
        if (packages != null) {
            packages.stop();
        }
        // the activities of this run end with it
        controllers.clear();
        followed = 0;
        if (shark != null) {
            java.net.ProxySelector.setDefault(proxies);
            try {
                shark.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    @Test
    public void start() throws Exception {
        new File("target/start").mkdirs();
        ShadowLog.stream = new java.io.PrintStream(new File("target/start/log.txt"), "UTF-8");
        Activity top = launch(System.getProperty("start.url"));
        String account = System.getProperty("start.account");
        if (account != null && account.contains(":")) {
            top = logIn(top, account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }
        write(top);
    }

    /**
     * Starts the app as a user does: from its launcher entry, or with a url through its deep link;
     * runs it and returns the top activity.
     */
    public Activity launch(String url) throws Exception {
        return launch(url, null);
    }

    /** Launches as launch(url) does, but runs only until done holds for the launched activity (see runUntil). */
    public Activity launch(String url, final java.util.function.Predicate<Activity> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user has granted what the app asks for (no system permission screen runs here)
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        app.getSharedPreferences("corp_shared_pref", Context.MODE_PRIVATE).edit()
                .putString("PREF_DNS", backend.homeLocation()).commit();
        // SOTP (client id, pay) goes to the loopback socket server through the comm layer's server settings.
        app.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit()
                .putString(ctrip.business.comm.DefaultCommConfigSource.KEY_SERVER_IP, "127.0.0.1")
                .putString(ctrip.business.comm.DefaultCommConfigSource.KEY_SERVER_IP_LIST, "127.0.0.1")
                .putInt(ctrip.business.comm.DefaultCommConfigSource.KEY_SERVER_PORT, sotpPort).commit();
        // the phone's location fix: -Dstart.location=latitude,longitude[,accuracy]; none, it cannot locate
        String[] fix = System.getProperty("start.location", "").split(",");
        if (fix.length >= 2) {
            float accuracy = fix.length > 2 ? Float.parseFloat(fix[2]) : 30f;
            com.baidu.location.LocationClient.setStandInFix(Double.valueOf(fix[0]), Double.valueOf(fix[1]), null, accuracy);
            // and the phone's own location service: GPS and network providers on, the fix as their location
            android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
                android.location.Location location = new android.location.Location(provider);
                location.setLatitude(Double.parseDouble(fix[0]));
                location.setLongitude(Double.parseDouble(fix[1]));
                location.setAccuracy(accuracy);
                location.setTime(System.currentTimeMillis());
                shadowOf(locations).setProviderEnabled(provider, true);
                shadowOf(locations).setLastKnownLocation(provider, location);
            }
        }
        // The CRN and H5 packages (the home tab's rn_Corp) come from the package service stand-in,
        // behind the SOA gateway.
        if (packages == null) {
            packages = new PackageServer(new File("stubs/data/crn"));
            packages.start();
            soa.forwardOthers(packages.getSOAServerURL());
        }

        if (followed == 0) {
            followed = System.currentTimeMillis();
        }
        Intent intent;
        if (url != null && !url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("corptravel://open?url=" + Uri.encode(url)));
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity answers " + intent);
        }
        intent.setClassName(app, found.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = setUp(launcher, intent);
        controllers.put(controller.get(), controller);
        Activity top = runUntil(controller.get(), done == null ? null : () -> done.test(controller.get()));
        // the face-check bundle, a phone with no face camera, on the Bus the app has set up by now
        stubs.liveness.LivenessUnderlying.register();
        return top;
    }

    /** The wall time up to which the looper's clock has followed the wall clock in this run (0: not yet). */
    private static long followed;

    /** Runs the main looper (and lets the background work answer) for RUN_MILLIS; returns the top activity. */
    public static Activity run(Activity first) throws Exception {
        return runUntil(first, null);
    }

    /**
     * Runs as run(first) does, but only until done holds (waiting up to 30 s for it, for a busy
     * machine); returns the top activity.
     */
    public static Activity runUntil(Activity first, java.util.concurrent.Callable<Boolean> done) throws Exception {
        boolean held = holdFrames();
        try {
            return runHeld(first, done);
        } finally {
            releaseFrames(held);
        }
    }

    /** runUntil's run, its frames held to the looper's clock (holdFrames). */
    private static Activity runHeld(Activity first, java.util.concurrent.Callable<Boolean> done) throws Exception {
        Activity top = first;
        long end = System.currentTimeMillis() + (done == null ? RUN_MILLIS : 30000L);
        if (followed == 0) {
            followed = System.currentTimeMillis();
        }
        while (System.currentTimeMillis() < end && (done == null || !done.call())) {
            // the looper's clock follows the wall clock (also the time spent between runs, such as
            // opening an activity), so that delayed tasks run when due
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - followed));
            followed = now;
            answerPages();
            // a finished activity is destroyed, as the system does
            for (Activity activity : new ArrayList<>(controllers.keySet())) {
                if (activity.isFinishing()) {
                    controllers.remove(activity).close();
                }
            }
            for (Intent next : started()) {
                Activity launched = open(next);
                top = launched != null ? launched : top;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    /**
     * The intents the app has started since the last call, oldest first, as the system creates their
     * activities (Robolectric hands back the most recent first); those started meanwhile come next call.
     */
    public static List<Intent> started() {
        java.util.LinkedList<Intent> started = new java.util.LinkedList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.addFirst(next);
        }
        return started;
    }

    /**
     * Stands in for the pages the app opens: each loaded page reports itself finished to its web
     * view client, and the storage-move page (asset shift.htm, empty storage) answers the app's
     * calls through the "Leoma" object as its script does.
     */
    private static void answerPages() throws Exception {
        for (PageShadow.Request request : PageShadow.take()) {
            PageShadow page = (PageShadow) org.robolectric.shadow.api.Shadow.extract(request.view);
            if (request.script == null) {
                if (request.url.startsWith("http") && page.getWebViewClient() != null) {
                    page.getWebViewClient().onPageFinished(request.view, request.url);
                }
            } else if (request.script.startsWith("fw.storageLocalization('")) {
                String token = request.script.split("'")[1];
                call(page.getJavascriptInterface("Leoma"), "receiveStorageData", token, "{}", "");
            } else if (request.script.startsWith("fw.storageGeneration(")) {
                call(page.getJavascriptInterface("Leoma"), "updateStorageDone", "{}");
            }
        }
    }

    /** Calls a method of a script interface object as the page's script does. */
    private static void call(Object target, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method method = target.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(target, (Object[]) args);
    }

    /** Starts the activity of an intent as the system does; returns it (null when no activity of the app answers). */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            // an implicit intent (settings, browser, ...): started only when an activity of the app answers it
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                System.out.println("Start: no activity of the app answers " + intent);
                return null;
            }
            intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            // as the system does: a running activity of that class comes to the front with the new intent
            for (ActivityController<? extends Activity> running : controllers.values()) {
                Activity activity = running.get();
                if (activity.getClass().getName().equals(intent.getComponent().getClassName())
                        && !activity.isFinishing() && !activity.isDestroyed()) {
                    running.newIntent(intent);
                    return activity;
                }
            }
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = setUp(cls, intent);
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts, resumes and shows an activity as the system does, its frames held to the looper's clock. */
    private static ActivityController<? extends Activity> setUp(Class<? extends Activity> cls, Intent intent) {
        boolean held = holdFrames();
        try {
            return Robolectric.buildActivity(cls, intent).setup();
        } finally {
            releaseFrames(held);
        }
    }

    /**
     * Holds the frames to the looper's clock (drawn as it moves, and not moving it) while the start
     * runs the looper, opens or ends an activity (which idles the looper): otherwise each frame of a
     * running animation (the home's tab icons) moves the clock on by a frame there, minutes ahead of
     * the wall clock. Returns whether this call held them (not when already held).
     */
    private static boolean holdFrames() {
        if (org.robolectric.shadows.ShadowChoreographer.isPaused()) {
            return false;
        }
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        return true;
    }

    /**
     * Lets the frames go as before holdFrames (held: it held them): the frame asked for meanwhile
     * comes at its time (the clock moves on to it, which the next run takes off the wall time it follows).
     */
    private static void releaseFrames(boolean held) {
        if (held) {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
            long next = org.robolectric.shadows.ShadowChoreographer.getNextVsyncTime();
            if (next > 0) {
                long ahead = Math.max(0, next - android.os.SystemClock.uptimeMillis()) + 1;
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(ahead));
                followed += followed == 0 ? 0 : ahead;
            }
        }
    }

    /** The controller of an activity the run started, to hand it what the system would (a new intent, ...). */
    static ActivityController<? extends Activity> controllerOf(Activity activity) {
        return controllers.get(activity);
    }

    /** Ends a started activity as the system does when the user leaves it: pause, stop, destroy. */
    static void destroy(Activity activity) {
        boolean held = holdFrames();
        try {
            controllers.remove(activity).pause().stop().destroy();
        } finally {
            releaseFrames(held);
        }
    }

    /**
     * Recreates a started activity as the system does on a configuration change (rotation); returns
     * the new one. Its frames are not held: the new window is drawn before it takes the focus.
     */
    static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Taps through the guide pages (a new install shows them over the form), types the account into the login form and taps its login button. */
    public static Activity logIn(Activity activity, String name, String password) throws Exception {
        View root = activity.getWindow().getDecorView();
        int accountId = activity.getResources().getIdentifier("et_account", "id", activity.getPackageName());
        int passwordId = activity.getResources().getIdentifier("et_password", "id", activity.getPackageName());
        int loginId = activity.getResources().getIdentifier("btn_login", "id", activity.getPackageName());
        TextView accountView = root.findViewById(accountId);
        TextView passwordView = root.findViewById(passwordId);
        if (accountView == null || passwordView == null) {
            throw new IllegalStateException("no login form on " + activity.getClass().getName());
        }
        boolean held = holdFrames();
        try {
            for (View cover = coverOver(accountView); cover != null && cover.performClick(); cover = coverOver(accountView)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            releaseFrames(held);
        }
        accountView.setText(name);
        passwordView.setText(password);
        root.findViewById(loginId).performClick();
        return run(activity);
    }

    private static void write(Activity activity) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        List<String> texts = seenTexts(activity);
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("activity: " + activity.getClass().getName());
            for (String text : texts) {
                out.println("text: " + text);
            }
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // a shown dialog over the activity, in the middle of the screen
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Start: " + activity.getClass().getName() + " " + texts + " -> " + dir.getAbsolutePath());
    }

    /** The colour a user sees at a point of view (fractions of its width and height; outside it below 0 or above 1): its window drawn as screen.png is. */
    public static int drawnAt(View view, float x, float y) {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + (int) (view.getWidth() * x), at[1] + (int) (view.getHeight() * y));
    }

    /** Whether view shows whole: shown, laid out, and not cut off by its parents or the window. */
    public static boolean wholeOnScreen(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** How far apart in brightness (0 to 255) a user sees two points of view (as drawnAt). */
    public static int contrast(View view, float x1, float y1, float x2, float y2) {
        int a = drawnAt(view, x1, y1), b = drawnAt(view, x2, y2);
        return Math.abs(brightness(a) - brightness(b));
    }

    private static int brightness(int colour) {
        return (android.graphics.Color.red(colour) * 299 + android.graphics.Color.green(colour) * 587 + android.graphics.Color.blue(colour) * 114) / 1000;
    }

    /** The texts a user sees: the activity's (not those under a later full-screen view), then those of the shown dialogs. */
    public static List<String> seenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // what is under a later full-screen sibling is not seen
            for (int i = lastCover(group); i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** The index of the last child that fills the group and draws over it (those before it are not seen); 0 when none does. */
    private static int lastCover(ViewGroup group) {
        for (int i = group.getChildCount() - 1; i > 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && group.getWidth() > 0 && child.getWidth() == group.getWidth()
                    && child.getHeight() == group.getHeight() && child.getLeft() == 0 && child.getTop() == 0
                    && (child.getBackground() != null && child.getBackground().getOpacity() != android.graphics.PixelFormat.TRANSPARENT
                    || child instanceof android.widget.ImageView && ((android.widget.ImageView) child).getDrawable() != null)) {
                return i;
            }
        }
        return 0;
    }

    /** The view that covers view (a later full-screen sibling of it or of a parent, such as a guide page over the form); null when it is seen. */
    private static View coverOver(View view) {
        View over = null;
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup group = (ViewGroup) child.getParent();
            int cover = lastCover(group);
            if (cover > group.indexOfChild(child)) {
                over = group.getChildAt(cover);
            }
        }
        return over;
    }
}
