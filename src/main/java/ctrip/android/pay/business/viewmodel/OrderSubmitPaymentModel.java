/*
 * Gathers what an order's payment submit carries. This covers the bill number, order info,
 * business type, fees, discount and result, and for each way of paying (wallet, travel money,
 * card, points, third party, cash, take-spend) a use flag with its amount, password or details.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.foundation.server.model.ThirdPartyInformationModel;
import ctrip.business.ViewModel;

public class OrderSubmitPaymentModel extends ViewModel {
    /**
     * Each isUse flag goes with that way's fields further down, such as walletMoneyOfUsed for the
     * wallet.
     */
    public boolean isUseWallet;

    public String billNO = "";
    public PayOrderInfoViewModel orderInfoModel;
    public int businessTypeEnum;
    /**
     * PriceType amounts start as new objects rather than null.
     */
    public PriceType travelMoneyOfUsed = new PriceType();
    public PriceType walletMoneyOfUsed = new PriceType();
    public boolean isNotNeedDelivery;
    public PriceType foreignCardFee = new PriceType();
    public PriceType serviceFree = new PriceType();
    public PayResult payResult;
    public int opAdapterBitMap;
    public PDiscountInformationModel discount;
    public boolean isUseTravelMoney;
    public String travelMoneyOfPassword = "";
    public String travelMoneyOfPaymentWayID = "";
    public boolean isUseCreditCard;
    /**
     * cardViewPageModel starts null, unlike takeSpendStageViewPageModel, which is built up front.
     */
    public CreditCardViewPageModel cardViewPageModel;
    public PriceType integralMoneyOfUsed = new PriceType();
    public long usedPointAmount;
    public boolean isUseThirdPay;
    public ThirdPartyInformationModel thirdPayInfo = new ThirdPartyInformationModel();
    public boolean isUseCash;
    public boolean isUseIntegralGuarantee;
    public boolean isUseTakeSpend;
    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
    public String takeSpendOfPassword = "";
    public boolean isUseIntegral;
    public int selectThirdPayType;
}
