package ctrip.android.view.slideviewlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.PageShadow;
import com.ctrip.ct.Start;
import com.ctrip.ct.ui.activity.BusinessActivity;
import com.ctrip.ct.ui.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The login's site under the slider check: the login form's slider refuses a slide off its end and passes one to the end. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ManifestProcessShadow.class, PageShadow.class})
public class CheckLoginTest {

    @Rule
    public final Start app = new Start();

    @Test
    public void theLoginSliderRefusesASlideOffTheEndAndPassesOneToTheEnd() throws Exception {
        app.soa.riskCheck().checkBySlider("ct_login_m");
        Activity top = app.launch(null);
        View slider = top.findViewById(top.getResources().getIdentifier("slide_view", "id", top.getPackageName()));
        assertNotNull("the login form shows the slider", slider);
        int w = slider.getWidth(), h = slider.getHeight();

        // a quick flick that carries the finger well past the bar's end
        slide(slider, w / 3, w + 3 * h);
        Start.run(top);
        top = Start.logIn(top, "traveller", "corp-pass-1");
        assertTrue(String.valueOf(top), top instanceof BusinessActivity);
        assertFalse(app.backend.requests().contains("POST /m/AccountInfo/Login"));

        slide(slider, w / 3, 2 * w / 3, w - h / 2);
        Start.run(top);
        top = Start.logIn(top, "traveller", "corp-pass-1");
        assertTrue(app.backend.requests().contains("POST /m/AccountInfo/Login"));
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
    }

    /** A finger pressed on the handle (at the bar's start), moved through xs along the bar's middle and lifted. */
    private static void slide(View slider, int... xs) {
        long down = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        if (!slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, y, y, 0))) {
            return; // a view that declines the press gets no more of the gesture
        }
        for (int x : xs) {
            slider.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }
}
