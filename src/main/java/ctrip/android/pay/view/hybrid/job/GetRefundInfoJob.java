/*
 * Shows the refund widget for a hybrid page. Once the refund flow calls back, it reloads the
 * page's from URL marked with from=refund. The listener is never used, so the page gets no direct
 * reply.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.component.H5PayUtil;
import ctrip.android.pay.view.component.PayWidget;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.IOnReundCallback;

import org.json.JSONObject;

/**
 * 用于获取退款信息
 */
public class GetRefundInfoJob extends AbstractJob {
    public GetRefundInfoJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public GetRefundInfoJob(Activity activity) {
        super(activity);
    }


    @Override
    public void doJob(final JSONObject jsonObject, final H5BusinessJob.BusinessResultListener listener) {
        if (ASMUtils.getInterface("800d179267e77c301608f134dfaafc1d", 1) != null) {
            ASMUtils.getInterface("800d179267e77c301608f134dfaafc1d", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }
        if (jsonObject != null) {
            // The widget receives the parameters as a JSON string, and the callback keeps
            // jsonObject so it can read from later.
            PayWidget.showRefundWidget(activity, jsonObject.toString(), new IOnReundCallback() {
                @Override
                public void onRefundCallback() {
                    if (ASMUtils.getInterface("66fffb37d203859ddb3261739f101d6f", 1) != null) {
                        ASMUtils.getInterface("66fffb37d203859ddb3261739f101d6f", 1)
                                .accessFunc(1, new Object[0], this);
                        return;
                    }
                    // Example: from P becomes P, then the separator returned by
                    // buildLastSymbolForURL for P, then from=refund. The page loads only when the
                    // job was built from a fragment and from is non-empty.
                    String from = PayResourcesUtilKt.getStringFromJson(jsonObject, "from");
                    String tag = from + H5PayUtil.buildLastSymbolForURL(from) + "from=refund";
                    if (fragment != null && !TextUtils.isEmpty(from)) {
                        H5PayUtil.loadUrl(fragment, tag);
                    }

                }
            });
        } else {
            CommonUtil.showToast("系统繁忙，请稍后重试(Refund)");
        }
    }
}
