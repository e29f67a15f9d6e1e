package ctrip.android.pay.business.viewmodel;

import android.text.TextUtils;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;

/**
 * The bill address the user entered for a foreign card: holder, ID, contact phone, post code,
 * e-mail and the address itself.
 */
public class BillAddressViewModel extends ViewModel {
    public String cardHolder = "";
    public IDCardChildModel idCardModel;
    public String contractPhoneNum = "";
    public String postNo = "";
    public String email = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String address = "";

    /** True when nothing of the address has been entered. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(cardHolder) && idCardModel == null && TextUtils.isEmpty(contractPhoneNum)
                && TextUtils.isEmpty(postNo) && TextUtils.isEmpty(email) && TextUtils.isEmpty(country)
                && TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(address);
    }
}
