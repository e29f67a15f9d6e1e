/*
 * A page's pay choice: the selected card, the pay type and a brand id; clone only narrows
 * ViewModel's clone to this type.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;

public class PayInfoModel extends ViewModel {
    public CreditCardViewItemModel selectCardModel;
    public int selectPayType;
    public String brandId = "";

    @Override
    public PayInfoModel clone() {
        return (PayInfoModel) super.clone();
    }
}
