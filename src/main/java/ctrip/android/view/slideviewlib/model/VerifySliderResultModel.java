package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * The result of a risk check: its token (kept for the login request) and the risk verdict.
 */
public class VerifySliderResultModel implements Serializable {
    public String token;
    public VerifySliderResultRiskInfoModel risk_info;
}
