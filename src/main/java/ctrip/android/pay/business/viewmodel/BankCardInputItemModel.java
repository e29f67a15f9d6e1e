package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

/**
 * Which fields a bank card asks for, with the extra data their checks use.
 */
public class BankCardInputItemModel extends ViewModel {
    public boolean isNeedExpireDate;
    public boolean isNeedCvv;
    public boolean isNeedName;
    public boolean isNeedIdType;
    public boolean isNeedIdCardNumber;
    public boolean isNeedMobilePhone;
    public boolean isNeedPhoneVerifyCode;
    public BankCardExtraModel bankCardExtraModel = new BankCardExtraModel();
    public boolean isGoingExpiredToUpdate;
}
