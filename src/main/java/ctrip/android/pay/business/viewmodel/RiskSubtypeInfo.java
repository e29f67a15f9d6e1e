package ctrip.android.pay.business.viewmodel;

import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;

/**
 * The risk check of one pay type: whether it passed, the code entered, and the card it was for.
 */
public class RiskSubtypeInfo extends ViewModel {
    public BasicPayTypeEnum risk_PayType = BasicPayTypeEnum.NULL;
    public boolean riskCtrlPassed;
    public String verifyCodeFromInput = "";
    public CreditCardViewItemModel selectBankCard;
}
