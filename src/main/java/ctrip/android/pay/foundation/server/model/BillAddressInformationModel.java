package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class BillAddressInformationModel extends ViewModel {
    public String cardBankCountry = "";
    public String cardBank = "";
    public String contractPhoneNum = "";
    public String postNo = "";
    public String email = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String address = "";
    public String cardHolder = "";
    public String idCardType = "";
    public String idCardNo = "";
}
