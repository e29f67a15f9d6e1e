package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;

/**
 * A bound card as the pay select bar shows it: its name comes from the card table of its card
 * type ("" when the table has no such type).
 */
public class PayCardInfoWarpModel {

    private final BindCardInformationModel cardInfo;

    public PayCardInfoWarpModel(BindCardInformationModel cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCardName() {
        CreditCardModel card = new CreditCardModel();
        card.cardInfoId = cardInfo.cardInfoId;
        card.cardTypeID = cardInfo.cardType;
        card.cardNo = cardInfo.cardNumber;
        CardTableModel cardTable = PaymentDBUtil.getCardTableModelsFromDB(card, true);
        return cardTable == null ? "" : cardTable.getShowCardName();
    }
}
