// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): no map engine, no drawing; the map
// keeps the overlays added to it, and the route types hold the data set on them.
package com.baidu.mapapi.animation;

public abstract class Animation {
    private AnimationListener listener;

    public enum RepeatMode {
        RESTART
    }

    public void setDuration(long duration) {
    }

    public void setRepeatMode(RepeatMode mode) {
    }

    public void setRepeatCount(int count) {
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Runs the listener's start and end at once. */
    public void finish() {
        if (listener != null) {
            listener.onAnimationStart();
            listener.onAnimationEnd();
        }
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}
