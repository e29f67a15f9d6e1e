package com.ctrip.ct.corpfoundation.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own record of its open activities, oldest first. The application's lifecycle callbacks
 * push and pop it through CorpActivityNavigator.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> stack = new ArrayList<>();

    public static synchronized ActivityStack Instance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * A copy of the stack, oldest first; callers may reorder it freely.
     */
    public List<Activity> all() {
        return new ArrayList<>(stack);
    }

    public Activity curr() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity get(int index) {
        return index >= 0 && index < stack.size() ? stack.get(index) : null;
    }

    public int getSize() {
        return stack.size();
    }

    public int size() {
        return stack.size();
    }

    public int indexOf(Activity activity) {
        return stack.indexOf(activity);
    }

    public void push(Activity activity) {
        if (activity != null) {
            stack.add(activity);
        }
    }

    /**
     * Removes the entry at index from the record only; the activity itself is left running.
     */
    public void pop(int index) {
        if (index >= 0 && index < stack.size()) {
            stack.remove(index);
        }
    }

    /**
     * Removes the activity and finishes it, without the transition when animated is false.
     */
    public void pop(Activity activity, boolean animated) {
        if (activity == null) {
            return;
        }
        stack.remove(activity);
        finish(activity, animated);
    }

    public void popAll() {
        List<Activity> all = all();
        stack.clear();
        for (Activity activity : all) {
            finish(activity, false);
        }
    }

    public void popAllExcept(Activity keep) {
        for (Activity activity : all()) {
            if (activity != keep) {
                pop(activity, false);
            }
        }
    }

    /**
     * Pops from the top until an activity of the given class is on top (or the stack is empty).
     */
    public void popAllUntilTheOneClass(Class<?> cls) {
        while (!stack.isEmpty() && !cls.isInstance(curr())) {
            pop(curr(), false);
        }
    }

    public boolean exist4Class(Class<?> cls) {
        return existCount4Class(cls) > 0;
    }

    public int existCount4Class(Class<?> cls) {
        int count = 0;
        for (Activity activity : stack) {
            if (cls != null && cls.isInstance(activity)) {
                count++;
            }
        }
        return count;
    }

    private static void finish(Activity activity, boolean animated) {
        if (!activity.isFinishing()) {
            activity.finish();
            if (!animated) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
