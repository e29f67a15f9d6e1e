package ctrip.android.view.slideviewlib.model;

import java.io.Serializable;

/**
 * The risk verdict: risk_level "0" passes, "1" asks for a check of process_type ("slider" or an
 * image check).
 */
public class VerifySliderResultRiskInfoModel implements Serializable {
    public String risk_level;
    public String process_type;
}
