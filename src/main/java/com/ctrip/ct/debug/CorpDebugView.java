/*
 * A draggable TextView added to an activity's decor view. showDebugView attaches it once, at the
 * right edge and vertically centred. onTouchEvent moves it by setting its translation from raw
 * screen coordinates. A tap that did not become a drag reaches the click listener, which starts
 * the debug menu activity by class name.
 */
package com.ctrip.ct.debug;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The floating "Debug" button debug builds put on every screen (common.BaseCorpActivity): it can
 * be dragged, and a tap opens the debug menu (CorpDebugActivity).
 */
public class CorpDebugView extends TextView {
    /**
     * Named as a string and started by class name; if no such activity is present, the start fails
     * and the exception is caught.
     */
    private static final String DEBUG_ACTIVITY = "com.ctrip.ct.debug.CorpDebugActivity";

    private final Activity activity;
    private float downX, downY, startX, startY;
    private boolean dragged;

    public CorpDebugView(Activity activity) {
        super(activity);
        this.activity = activity;
        setId(View.generateViewId());
        setText("Debug");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC19A0F0);
        // 8dp horizontal and 4dp vertical padding in pixels: density 2.0 gives 16 and 8.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDebugMenu();
            }
        });
    }

    public void showDebugView() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Already attached, so repeated calls add the view only once.
        if (getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        decor.addView(this, params);
    }

    private void openDebugMenu() {
        // Does nothing while the debug menu itself is the host activity.
        if (activity.getClass().getName().equals(DEBUG_ACTIVITY)) {
            return;
        }
        try {
            activity.startActivity(new Intent().setClassName(activity, DEBUG_ACTIVITY));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the translation moves the view under the
                // finger, which would shift view-relative coordinates.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // The threshold sums both axes in pixels: moving 6 right and 5 down gives 11,
                // enough to count as a drag.
                if (Math.abs(dx) + Math.abs(dy) > 10) {
                    dragged = true;
                }
                setTranslationX(startX + dx);
                setTranslationY(startY + dy);
                break;
            default:
                break;
        }
        // Once dragged, TextView's own handling is skipped for the rest of the gesture, so lifting
        // the finger fires no click; before the threshold, super still sees each event.
        return dragged || super.onTouchEvent(event);
    }
}
