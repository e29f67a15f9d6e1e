package ctrip.android.pay.business.listener;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * Told which ID type the user picked from the ID type list.
 */
public interface OnIDCardChangeListener {
    void onIDCardChange(IDCardChildModel idCard);
}
