/*
 * Drives a swipe-back gesture over two views: the current view follows the finger, and the view
 * behind it moves at half that rate from half a width off to the left. prepareTransAction must run
 * first to capture both views and the width. sliding is then fed each move event, and endSlide
 * picks cancel or commit, animates to rest, reports the choice and resets both translations. The
 * sliding flag guards against starting twice.
 */
package com.ctrip.ct.model.dispatcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.MotionEvent;
import android.view.View;

import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.model.protocol.OnAnimeFinishListener;

/**
 * @ClassName: FollowToSildeView
 * @Description: 强类型控件的跟手滑动管理类
 */
@TargetApi(11)
public class FollowToSildeView {

    /**
     * Width of the current view, taken in prepareTransAction; every clamp, duration and the cancel
     * threshold depend on it.
     */
    private long       viewWidth;
    /**
     * Raw screen X of the previous event, so each move applies only the delta since then.
     */
    private float      mTransX;
    private boolean     sliding = false;
    private View        backView;
    private View        currentView;

    /**
     * @param startX         开始滑动点相对应的x坐标
     * @param valueAnimator  取消滑动素材
     * @description:	取消滑动的视觉动画
     */
    private void cancelSlide(final float startX, ValueAnimator valueAnimator) {
        // Duration scales with the distance left: width 900 and startX 300 give 300*300/900 = 100
        // ms.
        valueAnimator.setFloatValues(startX, 0);
        valueAnimator.setDuration((long) (300 * startX / viewWidth));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                currentView.setTranslationX(value);
                backView.setTranslationX(-viewWidth / 2 + value / 2);
            }
        });
        valueAnimator.start();
    }

    /**
     * @param startX         开始滑动点相对应的x坐标
     * @param valueAnimator  提交滑动素材
     * @description:	提交滑动的视觉动画
     */
    private void commitSlide(final float startX, ValueAnimator valueAnimator) {
        valueAnimator.setFloatValues(startX, viewWidth);
        // Width 900 and startX 300 give 300*600/900 = 200 ms.
        valueAnimator.setDuration((long) (300 * (viewWidth - startX) / viewWidth));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                currentView.setTranslationX(value);
                backView.setTranslationX(-viewWidth / 2 + value / 2);
            }
        });
        valueAnimator.start();
    }

    /**
     * @param event     方法中的event参数
     * @param listener  结束之后，提交滑动的回调
     * @description:	结束滑动，根据当前偏移量确定是取消滑动还是提交滑动
     */
    public boolean endSlide(MotionEvent event, final OnAnimeFinishListener listener) {
        float translationX = currentView.getTranslationX();
        // Clamped so the start point never lies beyond the commit target, which keeps the commit
        // duration from going negative.
        if (translationX > viewWidth) {
            translationX = viewWidth;
        }
        final float startX = translationX;
        boolean result = false;
        // The initial 1 to 0 range is replaced by setFloatValues in cancelSlide or commitSlide.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Repeats the cancel test below on the same startX, so the listener receives true
                // exactly when the commit branch ran.
                boolean willCancel = viewWidth > startX * 3 ? true : false;
                if (listener != null) {
                    listener.onFinish(!willCancel);
                }

                // Both translations are reset to 0 on the UI thread 100 ms later, after the
                // listener has run.
                CorpTaskDispatcher.runOnUIThread( new Runnable() {
                    @Override
                    public void run() {
                        currentView.setTranslationX(0);
                        backView.setTranslationX(0);
                    }

                }, 100);

            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        // Cleared before the animation starts, so isSliding is false while the settle animation
        // runs.
        sliding = false;
        // 判断是取消还是提交
        if (viewWidth > startX * 3) {
            cancelSlide(startX, valueAnimator);
            result = false;
        } else {
            commitSlide(startX, valueAnimator);
            result = true;
        }

        return result;
    }

    public boolean isSliding() {
        return sliding;
    }

    /**
     * @return boolean
     * @Title: prepareTransAction
     * @description:	设置当前页和后滑页的视图对象，并且初始化宽度和偏移值
     */
    public boolean prepareTransAction(View backView, View currentView, MotionEvent event) {
        // A call while already sliding clears the flag and returns false without touching any
        // view.
        if (sliding) {
            sliding = false;
            return false;
        } else {
            sliding = true;
            this.currentView = currentView;
            this.backView = backView;
            viewWidth = this.currentView.getWidth();
            // Long division: a width of 1001 puts the back view at -500.
            backView.setTranslationX(-viewWidth / 2);
            mTransX = event.getRawX();

            return true;
        }
    }

    /**
     * @param event
     * @Title: sliding
     * @description:	滑动程序在应用中的解耦方法，通过将事件交给视觉封装类进行处理
     */
    public void sliding(MotionEvent event) {
        float offset = event.getRawX();
        // Width 1000, current at 200, back at -400, finger moves 40 right: current goes to 240 and
        // back to -380.
        float currentMoveX = currentView.getTranslationX() + offset - mTransX;
        float backMoveX = backView.getTranslationX() + (offset - mTransX) / 2;

        // The clamps pin both views at their start or end positions so neither passes the edges.
        if (currentMoveX <= 0) {
            currentView.setTranslationX( 0);
            backView.setTranslationX(-viewWidth / 2);

        } else if (currentMoveX >= viewWidth) {
            currentView.setTranslationX( viewWidth);
            backView.setTranslationX( 0);

        } else {
            currentView.setTranslationX( currentMoveX);
            backView.setTranslationX(  backMoveX);
        }

        // Updated even when clamped, so motion beyond an edge is discarded rather than stored.
        mTransX = offset;
    }

}
