/*
 * Describes one recommendation: text, item name, remark, status, category, brand, card type and
 * card info IDs, and a level string.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class RecommendModel extends ViewModel {
    public String recommendText = "";
    public String itemname = "";
    public String remark = "";
    public int recommendStatus;
    public int category;
    public String brandID = "";
    public int cardTypeID;
    public int cardInfoID;
    public String level = "";
}
