/*
 * A PopupWindow that wraps its content in a BubbleRelativeLayout and places it beside an anchor
 * view, with the bubble's leg pointing back at the anchor. setBubbleView must be called before any
 * show call, because show uses bubbleView and measures the content view. show toggles: calling it
 * while the popup is visible dismisses it instead.
 */
package com.ctrip.ct.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ctrip.ct.corpfoundation.utils.ConvertUtils;
import com.ctrip.ct.ui.widget.BubbleRelativeLayout.BubbleLegOrientation;

public class BubblePopupWindow extends PopupWindow {

    private BubbleRelativeLayout bubbleView;

    private Context context;

    /**
     * The popup takes focus and may draw past the screen edge because clipping is off.
     * ColorDrawable(0) is a fully transparent background.
     */
    public BubblePopupWindow(Context context) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public int getMeasureHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural size,
        // whatever width and height the window was given.
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    public int getMeasuredWidth() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredWidth();
    }

    public void setBubbleView(View view) {
        // Content that is not already a bubble is wrapped in a new transparent bubble layout, so
        // bubbleView is set after either branch.
        if (view instanceof BubbleRelativeLayout) {
            bubbleView = (BubbleRelativeLayout) view;
            setContentView(bubbleView);
        } else {
            bubbleView = new BubbleRelativeLayout(context);
            bubbleView.setBackgroundColor(Color.TRANSPARENT);
            bubbleView.addView(view);
            setContentView(bubbleView);
        }
    }

    /**
     * Replaces the wrap-content size set in the constructor; the measure helpers do not use it.
     */
    public void setParam(int width, int height) {
        setWidth(width);// 设置弹出窗口的宽
        setHeight(height);// 设置弹出窗口的高
    }

    public void show(View v) {
        // The default offset puts the leg at the middle of the measured width, so a 200 px wide
        // bubble gets offset 100.
        show(v, Gravity.TOP, getMeasuredWidth() / 2);
    }

    public void show(View v, int gravity) {
        show(v, gravity, getMeasuredWidth() / 2);
    }

    public void show(View v, int gravity, final float offset) {

        // The leg points opposite the gravity, toward the anchor: a popup on the LEFT gets its leg
        // on the RIGHT. Any gravity other than these four keeps LEFT and matches no case in the
        // positioning switch, so nothing is shown.
        BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;

        if (!isShowing()) {
            switch (gravity) {
                case Gravity.LEFT:
                    orientation = BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.RIGHT:
                    orientation = BubbleLegOrientation.LEFT;
                    break;
                case Gravity.BOTTOM:
                    orientation = BubbleLegOrientation.TOP;
                    break;
                case Gravity.TOP:
                    orientation = BubbleLegOrientation.BOTTOM;
                    break;
            }
            bubbleView.setBubbleParams(orientation, offset);

            int[] location = new int[2];
            // The anchor's top-left corner in screen coordinates drives the LEFT, RIGHT and TOP
            // placements.
            v.getLocationOnScreen(location);

            switch (gravity) {
                case Gravity.LEFT:
                    // The popup's right edge meets the anchor's left edge. y is raised by half the
                    // anchor height, so an anchor at y 500 and 80 px tall gives y 460.
                    showAtLocation(v, Gravity.NO_GRAVITY, location[0] - getMeasuredWidth(), location[1] - v.getHeight() / 2);
                    break;
                case Gravity.RIGHT:
                    showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] - v.getHeight() / 2);
                    break;
                case Gravity.BOTTOM:
                    // BOTTOM drops below the anchor, shifted left by the measured width minus
                    // horizontal padding minus 16 dp. Example: width 300, padding 20+20 and 16 dp
                    // = 48 px give an x offset of -212.
                    showAsDropDown(v, -(getMeasuredWidth() - bubbleView.getPaddingLeft() - bubbleView.getPaddingRight() - ConvertUtils.dipToPx(16.0F)), 0);
                    break;
                case Gravity.TOP:
                    // The popup's bottom edge sits on the anchor's top edge, and its left edge
                    // lines up with the anchor's.
                    showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - getMeasureHeight());
                    break;

            }

        } else {
            dismiss();
        }
    }
}
