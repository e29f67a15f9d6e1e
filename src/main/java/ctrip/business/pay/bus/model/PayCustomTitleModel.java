package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * A custom title line on the pay page.
 */
public class PayCustomTitleModel extends ViewModel {
    public String title = "";
    public String content = "";
    /** A short mark shown beside the title (e.g. the trip's kind); empty shows none. */
    public String tag = "";
}
