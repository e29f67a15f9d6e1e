package ctrip.android.common.hybrid.plugin;

import org.json.JSONObject;

import ctrip.android.view.h5.view.H5Fragment;

/**
 * The business jobs a module offers its H5 pages. A module hands one out through its Bus host's
 * "hybridBusinessJob" route; H5BusinessPlugin runs the job the page names and sends the job's
 * answer back to the page.
 */
public interface H5BusinessJob {

    /** Gets the answer of a job, to be sent to the page that asked for it. */
    interface BusinessResultListener {
        void asyncExcuteJobResult(JSONObject result);
    }

    /** Runs the job named businessCode for the page of the fragment with the page's params. */
    void doJob(H5Fragment fragment, String businessCode, JSONObject params, BusinessResultListener listener);
}
