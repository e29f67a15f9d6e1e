/*
 * Maps a NavigationType to a two-element array of animator resource ids, through one lazily
 * created shared instance. When Config.Animated is false, every type is treated as none and the
 * result is null. Callers must therefore handle a null array.
 */
package com.ctrip.ct.leoma.model;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.leoma.R;

public class TransitionAnimationGenerator {
    private static TransitionAnimationGenerator instance = null;

    private TransitionAnimationGenerator() {
    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static TransitionAnimationGenerator getInstance() {
        if (instance == null) {
            synchronized (TransitionAnimationGenerator.class) {
                if (instance == null) {
                    instance = new TransitionAnimationGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * 定制针对leoma的过渡动画：push类为左-右，modal类为上-下
     *
     * @param type 动画类型
     */
    public int[] generateAnimation(NavigationType type) {
        int[] animations;

        // The global switch overrides the requested type, so with Config.Animated false even push
        // returns null.
        if (!Config.Animated) {
            type = NavigationType.none;
        }

        // type.action() returns the same constant, so silent types have no case of their own and
        // fall to default. This method does not check isAnimated.
        switch (type.action()) {

            case none:
                animations = null;
                break;
            case modal:
                animations = new int[]{
                        R.animator.frame_anim_from_bottom, R.animator.frame_anime_stay
                };
                break;
            case push:
                animations =new int[]{
                        R.animator.frame_anim_from_right, R.animator.frame_anim_to_left
                };
                break;
            case pushReverse:
                animations =new int[]{
                        R.animator.frame_anim_from_left,R.animator.frame_anim_to_right
                };
                break;
            case pushImmediately:
                animations=new int[]{
                        R.animator.frame_anim_from_right_immediately, R.animator.frame_anim_to_left_immediately
                };
                break;
            case tab:
                animations = new int[]{
                        R.animator.frame_anime_stay, R.animator.frame_anime_stay
                };
                break;
            case modalBack:
                animations = new int[]{
                        R.animator.frame_anime_stay, R.animator.frame_anim_to_bottom
                };
                break;
            // pushBack and pushToIndex share one pair, the same resource ids as pushReverse.
            case pushBack:
            case pushToIndex:
                animations = new int[]{
                        R.animator.frame_anim_from_left, R.animator.frame_anim_to_right
                };
                break;
            // Covers backRoot, every silent type and any constant not listed above, giving the
            // same stay-and-stay pair as tab.
            default:
                animations = new int[]{
                        R.animator.frame_anime_stay, R.animator.frame_anime_stay
                };
                break;
        }
        return animations;
    }
}
