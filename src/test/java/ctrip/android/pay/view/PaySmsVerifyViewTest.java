/*
 * Builds the SMS code view on a bare Robolectric activity and moves the main looper's clock to
 * walk its countdown. The first start disables the button and shows the seconds left ahead of the
 * retry text, and a second start during the count returns false. After 59 seconds of idling in
 * all, the button is enabled again with the get-code text and takes a new start.
 */
package ctrip.android.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ctrip.android.pay.R;

/**
 * The SMS code button counts down from 60 once a code is asked for, refuses a second start while
 * it runs, and offers a new code when the count reaches 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaySmsVerifyViewTest {

    @Test
    public void countdownBlocksResendUntilItEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaySmsVerifyView view = new PaySmsVerifyView(activity);
        TextView button = view.findViewById(R.id.tvGetVerifyCode);
        String retry = activity.getString(R.string.pay_sms_title_retry);

        assertTrue(view.startVerifyCodeTimer());
        assertFalse(button.isEnabled());
        assertEquals("59" + retry, button.getText().toString());
        // The refused second start does not reset the count, which is why ten more seconds still
        // reads 49 and not 50.
        assertFalse(view.startVerifyCodeTimer());

        // Each second idled takes one off the label, so 10 seconds moves it from 59 to 49.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("49" + retry, button.getText().toString());

        // 10 + 49 = 59 seconds idled brings the count to 0, where the button turns back to the
        // get-code label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.pay_get_verify_code), button.getText().toString());
        // Once the count has ended, a start is taken again and returns true.
        assertTrue(view.startVerifyCodeTimer());
    }
}
