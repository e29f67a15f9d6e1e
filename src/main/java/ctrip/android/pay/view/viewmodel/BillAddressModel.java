package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 * Which bill-address fields the card asks for, and the pattern an e-mail must match.
 */
public class BillAddressModel extends ViewModel {
    public boolean isNeedCardHolder;
    public boolean isNeedIdCardType;
    public boolean isNeedIdCardNumber;
    public boolean isNeedPhone;
    public boolean isNeedPostCode;
    public boolean isNeedEmail;
    public String emailRegex = "";
    public boolean isNeedCountry;
    public boolean isNeedProvince;
    public boolean isNeedCity;
    public boolean isNeedDetailAddress;
    /** The ID types the bill address allows, as "1|2". */
    public String iDCardTypeListForBillAddr = "";
}
