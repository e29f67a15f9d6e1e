/*
 * Declares update, finish and start hooks whose bodies are empty, so calling any of them does
 * nothing.
 */
package com.ctrip.ct.ui.widget;

import android.animation.ValueAnimator;

class Task {

    public void update(final ValueAnimator animator, final float pastTime) {
    }

    public void finish() {
    }

    public void start() {
    }
}
