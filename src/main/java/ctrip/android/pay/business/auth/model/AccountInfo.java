package ctrip.android.pay.business.auth.model;

import ctrip.business.ViewModel;

/**
 * A traveller or account holder: name and ID.
 */
public class AccountInfo extends ViewModel {
    public String name = "";
    public String idCardNumber = "";
    public int idCardType;
}
