/*
 * Models one travel ticket or stored-value card as a payment source. setUpWithProtoModel fills
 * balance, status flags, fee rate and sub-channel data from a server model, and the pay methods
 * then split an order price between the card and what remains. pay calls isEnoughPay to choose
 * fullPay or partPay; both write mUsePaymentPrice and mServiceFeePrice, which cancelPay resets and
 * getOrderPayAmount reads back as the part of the order the card covers. mServiceFeeRate, set
 * during setup, feeds all the fee arithmetic, so setup must run before pay. getName and
 * getRateDesp turn the type and rate into display text.
 */
package ctrip.android.pay.business.travelticket;

import com.hotfix.patchdispatcher.ASMUtils;

import java.util.Locale;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.utils.PriceUtil;
import ctrip.android.pay.foundation.server.model.PayTypeTravelTicketModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.PayWayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 旅游券卡支付模型
 *
 */
public class TravelTicketPaymentModel extends ViewModel {
    public String mTicketID = "";//卡券ID
    public TravelTicketTypeEnum mTicketType;//卡券类型，目前有X/Y/Z/W，其中W是老版本钱包
    public PriceType mOriginAmount = new PriceType();//卡券初始余额，用于全选卡券变更后的比较
    /**
     * Balance after formatPriceByDecimalDemand; all the pay arithmetic reads this rather than
     * mOriginAmount, which keeps the unformatted server value.
     */
    protected PriceType mAvailableAmount = new PriceType();//卡券总余额
    protected PriceType mUsePaymentPrice = new PriceType();//本次使用卡券支付金额，使用卡券抵扣价格+卡券服务费
    protected PriceType mServiceFeePrice = new PriceType();//本次使用卡券支付时的服务费
    public double mServiceFeeRate = 0;//卡券转换为现金支付时的费率   0表示不需要     千分之一即0.001
    public boolean mIsSelected = false;//卡券是否被选中
    public boolean mIsAvailable = true;//卡券是否可用
    public boolean mIsShouldShow = true;//卡券是否需要显示
    public boolean mIsSelectable = true;//卡券是否选择不可用
    public boolean mIsNeedRiskCtrl = false;//卡券是否需要头寸校验
    public boolean mIsServiceError = false;//卡券是否需要客服介入
    public int mOriginNeedFee = 0;//用于全选卡券变更后的比较
    public int mOriginFeeRate = 0;//用于全选卡券变更后的比较
    public PayWayViewModel mPayWayViewModel = new PayWayViewModel();//变现支付子渠道实体

    public void setUpWithProtoModel(PayTypeTravelTicketModel protoModel, boolean isDecimalDemand){
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",1)!=null)
        {
            ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",1).accessFunc(1,new Object[]{protoModel,new Byte(isDecimalDemand ? (byte) 1 : (byte) 0)},this);
            return;
        }
        // protoModel and its availableAmount must be non-null; nothing here checks them.
        mTicketID = protoModel.ticketID;
        mTicketType = TravelTicketTypeEnum.getInstance(protoModel.ticketEType);

        mOriginAmount.priceValue = protoModel.availableAmount.priceValue;
        mAvailableAmount.priceValue = PriceUtil.formatPriceByDecimalDemand(protoModel.availableAmount.priceValue, isDecimalDemand);
        // Any status other than 0 makes the ticket unavailable; status 3 also marks it as needing
        // service staff.
        mIsAvailable = protoModel.ticketStatus == 0;//不为0都是不可用
        mIsServiceError = protoModel.ticketStatus == 3;
        mIsSelectable = mAvailableAmount.priceValue > 0 && mIsAvailable;//金额为0也是不能使用的。
        // Bit value 2 of travelTicketStatus flags the ticket for the risk check; other bits are
        // ignored here.
        mIsNeedRiskCtrl = (protoModel.travelTicketStatus & 2) == 2;
        mIsShouldShow = (mAvailableAmount.priceValue > 0 || mIsServiceError);//金额大于0或者需要客服介入才需要显示
        mPayWayViewModel.channelID = protoModel.channelId;
        mPayWayViewModel.brandType = protoModel.brandType;
        mPayWayViewModel.brandID = protoModel.brandId;
        mPayWayViewModel.chargeMode = protoModel.chargeMode;
        // The raw needFee and feeRate are kept so a later comparison can tell whether the server's
        // fee settings changed.
        mOriginNeedFee = protoModel.needFee;
        mOriginFeeRate = protoModel.feeRate;
        //needFee最低位为1时按万分比计算服务费率
        if ((protoModel.needFee & 1) == 1) {
            // Without that bit, mServiceFeeRate is set to 0. Example: feeRate 50 gives 0.005,
            // a 0.5% fee.
            mServiceFeeRate = (protoModel.feeRate) / 10000d;
        } else {
            mServiceFeeRate = 0;
        }
    }

