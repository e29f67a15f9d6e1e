package ctrip.android.pay.foundation.util;

import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;

/**
 * Card dates compared by month; a card the server answered turned into a card of the pay pages.
 */
public class CreditCardTransUtil {

    /**
     * Fills the page card (child) from the server's card (father): its type, category, status,
     * ID types, brand and limit; for a saved card (isUsedCard) also its card id, number, phone and
     * the input its check and its phone change ask for. Gives null when
     * either is missing. isFromOrder tells that the card is offered for an order (the callers
     * filter such cards by status and limit).
     */
    public static <C extends CreditCardViewItemModel, F extends CreditCardModel> C transFatherToChildClassFor3(
            C child, F father, boolean isUsedCard, boolean isFromOrder) {
        if (child == null || father == null) {
            return null;
        }
        child.cardTypeId = father.cardTypeID;
        child.cardTypeCategory = father.cardTypeCategory;
        child.cardStatusBitMap = father.cardStatusMap;
        child.maxPayLimitAmount = father.maxPayLimitAmount;
        if (!android.text.TextUtils.isEmpty(father.availableIDCardTypeList)) {
            child.mAvailableIdCardTypeList = father.availableIDCardTypeList;
        }
        if (!android.text.TextUtils.isEmpty(father.brandID)) {
            child.brandId = father.brandID;
        }
        if (isUsedCard) {
            child.cardInfoId = father.cardInfoId;
            child.setCardNum(father.cardNo);
            child.phoneNO = father.phoneNO;
            // status bit 0x10000: the card is checked with its CVV; 0x20000: its phone may be
            // changed, the new phone with its SMS code
            if ((father.cardStatusMap & 0x10000) != 0) {
                child.inputCtrl_Check.needCVV = true;
                child.inputCtrl_Check.cardPolicySubBitMap |= 0x10000;
            }
            if ((father.cardStatusMap & 0x20000) != 0) {
                child.inputCtrl_UpdatePhone.needCVV = child.inputCtrl_Check.needCVV;
                child.inputCtrl_UpdatePhone.needPhoneNo = true;
                child.inputCtrl_UpdatePhone.needVerfyCode = true;
                child.inputCtrl_UpdatePhone.cardPolicySubBitMap = 0x20000;
            }
        }
        return child;
    }

    /**
     * The months from the second date to the first (both yyyyMMdd, or at least yyyyMM): negative
     * when the first falls in an earlier month. 0 when either can't be read.
     */
    public static int compareTwoCalendarByMonth(String first, String second) {
        int firstMonths = monthsOf(first);
        int secondMonths = monthsOf(second);
        if (firstMonths < 0 || secondMonths < 0) {
            return 0;
        }
        return firstMonths - secondMonths;
    }

    private static int monthsOf(String date) {
        if (date == null || date.length() < 6) {
            return -1;
        }
        try {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            return year * 12 + month - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
