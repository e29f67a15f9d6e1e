package com.ctrip.ct;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ctrip.ct.corpfoundation.base.Env;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ct.debug.CorpDebugActivity;
import com.ctrip.ct.debug.CorpDebugAdapter;
import com.ctrip.ct.debug.DebugItem;
import com.ctrip.ct.debug.CorpDebugView;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.model.event.SwitchHomeTabEvent;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as the start command starts it (Start), signed in, and its debug menu reached as
 * a debug build reaches it: in debug mode every newer screen carries the floating Debug button, and
 * the hotel map a page opens is such a screen. A test's rule: started before each test, stopped after.
 */
public final class DebugMenuRun extends org.junit.rules.ExternalResource {
    public final Start app = new Start();
    public Activity top;

    @Override
    protected void before() throws Exception {
        app.startServers();
        CookieManager.getInstance().setCookie(app.backend.homeLocation(), "token=debug-run; path=/");
        top = app.launch(null);
    }

    @Override
    protected void after() {
        Env.isDebug = false;
        app.stopServers();
    }

    /** Runs the main looper, launching what the app starts, until done says so (or the time is up). */
    @SuppressWarnings("unchecked")
    public boolean until(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() == null) {
                    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                    next = info == null ? null : next.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
                }
                if (next != null) {
                    top = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

    public CorpDebugActivity openDebugMenu() throws Exception {
        // a debug build (MainApplication's setEnv turns it off at the start)
        Env.isDebug = true;
        EventBus.getDefault().post(new SwitchHomeTabEvent(1));
        until(() -> false, 100);
        WebView page = (WebView) ((WebViewComponent) ((HomeActivity) top).getCurrentWebView()).getWebView();
        ((LeomaInterface) shadowOf(page).getJavascriptInterface("LeomaCore")).Invoke("{\"Handler\":\"NativeScene.map\",\"InterAction\":1,"
                + "\"Data\":{\"longitude\":\"121.47\",\"latitude\":\"31.23\",\"title\":\"Hotel\"}}");
        until(() -> top instanceof HotelLocationActivity, 10000);
        find(top.getWindow().getDecorView(), CorpDebugView.class, null).performClick();
        until(() -> top instanceof CorpDebugActivity, 10000);
        return (CorpDebugActivity) top;
    }

    /** Scrolls the menu to the row with this title and taps it. */
    public void tapRow(Activity menu, String title) throws Exception {
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        List<DebugItem> rows = ((CorpDebugAdapter) list.getAdapter()).getMList();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getTitle().equals(title)) {
                list.scrollToPosition(i);
            }
        }
        until(() -> find(list, TextView.class, title) != null, 2000);
        ((View) find(list, TextView.class, title).getParent()).performClick();
    }

    /** The first view of the type (with the text, for a TextView) under root. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
