package com.ctrip.ct.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.ct.ManifestProcessShadow;
import com.ctrip.ct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import ctrip.android.basebusiness.env.Env;

/**
 * The debug menu's environment row opens the environment switch, which shows the current
 * environment and saves the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ManifestProcessShadow.class)
public class DebugEnterActivityTest {

    @Test
    public void theEnvironmentRowOpensTheSwitchThatSavesTheChosenEnvironment() {
        DebugEnterActivity menu = Robolectric.buildActivity(DebugEnterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = findText((ViewGroup) menu.findViewById(R.id.recyclerView), "环境切换");
        assertNotNull(row);
        row.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(DebugEnvActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());

        DebugEnvActivity env = Robolectric.buildActivity(DebugEnvActivity.class, next).setup().get();
        assertTrue(env.findViewById(R.id.prod).isSelected());
        env.findViewById(R.id.fat).performClick();
        assertEquals(Env.eNetworkEnvType.FAT, Env.getNetworkEnvType());
        assertTrue(env.findViewById(R.id.fat).isSelected());
        assertFalse(env.findViewById(R.id.prod).isSelected());
        env.findViewById(R.id.save).performClick();
        assertTrue(env.isFinishing());
    }

    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
