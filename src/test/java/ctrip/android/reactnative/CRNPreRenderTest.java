/*
 * Robolectric tests drive the pre-render activity and the IP settings screen against a stub host
 * configuration. Before each test, setUp puts the Robolectric application into the foundation
 * context holder and initializes CRNConfig with HostConfig, so the activities built afterwards
 * find a host to query. HostConfig answers with empty lists, empty strings and no current
 * activity. Its activity shadow records each resume in shadowEvents, which the first test reads to
 * tell whether the page has resumed. The pre-render test moves the paused main looper forward by
 * fixed durations to step through the delay and then the slide-in.
 */
package ctrip.android.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CRNPreRenderTest {
    /**
     * Filled only by the shadow that HostConfig hands out. JUnit builds a new test object for each
     * test method, so the list starts empty in every test.
     */
    private final List<String> shadowEvents = new ArrayList<>();

    /**
     * A non-static inner class, so the shadow it creates can append to the enclosing test's
     * shadowEvents list.
     */
    private class HostConfig implements CRNConfig.CRNContextConfig {
        public Activity getCurrentActivity() { return null; }
        public Application getApplication() { return RuntimeEnvironment.getApplication(); }
        public boolean hasResumedActivity() { return false; }
        public Map<String, String> getDeviceInfo() { return new HashMap<>(); }
        public void logMarketPagePerformance(String errorLevel, String errorMsg, Map<String, String> extraInfo) { }
        public CRNChannelEnv.ChannelInfo getChannelInfo() { return new CRNChannelEnv.ChannelInfo(); }
        /**
         * Each call builds a new anonymous shadow. Only onResume is overridden, so "resume" is the
         * only event that can ever be recorded.
         */
        public CRNActivityShadow getCRNActivityShadow() {
            return new CRNActivityShadow() {
                @Override
                public void onResume(CRNBaseActivity activity) {
                    shadowEvents.add("resume");
                }
            };
        }
        public List<NativeModule> getExtNativeModules(ReactApplicationContext context) { return new ArrayList<>(); }
        public List<CRNPlugin> getExtCRNPlugins() { return new ArrayList<>(); }
        public List<ViewManager> getExtViewManagers(ReactApplicationContext context) { return new ArrayList<>(); }
        public List<ReactPackage> getExtReactPackages() { return new ArrayList<>(); }
        public String renderABType() { return ""; }
        public String getSubEnv() { return ""; }
        public boolean needClearViewsWhenDestory() { return true; }
        public boolean needHookResource() { return false; }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // Runs again before every test, so each activity under test sees this test object's
        // HostConfig and its own shadowEvents list.
        CRNConfig.init(new HostConfig(), null, null);
    }

    @Test
    public void preRenderedPageWaitsOffScreenForItsDelayThenSlidesInAndResumes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRNPreRenderActivity.class);
        intent.putExtra(CRNBaseActivity.COMPONENT_NAME_KEY,
                new CRNURL("/rn_Corp/_crn_config?CRNModuleName=Corp&preRenderDelayMS=500&slidingFromBottom=YES"));
        // setup() takes the activity through create, start and resume. The shadow's resume is
        // still not recorded after it, because the pre-render delay holds that event back.
        CRNPreRenderActivity activity = Robolectric.buildActivity(CRNPreRenderActivity.class, intent).setup().get();

        assertEquals(500, activity.getPreRenderDelayMS());
        assertTrue(activity.isPreRendering());
        // Sliding from the bottom puts the container below the screen as a positive Y translation,
        // while X stays at zero.
        assertTrue(activity.mCRNContainerLayout.getTranslationY() > 0);
        assertEquals(0f, activity.mCRNContainerLayout.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, activity.mTransparentView.getVisibility());
        assertFalse(shadowEvents.contains("resume"));

        // The paused main looper runs posted tasks only when its clock advances. Moving it 500 ms
        // reaches the delay, which ends pre-rendering and records exactly one resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isPreRendering());
        assertTrue(activity.getRealPreRenderDelayMS() >= 0);
        assertEquals(1, shadowEvents.size());
        // A further second lets the slide-in finish, which brings the Y translation back to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0f, activity.mCRNContainerLayout.getTranslationY(), 0f);
    }

    @Test
    public void pageWithoutUrlIsNotPreRendered() {
        // With no intent and so no URL, the delay reads -1 and the container load is flagged as an
        // error.
        CRNPreRenderActivity activity = Robolectric.buildActivity(CRNPreRenderActivity.class).setup().get();
        assertEquals(-1, activity.getPreRenderDelayMS());
        assertTrue(activity.mLoadContainerError);
    }

    @Test
    public void ipSettingScreenSavesTheLogServerAndSwitch() {
        CRNSettingCtripIpActivity activity = Robolectric.buildActivity(CRNSettingCtripIpActivity.class).setup().get();
        // Idles the main looper so the fragment transaction posted during setup is committed
        // before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SettingRemoteLogFragment_crn"));
        ((EditText) activity.findViewById(R.id.remote_log_server_edit)).setText("ws://127.0.0.1:5389");
        ((CheckBox) activity.findViewById(R.id.remote_log_open_check)).setChecked(true);
        ((Button) activity.findViewById(R.id.remote_log_save_btn)).performClick();
        // The save click must write the typed server under "ws-debug-server" and turn the static
        // log switch on from the checked box.
        assertEquals("ws://127.0.0.1:5389", SharedPreferenceUtil.get(RuntimeEnvironment.getApplication(), "ws-debug-server", ""));
        assertTrue(SettingRemoteLogFragment.isLogOpen());
    }
}
