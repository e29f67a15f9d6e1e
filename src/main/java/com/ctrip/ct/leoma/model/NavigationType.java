/*
 * Lists the navigation styles, each tied to an integer action code. Codes below 20 are animated.
 * The 2x silent codes repeat the modal, push and back styles without animation, each 20 higher
 * than its animated twin (push 2 becomes silentPush 22). valueOf(int) maps codes back to constants
 * and falls back to push for any code it does not know.
 */
package com.ctrip.ct.leoma.model;

public enum NavigationType {
    none(0),//无动画
    modal(1),
    push(2),
    tab(3),
    modalBack(4),
    pushBack(5),//返回
    backRoot(6),
    pushReverse(7),
    pushToIndex(8),
    //无native过渡动画
    pushImmediately(9),

    //无动画类型
    silentModal(21),
    silentPush(22),
    silentModalBack(24),
    silentPushBack(25),
    silentBackRoot(26);


    int action;//动画类型
    /**
     * Set in the constructor: push (2) gets true and silentPush (22) gets false.
     */
    boolean animated;//是否需要动画，action小于20时为true

    NavigationType(int action) {
        this.action = action;
        this.animated=this.action<20?true:false;
    }

    /**
     * Sits beside the enum's built-in valueOf(String). Codes that no constant uses, such as 10, 23
     * or -1, return push.
     */
    public static NavigationType valueOf(int action){
        NavigationType navigationType;
        switch (action) {
            case 0:
                navigationType=none;
                break;
            case 1:
                navigationType=modal;
                break;
            case 2:
                navigationType=push;
                break;
            case 3:
                navigationType=tab;
                break;
            case 4:
                navigationType=modalBack;
                break;
            case 5:
                navigationType=pushBack;
                break;
            case 6:
                navigationType=backRoot;//返回根
                break;
            case 7:
                navigationType=pushReverse;
                break;
            case 8:
                navigationType=pushToIndex;
                break;
            case 9:
                navigationType=pushImmediately;
                break;
            case 21:
                navigationType=silentModal;
                break;
            case 22:
                navigationType=silentPush;
                break;
            case 24:
                navigationType=silentModalBack;
                break;
            case 25:
                navigationType=silentPushBack;
                break;
            case 26:
                navigationType=silentBackRoot;
                break;
            default:
                navigationType=push;
                break;
        }
        return navigationType;
    }

    /**
     * Passes the constant's own code through valueOf, so every constant gets itself back.
     * TransitionAnimationGenerator switches on this result.
     */
    public NavigationType action() {
        return valueOf(action);
    }
    /**
     * Returns the raw code, for example 21 for silentModal.
     */
    public int actionInt(){
        return action;
    }

    //是否需要native过渡动画
    public boolean isAnimated(){
        return animated;
    }
}
