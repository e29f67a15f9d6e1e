/*
 * Builds CtripTitleViewV2 inside a bare Activity and checks how it is styled from XML attributes
 * and from setNavBarStyle, and what its left button does with and without a listener. Each test
 * points FoundationContextHolder at the app before creating the bar.
 */
package ctrip.android.basebusiness.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtripTitleViewV2Test {

    @Test
    public void attributesFillTheBarAndTheLeftButtonCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.setContext(activity.getApplication());
        // Attributes go in through Robolectric's attribute set builder: the title text, the white
        // theme, and icon codes for the left button and the first right button.
        CtripTitleViewV2 bar = new CtripTitleViewV2(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titlev2_text, "Orders")
                .addAttribute(R.attr.titlev2_theme, "white")
                .addAttribute(R.attr.titlev2_btn_left_iconfontcode, "B")
                .addAttribute(R.attr.titlev2_btn_right1_iconfontcode, "S")
                .build());

        TextView title = bar.findViewById(R.id.common_titleview_text);
        assertEquals("Orders", title.getText().toString());
        // The white theme gives a white bar background with a dark title of 0xFF333333.
        assertEquals(0xFF333333, title.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) bar.findViewById(R.id.common_ctrip_titleviewv2_content).getBackground()).getColor());
        // Giving the first right button an icon code makes that button visible.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.common_titleview_btn_right1_iconfont).getVisibility());

        final AtomicInteger clicks = new AtomicInteger();
        bar.setLeftImgClickListener(new CtripTitleViewV2.OnTitleViewClickListener() {
            public void onClick() {
                clicks.incrementAndGet();
            }
        });
        // performClick returns true because a click listener is attached, and the bar forwards the
        // click to the listener set here exactly once.
        assertTrue(bar.findViewById(R.id.common_titleview_btn_left_iconfont).performClick());
        assertEquals(1, clicks.get());
    }

    @Test
    public void withoutAListenerTheLeftButtonGoesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.setContext(activity.getApplication());
        CtripTitleViewV2 bar = new CtripTitleViewV2(activity);
        // The bar is put into the activity's content before the click, and the click leaves the
        // activity finishing.
        activity.setContentView(bar);

        assertTrue(bar.findViewById(R.id.common_titleview_btn_left_iconfont).performClick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownThemeFallsBackToBlue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoundationContextHolder.setContext(activity.getApplication());
        CtripTitleViewV2 bar = new CtripTitleViewV2(activity);
        // "purple" is not a known theme, so the bar falls back to a 0xFF099FDE background with a
        // white title.
        bar.setNavBarStyle("purple", activity);

        assertEquals(0xFF099FDE, ((ColorDrawable) bar.findViewById(R.id.common_ctrip_titleviewv2_content).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) bar.findViewById(R.id.common_titleview_text)).getCurrentTextColor());
    }
}
