package ctrip.android.pay.business.personinfo.idcard;

import ctrip.business.ViewModel;

/**
 * One ID a card holder gives: the ID type (1 is the resident ID card; 0 none chosen), its name and
 * the number.
 */
public class IDCardChildModel extends ViewModel {
    public int iDCardType;
    public String idCardName = "";
    public String iDCardNo = "";
}
