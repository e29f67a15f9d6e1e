/*
 * Holds a card record ID and a card info ID, both as strings.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class QRCardInfoModel extends ViewModel {
    public String cardRecordID = "";
    /**
     * Unlike the record ID, this field has no initializer, so it starts null rather than empty.
     */
    public String cardInfoId;
}
