/*
 * Turns the payment state held in PaymentCacheBean into the pair sent with a risk-control
 * submission. The first element is the request info from PaymentRiskProxy, and the second is
 * subtype info chosen from the pay method in use. Both methods first ask ASMUtils for a dispatcher
 * under this class's key and return its result when one exists. Both check third party first, then
 * integral guarantee, and fall back to the selected credit card; they differ in the
 * gift-card-full, cash and take-spend cases. A null bean yields a pair of nulls.
 */
package ctrip.android.pay.view.utils;

import androidx.core.util.Pair;

import com.hotfix.patchdispatcher.ASMUtils;
import com.hotfix.patchdispatcher.IChangeDispatcher;

import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.risk.PaymentRiskProxy;

/**
 * @Description : 风控逻辑主流程相关帮助类
 */
public final class RiskManageHelper {
    /**
     * 流程内部使用，将PaymentCacheBean中的风险控制数据转变为传递给服务端的数据模型
     *
     * @param paymentCacheBean
     * @return the first of pair is risk params, the second one is extra info maybe selected ticket
     */
    public static Pair<RiskSubmitRequestInfo, RiskSubtypeInfo> buildRiskData(PaymentCacheBean paymentCacheBean) {
        IChangeDispatcher dispatcher = ASMUtils.getInterface("2c4b07ef57d7b5e35d6d2c3ff5aeefdf", 1);
        if (dispatcher != null) {
            return (Pair<RiskSubmitRequestInfo, RiskSubtypeInfo>) ASMUtils.getInterface("2c4b07ef57d7b5e35d6d2c3ff5aeefdf", 1).accessFunc(1, new Object[]{paymentCacheBean}, null);
        }
        RiskSubmitRequestInfo riskData = null;
        RiskSubtypeInfo riskSubtypeInfo = null;

        if (paymentCacheBean != null) {
            // riskData is dereferenced next and orderSubmitPaymentModel is read below, so both
            // must be non-null whenever the bean is non-null.
            riskData = PaymentRiskProxy.buildRiskSubInfoFromRoutinePay(paymentCacheBean);

            // When the gift card covers the full amount, no subtype is built and the second
            // element stays null. Otherwise third party is checked first, then integral guarantee.
            // Cash or take-spend leave the subtype null, and the selected credit card is used only
            // when none of these is set.
            if (!riskData.isGiftCardFull) {
                if (paymentCacheBean.orderSubmitPaymentModel.isUseThirdPay) {
                    riskSubtypeInfo =
                            RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
                } else {
                    if (paymentCacheBean.orderSubmitPaymentModel.isUseIntegralGuarantee) {
                        riskSubtypeInfo =
                                RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Guarantee);
                    } else {
                        if (paymentCacheBean.orderSubmitPaymentModel.isUseCash ||
                                paymentCacheBean.orderSubmitPaymentModel.isUseTakeSpend) {
                            // cash and take-spend carry no subtype info
                        } else {
                            riskSubtypeInfo =
                                    RiskCtrlProcProxy.buildRiskSubForRoutinePayCredit(paymentCacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard);
                        }
                    }
                }
            }
        }
        return Pair.create(riskData, riskSubtypeInfo);
    }

    public static Pair<RiskSubmitRequestInfo, RiskSubtypeInfo> buildHalfRiskData(PaymentCacheBean paymentCacheBean) {
        IChangeDispatcher dispatcher = ASMUtils.getInterface("2c4b07ef57d7b5e35d6d2c3ff5aeefdf", 2);
        if (dispatcher != null) {
            return (Pair<RiskSubmitRequestInfo, RiskSubtypeInfo>) ASMUtils.getInterface("2c4b07ef57d7b5e35d6d2c3ff5aeefdf", 2).accessFunc(2, new Object[]{paymentCacheBean}, null);
        }
        RiskSubmitRequestInfo riskParams = null;
        RiskSubtypeInfo riskSubtypeInfo = null;
        if (paymentCacheBean != null) {
            riskParams = PaymentRiskProxy.buildRiskSubInfoFromRoutinePay(paymentCacheBean);
            // Unlike buildRiskData, a full gift-card payment takes the first entry of the
            // gift-card selection built from travelTicketList, so that selection must yield at
            // least one item.
            if (riskParams.isGiftCardFull) {
                riskSubtypeInfo = RiskCtrlProcProxy.getGiftCardSelectListFromRoutinePay(paymentCacheBean.travelTicketList).get(0);
            } else {
                if (paymentCacheBean.orderSubmitPaymentModel.isUseThirdPay) {
                    riskSubtypeInfo =
                            RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
                } else if (paymentCacheBean.orderSubmitPaymentModel.isUseIntegralGuarantee) {
                    riskSubtypeInfo =
                            RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Guarantee);
                } else if (paymentCacheBean.orderSubmitPaymentModel.isUseCash) {
                    riskSubtypeInfo =
                            RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Cash);
                } else if (paymentCacheBean.orderSubmitPaymentModel.isUseTakeSpend) {
                    riskSubtypeInfo =
                            RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway);
                } else {
                    riskSubtypeInfo =
                            RiskCtrlProcProxy.buildRiskSubForRoutinePayCredit(paymentCacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard);
                }
            }
        }
        return Pair.create(riskParams, riskSubtypeInfo);
    }

}
