package com.ctrip.ubt.mobile;

import android.app.Activity;
import android.view.MotionEvent;

import com.ctrip.fx.ubt.missile.client.MethodWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the taps of a screen: before() notes where a touch went down, after() queues a click
 * event once the matching touch went up on the same screen.
 */
public class UBTUserActionTracker implements MethodWrapper {

    @Override
    public Map<String, Object> before(Object... args) {
        Map<String, Object> state = new HashMap<String, Object>();
        if (args.length >= 2 && args[1] instanceof MotionEvent) {
            MotionEvent ev = (MotionEvent) args[1];
            state.put("action", ev.getActionMasked());
            state.put("x", ev.getRawX());
            state.put("y", ev.getRawY());
        }
        return state;
    }

    @Override
    public void after(Map<String, Object> beforeResult, Object result, Object... args) {
        if (beforeResult == null || !Integer.valueOf(MotionEvent.ACTION_UP).equals(beforeResult.get("action"))) return;
        Map<String, Object> data = new HashMap<String, Object>(beforeResult);
        if (args.length >= 1 && args[0] instanceof Activity) data.put("page", args[0].getClass().getName());
        data.put("handled", result);
        UBTMobileAgent.getInstance().sendEvent("c_touch", "control", "click", data);
    }
}
