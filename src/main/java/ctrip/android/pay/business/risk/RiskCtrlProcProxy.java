package ctrip.android.pay.business.risk;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;

/**
 * Builds the risk check of a pay type (RiskSubtypeInfo): the pay type the risk step is for, and
 * for a card the card it is for. The risk page marks it passed with the code the user entered.
 */
public final class RiskCtrlProcProxy {

    private RiskCtrlProcProxy() {
    }

    /** The risk check of a pay type that is not a card (third party, guarantee, cash, take-spend, ...). */
    public static RiskSubtypeInfo buildRiskSubForPayExcludeCredit(BasicPayTypeEnum payType) {
        RiskSubtypeInfo info = new RiskSubtypeInfo();
        info.risk_PayType = payType;
        return info;
    }

    /** The risk check of a card pay: for the card selected. */
    public static RiskSubtypeInfo buildRiskSubForRoutinePayCredit(CreditCardViewItemModel selectCreditCard) {
        RiskSubtypeInfo info = new RiskSubtypeInfo();
        info.risk_PayType = BasicPayTypeEnum.Credit;
        info.selectBankCard = selectCreditCard;
        return info;
    }

    /**
     * The risk checks of the gift cards selected for the pay, one per pay type they are paid as:
     * the wallet (W), points (I) or gift cards (X/Y/Z).
     */
    public static List<RiskSubtypeInfo> getGiftCardSelectListFromRoutinePay(List<TravelTicketPaymentModel> travelTicketList) {
        List<RiskSubtypeInfo> list = new ArrayList<>();
        if (travelTicketList == null) {
            return list;
        }
        for (TravelTicketPaymentModel ticket : travelTicketList) {
            if (ticket == null || !ticket.mIsSelected) {
                continue;
            }
            BasicPayTypeEnum payType = ticket.mTicketType == TravelTicketTypeEnum.W ? BasicPayTypeEnum.Wallet
                    : ticket.mTicketType == TravelTicketTypeEnum.I ? BasicPayTypeEnum.Integral : BasicPayTypeEnum.Traval;
            boolean listed = false;
            for (RiskSubtypeInfo info : list) {
                listed |= info.risk_PayType == payType;
            }
            if (!listed) {
                list.add(buildRiskSubForPayExcludeCredit(payType));
            }
        }
        return list;
    }
}