    public PriceType getAvailableAmount() {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",2)!=null)
            return (PriceType) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",2).accessFunc(2,new Object[]{},this);
        return mAvailableAmount;
    }

    public PriceType getUsePaymentPrice() {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",3)!=null)
            return (PriceType) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",3).accessFunc(3,new Object[]{},this);
        return mUsePaymentPrice;
    }

    public PriceType getServiceFeePrice() {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",4)!=null)
            return (PriceType) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",4).accessFunc(4,new Object[]{},this);
        return mServiceFeePrice;
    }
    public PriceType getOrderPayAmount() {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",5)!=null)
            return (PriceType) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",5).accessFunc(5,new Object[]{},this);
        // The card's share of the order itself, usage minus fee: after partPay with usage 1250 and
        // fee 250 this gives 1000, and after cancelPay it gives 0.
        return new PriceType(mUsePaymentPrice.priceValue-mServiceFeePrice.priceValue);
    }
    /**
     * @param price 表示需要支付的价格，包含加价的部分
     * @return 返回是否可以用卡券全款支付
     */
    public boolean isEnoughPay(long price){
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",6)!=null)
            return (boolean) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",6).accessFunc(6,new Object[]{new Long(price)},this);
        // The fee is charged on top of the price, so the balance must cover both; with rate 0.25
        // and price 1000 the cast gives 250 before formatting, and the card needs at least 1250.
        long feePrice = PriceUtil.formatPriceByDecimalDemand((long) (price*mServiceFeeRate), false);
        return getAvailableAmount().priceValue >= price + feePrice;
    }

    /**
     * 判断是全额支付还是部分支付
     * @param price 表示需要支付的原始金额
     * @return long返回余额支付的部分
     */
    public long pay(long price){
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",7)!=null)
            return (long) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",7).accessFunc(7,new Object[]{new Long(price)},this);
        // Stays 0 on the full-pay path, so a 0 return means nothing is left to pay by other means.
        long lastPay = 0;
        if (isEnoughPay(price))
            fullPay(price);
        else
            lastPay = partPay(price);
        return lastPay;
    }

