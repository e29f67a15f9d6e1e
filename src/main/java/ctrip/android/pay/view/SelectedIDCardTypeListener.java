package ctrip.android.pay.view;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * Told which ID type was picked from the bill address's ID type list.
 */
public interface SelectedIDCardTypeListener {
    void selectedIDCardType(IDCardChildModel idCard);
}
