/*
 * Base for jobs that a hybrid page triggers. Subclasses read the page's JSON in doJob, may answer
 * through the listener, and work on the host activity and, when one was given, the fragment.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * hybrid页面调用的业务任务基类，参数以JSON传入
 */
public abstract class AbstractJob {
    public static final String RESULT_CODE_KEY = "resultCode";
    protected CtripBaseActivity activity;
    protected H5Fragment fragment;

    public AbstractJob(H5Fragment iFragment) {
        this.fragment = iFragment;
        this.activity = (CtripBaseActivity) iFragment.getActivity();
    }


    /**
     * The fragment stays null here, so subclass steps that need a fragment are skipped.
     */
    public AbstractJob(Activity activity) {
        this.activity = (CtripBaseActivity) activity;
    }

    public abstract void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener);

}
