/*
 * Adapts a wallet cash balance to the ticket payment model so it can run through the same pay, fee
 * and display logic, with type W and an empty ticket ID. Its setUpWithProtoModel takes a
 * WalletInformationModel, overloading rather than overriding the parent's, and fills only the
 * fields it names.
 */
package ctrip.android.pay.business.travelticket;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.utils.PriceUtil;
import ctrip.android.pay.foundation.server.model.WalletInformationModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 钱包支付实体类
 * 金额使用  mAvailableAmount
 * 类型使用  mTicketType  为 W
 * 冻结金额使用  mFrozenCashBalance
 * ID使用 mTicketID为""
 */
public class WalletPaymentViewModel extends TravelTicketPaymentModel {
    public PriceType mFrozenCashBalance = new PriceType();//冻结余额
    public String mPaymentID = ""; //paymentID 与卡券的ID是相同的作用。

    public void setUpWithProtoModel(WalletInformationModel protoModel, boolean isDecimalDemand){
        if (ASMUtils.getInterface("85464c3c9c262f396e035cddb6114ace",1)!=null)
        {
            ASMUtils.getInterface("85464c3c9c262f396e035cddb6114ace",1).accessFunc(1,new Object[]{protoModel,new Byte(isDecimalDemand ? (byte) 1 : (byte) 0)},this);
            return;
        }
        // Setup leaves mServiceFeeRate, mOriginNeedFee and mOriginFeeRate untouched, so unless
        // they were set elsewhere the wallet pays with no service fee.
        mTicketID = "";
        mPaymentID = protoModel.paymentWayID;
        mTicketType = TravelTicketTypeEnum.W;

        mOriginAmount.priceValue = protoModel.cashBalance.priceValue;
        mAvailableAmount.priceValue = PriceUtil.formatPriceByDecimalDemand(protoModel.cashBalance.priceValue, isDecimalDemand);
        mFrozenCashBalance.priceValue = protoModel.cashFrozenBalance.priceValue;
        // Wallets are available at status 1, unlike tickets, which are available at 0; status 3
        // still marks a service error.
        mIsAvailable =  protoModel.status == 1;
        mIsServiceError =  protoModel.status == 3;
        // Selectability follows availability alone, so a wallet with a zero balance can still be
        // selected.
        mIsSelectable = mIsAvailable;
        mIsNeedRiskCtrl = (protoModel.walletStatus & 2) == 2;
        mIsShouldShow = mAvailableAmount.priceValue > 0 || mIsServiceError;//金额大于0或者需要客服介入才需要显示

        mPayWayViewModel.brandID = protoModel.brandId;
        mPayWayViewModel.brandType = protoModel.brandType;
        mPayWayViewModel.channelID = protoModel.channelId;
        mPayWayViewModel.chargeMode = protoModel.chargeMode;
    }

    @Override
    public WalletPaymentViewModel clone() {
        if (ASMUtils.getInterface("85464c3c9c262f396e035cddb6114ace",2)!=null)
            return (WalletPaymentViewModel) ASMUtils.getInterface("85464c3c9c262f396e035cddb6114ace",2).accessFunc(2,new Object[]{},this);
        WalletPaymentViewModel pWalletPaymentViewModel = null;
        try {
            pWalletPaymentViewModel = (WalletPaymentViewModel) super.clone();
            if (mFrozenCashBalance != null) {
                // Gives the copy its own frozen-balance object on top of the three amounts copied
                // by the parent's clone.
                pWalletPaymentViewModel.mFrozenCashBalance = new PriceType(mFrozenCashBalance.priceValue);
            }
            if (mPaymentID != null) {
                pWalletPaymentViewModel.mPaymentID = mPaymentID;
            }
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return pWalletPaymentViewModel;
    }
}
