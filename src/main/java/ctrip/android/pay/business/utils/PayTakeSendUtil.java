/*
 * Reads a FinanceExtendPayWayInformationModel to judge whether this pay way can be used. One
 * method compares the amount due with the usable balance and builds a PayTakeSpendUnUseInfo, while
 * three test single bits of status. Every method first defers to a replacement registered with
 * ASMUtils when one exists.
 */
package ctrip.android.pay.business.utils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;

public class PayTakeSendUtil {

    public static PayTakeSpendUnUseInfo isTakeSpendCanUse(
            long payAmount,
            long settleAmount,
            FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        if (ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 1) != null) {
            return (PayTakeSpendUnUseInfo) ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 1).accessFunc(1, new Object[]{payAmount, settleAmount, financeExtendPayWayInformationModel}, null);
        }
        PayTakeSpendUnUseInfo payTakeSpendUnUseInfo = new PayTakeSpendUnUseInfo();
        // A non-positive payAmount falls back to settleAmount; e.g. payAmount 0 with settleAmount
        // 5000 checks 5000 against the balance.
        if (payAmount <= 0) {
            payAmount = settleAmount;
        }
        long balance = financeExtendPayWayInformationModel.canUsedBalance.priceValue;
        // The content text joins the shortage label with the usable balance formatted by
        // toDecimalString.
        String realBalance = PayResourcesUtilKt.getString(R.string.pay_take_spend_lack_money) + PayAmountUtilsKt.toDecimalString(financeExtendPayWayInformationModel.canUsedBalance.priceValue);
        // Only a strictly greater amount fails: with balance 3000, 5000 fails, while 3000 passes
        // and leaves the new info object with its defaults.
        if (payAmount > balance) {
            // 可用余额不足
            payTakeSpendUnUseInfo.unUseType = 13;
            payTakeSpendUnUseInfo.isCanUse = false;
            payTakeSpendUnUseInfo.unUseContent = realBalance;
            payTakeSpendUnUseInfo.unUseToast = PayResourcesUtilKt.getString(R.string.pay_take_spend_lack);
        }
        return payTakeSpendUnUseInfo;
    }

    /**
     * 是否升级中，不可用
     */
    public static boolean isTakeSpendMaintenance(FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        if (ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 2) != null) {
            return (boolean) ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 2).accessFunc(2, new Object[]{financeExtendPayWayInformationModel}, null);
        }
        // status is a bit set, so e.g. 20 (16 + 4) reports maintenance here and also passes the
        // bit 16 check below.
        return (financeExtendPayWayInformationModel.status & 4) == 4;
    }

    /**
     * 是否为可开通
     */
    public static boolean isCanActiveTakeSpend(FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        if (ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 3) != null) {
            return (boolean) ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 3).accessFunc(3, new Object[]{financeExtendPayWayInformationModel}, null);
        }
        // Bit 16 is tested on its own, whatever the other bits hold.
        return (financeExtendPayWayInformationModel.status & 16) == 16;
    }

    /**
     * 是否为可临时提额
     */
    public static boolean isTakeSpendCanTemporyRaise(FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel) {
        if (ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 4) != null) {
            return (boolean) ASMUtils.getInterface("be75bf6b946e5cd84c721766908401bb", 4).accessFunc(4, new Object[]{financeExtendPayWayInformationModel}, null);
        }
        // Only this check guards a null model, returning false for it; e.g. status 32 or 48 gives
        // true, while 16 gives false.
        if (financeExtendPayWayInformationModel != null) {
            return (financeExtendPayWayInformationModel.status & 32) == 32;
        }
        return false;
    }

}
