package ctrip.android.pay.foundation.viewmodel;

/**
 * A card row of the payment database's card tables: the card, its sort and category, the name and
 * its first letter for the index, and the Alipay sub id its icon is found by.
 */
public class CardTableModel extends CreditCardViewItemModel {
    public int DataSort;
    public int CategoryBitmap;
    public String ItemName = "";
    /** The bank's code in the card tables (the row a chosen bank is known by). */
    public String ItemCode = "";
    public String ItemFirstLetterPY = "";
    public String SubID_ALI = "";
    public String ItemNamePY = "";
    public String ItemNameJP = "";

    @Override
    public CardTableModel clone() {
        return (CardTableModel) super.clone();
    }
}
