package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * A custom title line on the pay page.
 */
public class PayCustomTitleModel extends ViewModel {
    public String title = "";
    public String content = "";
}
