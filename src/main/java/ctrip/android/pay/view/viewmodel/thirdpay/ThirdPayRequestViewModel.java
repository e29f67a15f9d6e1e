package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.business.ViewModel;

/**
 * What a third-party pay app is opened with: the URL or signature to hand over, its kind, and the
 * ids to trace and to query the result with afterwards.
 */
public class ThirdPayRequestViewModel extends ViewModel {
    public String jumpUrl = "";
    public int urlType;
    public String referenceNo = "";
    public String payToken = "";
    public LogTraceViewModel logTrace;

    public ThirdPayRequestViewModel(LogTraceViewModel logTrace) {
        this.logTrace = logTrace;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }
}