    /**
     * 全额支付
     */
    private void fullPay(long price){
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",8)!=null) {
            ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",8).accessFunc(8,new Object[]{new Long(price)},this);
            return;
        }
        // The fee is the price times the rate, formatted without decimal demand, and the card is
        // charged price plus fee.
        mServiceFeePrice.priceValue = PriceUtil.formatPriceByDecimalDemand((long) (price*mServiceFeeRate), false);
        mUsePaymentPrice.priceValue = price + mServiceFeePrice.priceValue;
    }

    /**
     * 部分付
     */
    private long partPay(long price){
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",9)!=null)
            return (long) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",9).accessFunc(9,new Object[]{new Long(price)},this);
        // On partial payment the whole balance is spent, and the fee is taken out of it rather
        // than added on top.
        mUsePaymentPrice.priceValue = getAvailableAmount().priceValue;//全部支付

        // Splits balance B into base and fee so that base plus base times rate equals B, giving
        // fee = B / (1 + rate) * rate; with B 1250 and rate 0.25 this is 1250 / 1.25 * 0.25 = 250.
        mServiceFeePrice.priceValue = PriceUtil.formatPriceByDecimalDemand((long) (((mUsePaymentPrice.priceValue / (1 + mServiceFeeRate)) * mServiceFeeRate)), false);

        long usedPrice = mUsePaymentPrice.priceValue - mServiceFeePrice.priceValue;
        // Returns what the card did not cover; with price 3000 and usedPrice 1000 the result is
        // 2000.
        return price - usedPrice;
    }

    /**
     * 取消支付
     */
    public void cancelPay(){
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",10)!=null) {
            ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",10).accessFunc(10,new Object[]{},this);
            return;
        }
        // Zeroes both amounts in place, so any holder of the PriceType objects returned by the
        // getters sees the reset.
        mUsePaymentPrice.priceValue = 0;
        mServiceFeePrice.priceValue = 0;
    }
    //卡券显示名称
    public String getName() {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",11)!=null)
            return (String) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",11).accessFunc(11,new Object[]{},this);
        String name = "";
        // mTicketType must be set first, since a switch on a null enum throws
        // NullPointerException; Z, and any type not listed, leaves the name empty.
        switch (mTicketType) {
            case X:
                name = PayResourcesUtilKt.getString(R.string.pay_gift_card_xing);
                break;
            case Y:
                name = PayResourcesUtilKt.getString(R.string.pay_gift_card_you);
                break;
            case W:
                name = PayResourcesUtilKt.getString(R.string.pay_cash);
                break;
            case I:
                name = PayResourcesUtilKt.getString(R.string.pay_gift_card_integral);//积分
                break;
            case NULL:
                name = PayResourcesUtilKt.getString(R.string.pay_gift_card);
                break;
            default:
                break;
        }
        return name;
    }

    public String getRateDesp(boolean needParentheses) {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",12)!=null)
            return (String) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",12).accessFunc(12,new Object[]{new Byte(needParentheses ? (byte) 1 : (byte) 0)},this);
        String surchargeRate = "";
        // Rate as a percentage rounded to two places; Locale.US keeps the decimal point a dot so
        // parseDouble can read it back, so rate 0.005 gives 0.5 and rate 0.01 gives 1.0.
        double value = Double.parseDouble(String.format(Locale.US, "%1$.2f", mServiceFeeRate * 100));
        String multi = String.valueOf(value);
        // Whole percentages drop the fraction: 1.0 becomes "1", while 0.5 stays "0.5".
        if (value - (int) value == 0) {
            surchargeRate = String.valueOf((int) value);
        } else {
            surchargeRate = multi;
        }
        // When needParentheses is true only a percent sign is appended, giving "1%" or "0.5%"; no
        // brackets are added.
        if (needParentheses) {
            surchargeRate = surchargeRate + "%";
        }
        return surchargeRate;
    }

    @Override
    public TravelTicketPaymentModel clone() {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",13)!=null)
            return (TravelTicketPaymentModel) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",13).accessFunc(13,new Object[]{},this);
        // Only mAvailableAmount, mUsePaymentPrice and mServiceFeePrice get new PriceType objects
        // here; mOriginAmount and mPayWayViewModel are not copied. If an exception
        // occurs it is logged and null is returned.
        TravelTicketPaymentModel pTravelTicketPaymentModel = null;
        try {
            // The copies below replace the PriceType references taken over by super.clone, so pay
            // and cancelPay on the copy leave this object's amounts alone.
            pTravelTicketPaymentModel = (TravelTicketPaymentModel) super.clone();
            if (mAvailableAmount != null) {
                pTravelTicketPaymentModel.mAvailableAmount = new PriceType(mAvailableAmount.priceValue);
            }
            if (mUsePaymentPrice != null) {
                pTravelTicketPaymentModel.mUsePaymentPrice = new PriceType(mUsePaymentPrice.priceValue);
            }
            if (mServiceFeePrice != null) {
                pTravelTicketPaymentModel.mServiceFeePrice = new PriceType(mServiceFeePrice.priceValue);
            }
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return pTravelTicketPaymentModel;
    }

    @Override
    public boolean equals(Object o) {
        if (ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",14)!=null)
            return (boolean) ASMUtils.getInterface("1b7ce61505179fa2807b31c05f0e54e6",14).accessFunc(14,new Object[]{o},this);
        if (o instanceof TravelTicketPaymentModel) {
            TravelTicketPaymentModel pTravelTicketPaymentModel = (TravelTicketPaymentModel) o;
            // Uses non-short-circuit & so every comparison runs; two models match when ID,
            // balance, current usage, type, selection and availability agree, while fee, rate and
            // other flags are not compared, and this object's mTicketID must be non-null.
            return mTicketID.equals(pTravelTicketPaymentModel.mTicketID) &
                    (mAvailableAmount.priceValue == pTravelTicketPaymentModel.mAvailableAmount.priceValue) &
                    (mUsePaymentPrice.priceValue == pTravelTicketPaymentModel.mUsePaymentPrice.priceValue) &
                    (mTicketType == pTravelTicketPaymentModel.mTicketType) &
                    (mIsSelected == pTravelTicketPaymentModel.mIsSelected) &
                    (mIsAvailable == pTravelTicketPaymentModel.mIsAvailable);
        } else {
            // Any other kind of object falls back to the inherited equals.
            return super.equals(o);
        }
    }
}
