package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;

/**
 * What the user entered for a bank card: expiry (yyyyMMdd), CVV, holder, ID, phone and SMS code.
 */
public class BankCardPageModel extends ViewModel {
    public int cardTypeId;
    public String expireDate = "";
    public String cvv = "";
    public String cardHolder = "";
    public IDCardChildModel idCardChildModel;
    public String phoneNO = "";
    public String verifyCode = "";
}
