/*
 * Holds the card chosen or entered for a pay: the selected card, whether it is new or kept for
 * reuse, the operation on it, and the entered code, holder, ID, CVV, bank, country and bill
 * address.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;

public class CreditCardViewPageModel extends ViewModel {
    /**
     * selectCreditCard, operateEnum, idCard and billAddress start null while the strings start
     * empty, so the first four need null checks.
     */
    public CreditCardViewItemModel selectCreditCard;
    public boolean saveAsUsedCard;
    public boolean isNewCard;
    public PayCardOperateEnum operateEnum;
    public String verifyNo = "";
    public String cardHolderName = "";
    public IDCardChildModel idCard;
    public String cvvNo = "";
    public String cardBankCountry = "";
    public String cardBank = "";
    public BillAddressViewModel billAddress;

    /**
     * Returns ViewModel's clone cast to this type.
     */
    @Override
    public CreditCardViewPageModel clone() {
        return (CreditCardViewPageModel) super.clone();
    }
}
