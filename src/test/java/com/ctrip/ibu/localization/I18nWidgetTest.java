/*
 * Checks that Shark's text widgets translate the key given as their text or hint attribute when
 * they are constructed. A sharkApplicationId attribute makes the lookup use that app id instead of
 * the default. Setting a key with arguments later formats it in the locale current at that moment,
 * while text that is no key is shown as given.
 */
package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import com.ctrip.ibu.localization.shark.widget.I18nButton;
import com.ctrip.ibu.localization.shark.widget.I18nEditText;
import com.ctrip.ibu.localization.shark.widget.I18nTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class I18nWidgetTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Shark starts non-debug in English. The theme is set on the activity because every widget
        // below is built with it as context.
        SharkTestSupport.initShark(false);
        SharkTestSupport.useLocale("en_US");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        // The current locale is process-wide, so a test that switches to German must not leave it
        // set for the next one.
        SharkTestSupport.useLocale("en_US");
    }

    @Test
    public void widgetsShowTheTranslationOfTheirKeyAttribute() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "key.corp.hello").build();
        I18nTextView textView = new I18nTextView(activity, attrs);
        assertEquals("Hello", textView.getText().toString());
        assertEquals("key.corp.hello", textView.getI18nKey());

        AttributeSet withAppId = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "key.duration.space")
                .addAttribute(R.attr.sharkApplicationId, "6002").build();
        // Under app id 6002 this key resolves to SPACE, and the button keeps the id exactly as
        // given.
        I18nButton button = new I18nButton(activity, withAppId);
        assertEquals("6002", button.getSharkApplicationId());
        assertEquals("SPACE", button.getText().toString());

        AttributeSet hint = Robolectric.buildAttributeSet().addAttribute(android.R.attr.hint, "key.corp.hello").build();
        I18nEditText editText = new I18nEditText(activity, hint);
        editText.invalidate();
        assertEquals("Hello", editText.getHint().toString());
    }

    @Test
    public void settingAKeyLaterTranslatesInTheCurrentLocale() {
        SharkTestSupport.useLocale("de_DE");
        I18nTextView textView = new I18nTextView(activity);
        textView.setText("key.corp.welcome", "Ann");
        assertEquals("Willkommen, Ann", textView.getText().toString());
        // A string that is no key is set unchanged and replaces the earlier translation.
        textView.setText("plain text");
        assertEquals("plain text", textView.getText().toString());
    }
}
