/*
 * A discount-list row for a recommended pay way, adding category, card and recommendation text to
 * the shared row fields.
 */
package ctrip.android.pay.view.viewmodel;

public class RecommendViewModel extends PayDiscountItemModelAdapter {
    public int recommendCategory;
    public String itemName = "";
    public int cardTypeId;
    public String recommendText = "";
    public String remark = "";
    public boolean hasRecommend;
    public int recommendStatus;
    public int cardInfoID;
}
