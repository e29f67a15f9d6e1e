/*
 * Adapts the swipe-back gesture to fragments by making both fragments visible and handing their
 * root views to a FollowToSildeView, to which every other call is forwarded unchanged.
 */
package com.ctrip.ct.model.dispatcher;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.ctrip.ct.model.protocol.OnAnimeFinishListener;
import com.ctrip.ct.ui.activity.BaseCorpActivity;

/**
 * @ClassName: FollowToSlideFragment
 * @Description: 前端视图还是fragment的跟手滑动管理类
 */
public class FollowToSlideFragment {

    private BaseCorpActivity mActivity;
    private FollowToSildeView mHandler;

    public FollowToSlideFragment(BaseCorpActivity activity) {
        mHandler = new FollowToSildeView();
        this.mActivity = activity;
    }

    public boolean endSlide(MotionEvent event, final OnAnimeFinishListener listener) {
        return mHandler.endSlide(event, listener);
    }

    public boolean isSliding() {
        return mHandler.isSliding();
    }

    /**
     * @param backView
     * @param currentView
     * @return boolean
     * @Title: prepareSlide
     * @description:   显示两个fragment，并且启动视觉程序
     */
    public boolean prepareSlide(Fragment backView, Fragment currentView, MotionEvent event) {
        // commit() schedules the show transaction instead of running it at once, and the views go
        // to the gesture handler without waiting for it.
        mActivity.getSupportFragmentManager().beginTransaction().show(backView).show(currentView).commit();
        return mHandler.prepareTransAction(backView.getView(), currentView.getView(), event);
    }

    /**
     * @Title: sliding
     * @description:  滑动程序通过的fragment与程序连接部分
     */
    public void sliding(MotionEvent event) {
        mHandler.sliding(event);
    }

}
