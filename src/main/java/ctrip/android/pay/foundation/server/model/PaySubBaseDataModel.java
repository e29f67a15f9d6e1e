/*
 * Holds one sub item of a base-data record: ID, integer code and name.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class PaySubBaseDataModel extends ViewModel {
    public String subItemID = "";
    public int subItemCode;
    public String subItemName = "";
}
