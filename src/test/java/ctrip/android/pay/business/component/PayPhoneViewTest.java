package ctrip.android.pay.business.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone row shows a saved number starred and grouped while it can't be edited, yet hands back
 * the real number; once editing is on, typed digits are grouped 3-4-4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayPhoneViewTest {

    @Test
    public void savedNumberIsMaskedAndTypedNumberIsGrouped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayPhoneView view = new PayPhoneView(activity, "手机号");

        view.setEditTextValue("13812345678");
        assertEquals("138 **** 5678", view.getPayEditText().getEditorText());
        assertEquals("13812345678", view.getEditTextValue());

        view.setEditTextEnable(true, true);
        view.clearEditText();
        view.getmEditText().setText("1391234");
        assertEquals("139 1234", view.getEditTextValue());
        view.getmEditText().append("5678");
        assertEquals("139 1234 5678", view.getEditTextValue());
    }
}
