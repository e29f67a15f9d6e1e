/*
 * Shows the pay test settings fragment inside a FrameLayout built in code, which needs a generated
 * id so the transaction can target it.
 */
package ctrip.android.pay.view.test;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The page of the pay test settings (Bus "payment/startTestActivity", test environments only).
 */
public class SettingCtripPayTestActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.view.View.generateViewId());
        setContentView(content);
        // A restored activity gets its fragment back from the saved state; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new SettingCtripPayTestFragment()).commit();
        }
    }
}
