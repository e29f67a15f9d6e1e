package com.ctrip.ct;

import android.app.Activity;

import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.SharkAttributesKey;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shark from the app's start on a Chinese (PRC) device: initShark picks the IBU locale from the
 * app language, the start-up update fetches the service's new translations, Shark answers in it,
 * and the home tab's script gets the same through the RN l10n module.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class}, qualifiers = "zh-rCN")
public class SharkStartTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void sharkAnswersInTheAppLanguageFromTheStartAndToTheHomeTabScript() throws Exception {
        // a translation the Shark service holds for the app (its app id as the build sets it)
        long added = System.currentTimeMillis();
        app.shark.putTranslation("YOUR_SHARK_APP_ID", "zh_CN", "key.corp.start.notice", "欢迎出行");
        Activity top = Start.logIn(app.launch(null), "traveller", "corp-pass-1");
        assertTrue(top instanceof HomeActivity);
        assertEquals("zh_CN", IBULocaleManager.getInstance().getCurrentLocale().getLocale());
        assertEquals("你好", Shark.getString("key.corp.hello", new HashMap<SharkAttributesKey, Object>()));
        // the app's own start-up update fetched it from the Shark service: the locale is at its version
        assertTrue(Long.parseLong(Shark.getUpdateComponent().getActionVersion("zh_CN")) >= added);

        CatalystInstance js = CrnStartTest.homeTab(top).getReactInstanceManager().getCatalystInstance();
        js.callNativeModule("IBURNL10nPlugin", "getCurrentLocale", CrnStartTest.map(), 3);
        assertEquals("zh_CN", ((ReadableMap) js.getInvokedCallback(3).get(1)).getString("locale"));
        js.callNativeModule("IBURNL10nPlugin", "getString",
                CrnStartTest.map("key", "key.corp.welcome", "holderValues", Arrays.asList("Ann")), 4);
        assertEquals("欢迎，Ann", js.getInvokedCallback(4).get(1));
    }
}
