package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Restrictions on the pay ways: white and black lists of pay way ids, card number segments, type masks.
 */
public class PayRestrict extends ViewModel {
    public int payWayTypes;
    public int subPayWayTypes;
    public List<String> whitePayWays = new ArrayList<>();
    public List<String> blackPayWays = new ArrayList<>();
    public List<String> cardNumSegments = new ArrayList<>();
}
