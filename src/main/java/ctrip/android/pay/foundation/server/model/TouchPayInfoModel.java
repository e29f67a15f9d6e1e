package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class TouchPayInfoModel extends ViewModel {
    public String token = "";
    /** 0 when the user's fingerprint pay is open. */
    public int touchPayStatus;

    @Override
    public TouchPayInfoModel clone() {
        return (TouchPayInfoModel) super.clone();
    }
}
