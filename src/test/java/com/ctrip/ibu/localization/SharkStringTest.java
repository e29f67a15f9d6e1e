package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;

import com.ctrip.ibu.localization.shark.SharkAttributesKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// the manifest's MainApplication joins the build with the start issue; until then a plain Application hosts this
@Config(application = android.app.Application.class)
public class SharkStringTest {

    @Before
    public void setUp() throws Exception {
        SharkTestSupport.initShark(false);
        SharkTestSupport.useLocale("en_US");
    }

    @Test
    public void getStringAnswersInTheCurrentLocaleWithArguments() {
        assertEquals("Hello", Shark.getString("key.corp.hello"));
        assertEquals("Welcome, Ann", Shark.getString("key.corp.welcome", "Ann"));

        SharkTestSupport.useLocale("zh_CN");
        assertEquals("你好", Shark.getString("key.corp.hello"));
        assertEquals("欢迎，Ann", Shark.getString("key.corp.welcome", "Ann"));
        SharkTestSupport.useLocale("en_US");
    }
}
