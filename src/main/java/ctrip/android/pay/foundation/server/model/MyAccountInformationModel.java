package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

/**
 * The paying account holder: name and ID.
 */
public class MyAccountInformationModel extends ViewModel {
    public String name = "";
    public String idNum = "";
    public int idType;
}
