package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

/**
 * The H5 bind-card page of a points payment is done (csource "CTRNONGH"): brings the pay page back
 * to the top with the bound card's info id, which its card presenter reads in onNewIntent.
 */
public class HandlePointAfterBindingCardJob extends AbstractJob {
    static final String PAY_PAGE = "ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity";

    public HandlePointAfterBindingCardJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public HandlePointAfterBindingCardJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
        if (activity == null || jsonObject == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, PAY_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("point_params_info_id", jsonObject.optString("cardInfoId", ""));
        activity.startActivity(intent);
    }
}
