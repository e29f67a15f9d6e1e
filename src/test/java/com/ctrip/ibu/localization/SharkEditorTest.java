/*
 * Runs Shark in debug mode and checks the editing tools it offers there. Keys absent from the
 * store are answered from the dev file. With the float view open, each translated string carries a
 * tag. SharkEditViewHandler uses that tag to map views back to keys, strip the tag, and open an
 * editor dialog for the touched view.
 */
package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.ibu.localization.shark.sharkeditor.SharkEditViewHandler;
import com.ctrip.ibu.localization.shark.sharkeditor.SharkEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class SharkEditorTest {

    @Before
    public void setUp() throws Exception {
        SharkTestSupport.initShark(true);
        SharkTestSupport.useLocale("en_US");
    }

    @After
    public void tearDown() {
        // The SharkEditor instance is shared, so the float view is closed after each test to keep
        // tagging out of other tests.
        SharkEditor.Companion.getInstance().setFloatViewOpen(false);
    }

    @Test
    public void debugBuildsAnswerKeysMissingFromTheStoreFromTheDevFile() {
        assertEquals("Draft:\nnot yet translated", Shark.getString("key.corp.draft"));
    }

    @Test
    public void aTouchedTranslatedTextOpensTheEditorForItsKeyAndPreviewsTheEdit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SharkEditor.Companion.getInstance().setFloatViewOpen(true);
        String tagged = Shark.getString("key.corp.hello");
        // With the float view open, the value gets a suffix of #{, digits and }, which is what
        // marks it for the handler below.
        assertTrue(tagged, tagged.matches("Hello#\\{\\d+\\}"));

        LinearLayout root = new LinearLayout(activity);
        TextView textView = new TextView(activity);
        textView.setText(tagged);
        // A fixed 300 by 100 size gives the view an area to hit. Idling the looper lets layout
        // run, so the view's screen location is known.
        root.addView(textView, new LinearLayout.LayoutParams(300, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        SharkEditViewHandler handler = new SharkEditViewHandler(activity, root);
        // Collection strips the tags from the collected views; the looper is advanced 600 ms
        // before the text reads as plain Hello.
        handler.collectAndResetViews(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Hello", textView.getText().toString());

        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        // A down event 10 pixels inside the view's top-left corner opens the dialog for that view.
        // The dialog shows its key, the default app id 37 and the current value.
        handler.onTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, location[0] + 10, location[1] + 10, 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("key.corp.hello", ((TextView) dialog.findViewById(R.id.tvSharkKey)).getText().toString());
        assertEquals("37", ((TextView) dialog.findViewById(R.id.tvAppId)).getText().toString());
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.etContent)).getText().toString());

        ((EditText) dialog.findViewById(R.id.etContent)).setText("Hi there");
        // Preview writes the edited content straight into the touched view.
        dialog.findViewById(R.id.btnPreview).performClick();
        assertEquals("Hi there", textView.getText().toString());
    }
}
