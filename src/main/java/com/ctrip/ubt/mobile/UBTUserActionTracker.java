package com.ctrip.ubt.mobile;

import android.view.MotionEvent;

import com.ctrip.fx.ubt.missile.client.MethodWrapper;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * Wraps Activity.dispatchTouchEvent(ev): before() notes the page and the touch, after() records a
 * tap (a handled ACTION_UP) as the last user action.
 */
public class UBTUserActionTracker implements MethodWrapper {
    private static volatile String lastAction;

    public static String getLastAction() {
        return lastAction;
    }

    @Override
    public Map<String, Object> before(Object... args) {
        Map<String, Object> info = new HashMap<>();
        if (args.length > 0 && args[0] != null) {
            info.put("page", args[0].getClass().getName());
        }
        if (args.length > 1 && args[1] instanceof MotionEvent) {
            MotionEvent ev = (MotionEvent) args[1];
            info.put("action", ev.getActionMasked());
            info.put("x", ev.getX());
            info.put("y", ev.getY());
        }
        return info;
    }

    @Override
    public void after(Map<String, Object> before, Object returnValue, Object... args) {
        if (before == null || !Boolean.TRUE.equals(returnValue)) {
            return;
        }
        Object action = before.get("action");
        if (action instanceof Integer && (Integer) action == MotionEvent.ACTION_UP) {
            lastAction = "tap " + before.get("page") + " @" + before.get("x") + "," + before.get("y");
            LogUtil.d("UBTUserActionTracker", lastAction);
        }
    }
}
