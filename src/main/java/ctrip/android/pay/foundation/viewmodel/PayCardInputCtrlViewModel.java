/*
 * Holds one need-flag per card input field (card type, card number, name, expiry date, CVV, phone,
 * needVerfyCode, password, bank, bank country, bill address) and two int bitmaps; clone narrows
 * ViewModel's clone to this type.
 */
package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

public class PayCardInputCtrlViewModel extends ViewModel {
    public int cardPolicySubBitMap;
    public boolean needCardType;
    public boolean needCardNo;
    public boolean needBankCardNO;
    public boolean needName;
    public boolean needExpireDate;
    public boolean needCVV;
    public boolean needPhoneNo;
    public boolean needVerfyCode;
    public boolean needPassword;
    public boolean needCardBankCountry;
    public boolean needCardBank;
    public boolean needBillAddress;
    public int billAddressBitmap;

    @Override
    public PayCardInputCtrlViewModel clone() {
        return (PayCardInputCtrlViewModel) super.clone();
    }
}
