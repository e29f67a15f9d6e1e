package ctrip.android.basebusiness.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shakes a view: it swings about its centre, rotateDegree to each side, over duration ms,
 * repeated repeatCount more times.
 */
public class CtripSharkAnimation extends Animation {
    private final View target;
    private float rotateDegree = 5;

    public CtripSharkAnimation(View target, long duration, int repeatCount) {
        this.target = target;
        setDuration(duration);
        setRepeatCount(repeatCount);
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float angle = (float) (rotateDegree * Math.sin(interpolatedTime * 2 * Math.PI));
        t.getMatrix().setRotate(angle, target.getWidth() / 2f, target.getHeight() / 2f);
    }
}
