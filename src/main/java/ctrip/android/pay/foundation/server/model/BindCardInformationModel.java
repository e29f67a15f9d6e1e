/*
 * Holds a bound card's number plus its integer type, info and bank IDs, with no protobuf tags.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class BindCardInformationModel extends ViewModel {
    public String cardNumber = "";
    public int cardType;
    public int cardInfoId;
    public int cardBankID;
}
