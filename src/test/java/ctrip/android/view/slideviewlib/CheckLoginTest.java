package ctrip.android.view.slideviewlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckLoginTest {

    /** The risk check's keys are not in this source: the check fails at once and never passes. */
    @Test
    public void withoutKeysTheRiskCheckFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        CheckLogin.getInstance(activity).goToCheckLogin(new CheckLogin.CheckLoginListener() {
            @Override
            public void onSuccess(String msg) {
                answers.add("success");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail");
            }
        }, null);
        assertEquals(1, answers.size());
        assertEquals("fail", answers.get(0));
    }
}
