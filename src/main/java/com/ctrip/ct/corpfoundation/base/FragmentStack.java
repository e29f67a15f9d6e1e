package com.ctrip.ct.corpfoundation.base;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered stack of the fragments one navigator shows, bottom first.
 */
public class FragmentStack {

    private final List<Fragment> stack = new ArrayList<>();

    public void push(Fragment fragment) {
        if (fragment != null) {
            stack.add(fragment);
        }
    }

    /** Removes the top entry. */
    public void pop() {
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
    }

    public void pop(int index) {
        if (index >= 0 && index < stack.size()) {
            stack.remove(index);
        }
    }

    public void pop(Fragment fragment) {
        stack.remove(fragment);
    }

    public void popAll() {
        stack.clear();
    }

    /** Removes the given fragments from the stack. */
    public void popAll(List<Fragment> fragments) {
        if (fragments != null) {
            stack.removeAll(fragments);
        }
    }

    public Fragment get(int index) {
        return index >= 0 && index < stack.size() ? stack.get(index) : null;
    }

    public Fragment curr() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public int size() {
        return stack.size();
    }

    /** A copy of the stack, bottom first. */
    public List<Fragment> all() {
        return new ArrayList<>(stack);
    }
}
