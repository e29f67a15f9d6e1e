/*
 * Static helpers for the payment screens. They validate bank-card and bill-address input into
 * lists of PayErrorInfo, turn a PaymentCacheBean into the OrderSubmitPaymentModel for submission
 * and then into a result Bundle, filter and order the offered pay types, and format card numbers,
 * phone numbers, amounts and agreement text as styled spans. Card validation runs from
 * checkValueAndSubmit into checkCreditCardValue, which asks the need* helpers whether the selected
 * card's input-control model for the current PayCardOperateEnum requires each field, then calls a
 * single-field checker; an entry is an error only when its errorInfoResId is not -1. Each method
 * and callback first asks ASMUtils.getInterface for a handler under a fixed key and index, and
 * when one is returned the call goes to its accessFunc and the local body is skipped. Two public
 * static third-party-pay flags are shared process-wide and cleared by traceThirdPayCancelLog.
 */
package ctrip.android.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hotfix.patchdispatcher.ASMUtils;
import com.unionpay.UPPayAssistEx;

import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardUtil;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.utils.PriceUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.business.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.controller.IPayController;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayComparator;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.foundation.view.component.NoLineClickSpan;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.viewmodel.BillAddressModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付通用工具类
 */
public class PayUtil {

    /**
     * Digits per group when a bank card number is spaced; fillBankNumSpace writes a space after
     * every FORMAT_NUM digits.
     */
    public static final int FORMAT_NUM = 4;
    /**
     * Width of one formatted group including its trailing space, 5 when FORMAT_NUM is 4.
     * fillBankNumSpace divides a raw text offset by it to count the spaces before the cursor, e.g.
     * offset 12 gives 12 / 5 = 2 spaces.
     */
    public static final int COUNT_SPACE = FORMAT_NUM + 1;
    public static final int TAG_TEXT_MAX_NUM = 5;//说明：Tag展现控制，最长显示5个字符
    public static final int TAG_TAKE_SPEND_TEXT_MAX_NUM = 7;//说明：拿去花Tag展现控制，最长显示7个字符
    /**
     * Public string constant offered to callers as a key; no method in this class reads it.
     */
    public static final String IS_USETICKET = "IS_USETICKET";
    /**
     * Process-wide flag read and reset by traceThirdPayCancelLog. A third-party payment counts as
     * unanswered only while this is true and HAS_THIRD_PAY_RESP is false. Both flags are cleared
     * on each call of that method, so they must be set again before the next check.
     */
    public static boolean IS_FROM_THIRD_PAY = false;
    /**
     * Companion to IS_FROM_THIRD_PAY; while true it suppresses the cancel trace.
     * traceThirdPayCancelLog sets it back to false on every call.
     */
    public static boolean HAS_THIRD_PAY_RESP = false;

    /**
     * 校验数据
     *
     * @param isClickSubmitPay       是否点击提交支付按钮触发
     * @param needCheckExpireDateYmm true-在验证码之后校验有效期 ,其他则先校验有效期
     * */
    public static List<PayErrorInfo> checkValueAndSubmit(PaymentCacheBean paymentCacheBean,
                                       boolean isAbroadBooking,
                                       PayCardOperateEnum payCardOperateEnum,
                                       boolean needCheckExpireDateYmm,
                                       boolean isClickSubmitPay) {
        // Hook check repeated at the top of each method. When ASMUtils.getInterface returns a
        // handler for this key and index, the arguments are packed into an Object array, with
        // booleans boxed as Byte 1 or 0, and the handler's result replaces the body below. Static
        // methods pass null as the receiver; the anonymous callbacks further down pass this.
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 1) != null) {
            return (List<PayErrorInfo>) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 1).
                    accessFunc(1, new Object[]{paymentCacheBean,
                            new Byte(isAbroadBooking ? (byte) 1 : (byte) 0), payCardOperateEnum,
                            new Byte(needCheckExpireDateYmm ? (byte) 1 : (byte) 0),
                            new Byte(isClickSubmitPay ? (byte) 1 : (byte) 0)}, null);
        }
        // Returns null, not an empty list, when there is no card page model or no selected card.
        // Callers must therefore tell "nothing validated" apart from "validated with no errors"
        // (an empty list).
        List<PayErrorInfo> errorInfoList = null;
        if (paymentCacheBean.cardViewPageModel != null && paymentCacheBean.cardViewPageModel.selectCreditCard != null) {
            errorInfoList = checkCreditCardValue(paymentCacheBean, paymentCacheBean.cardViewPageModel, isAbroadBooking, payCardOperateEnum, needCheckExpireDateYmm, isClickSubmitPay);
        }
        return errorInfoList;
    }

    /**
     * Runs the per-field checks for the selected card in a fixed order and appends each failure.
     * The list order follows the check order, so needCheckExpireDateYmm decides where the expiry
     * error appears. paymentCacheBean.cardViewPageModel must be non-null, because
     * checkBankCardType and checkCardNOComplete read it directly.
     */
    private static List<PayErrorInfo> checkCreditCardValue(PaymentCacheBean paymentCacheBean,
                                         CreditCardViewPageModel creditCardViewPageModel,
                                         boolean isAbroadBooking,
                                         PayCardOperateEnum cardOperateEnum,
                                         boolean needCheckExpireDateYmm,
                                         boolean isClickSubmitPay) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 2) != null) {
            return (List<PayErrorInfo>) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 2).
                    accessFunc(2, new Object[]{paymentCacheBean,
                            creditCardViewPageModel, new Byte(isAbroadBooking ? (byte) 1 : (byte) 0), cardOperateEnum,
                            new Byte(needCheckExpireDateYmm ? (byte) 1 : (byte) 0),
                            new Byte(isClickSubmitPay ? (byte) 1 : (byte) 0)}, null);
        }
        //错误集合
        List<PayErrorInfo> errorInfoList = new ArrayList<>();
        if (creditCardViewPageModel != null) {
            // The card type and card number checks run for every selected card. Every later check
            // runs only when the matching need* helper says the selected card's input-control
            // model for cardOperateEnum requires that field.
            CreditCardViewItemModel selectedCard = creditCardViewPageModel.selectCreditCard;
            //Check BankCard Type
            PayErrorInfo payErrorInfo = checkBankCardType(paymentCacheBean, selectedCard, isAbroadBooking);
            if (payErrorInfo.errorInfoResId != -1)
                errorInfoList.add(payErrorInfo);

            // 判断信用卡CardNO是否存在、是否完整
            payErrorInfo = checkCardNOComplete(paymentCacheBean, creditCardViewPageModel, selectedCard, isAbroadBooking);
            if (payErrorInfo.errorInfoResId != -1)
                errorInfoList.add(payErrorInfo);

            //判断过期日输入框状态
            if (!needCheckExpireDateYmm) {
                // Expiry is validated here, before CVV, only when needCheckExpireDateYmm is false.
                // The same call near the end covers the true case, so exactly one of the two runs.
                // checkExpireDate appends to errorInfoList itself instead of returning a result.
                checkExpireDate(paymentCacheBean, selectedCard, isAbroadBooking, cardOperateEnum, errorInfoList);
            }

            //Check cvvNo
            if (needCvv(selectedCard, cardOperateEnum)) {
                // The literal 11 and the card type id are passed through to
                // CardInforUtil.checkCvvNo unchanged; the CVV rule is decided inside that helper.
                payErrorInfo = CardInforUtil.checkCvvNo(creditCardViewPageModel.cvvNo, isAbroadBooking, 11, creditCardViewPageModel.selectCreditCard.cardTypeId);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }
            //Check cardHolderName
            if (needName(selectedCard, cardOperateEnum)) {
                payErrorInfo = CardInforUtil.checkHolderName(selectedCard, creditCardViewPageModel.cardHolderName, isAbroadBooking);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check idCardType
            if (needCardType(selectedCard, cardOperateEnum)) {
                // checkIDCardType is given idCard even when it is null; how a null model is judged
                // is up to CardInforUtil.
                payErrorInfo = CardInforUtil.checkIDCardType(creditCardViewPageModel.idCard);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check idCardNo
            if (needCardNo(selectedCard, cardOperateEnum) && creditCardViewPageModel.idCard != null) {
                // The ID number is checked only when an idCard model exists, so with needCardNo
                // true and idCard null this field adds no error.
                payErrorInfo = CardInforUtil.checkIdCardNo(creditCardViewPageModel.idCard.iDCardType, creditCardViewPageModel.idCard.iDCardNo);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check phoneNo
            if (needPhoneNo(selectedCard, cardOperateEnum)) {
                // The phone number is matched against phoneRegularExpression stored on the cache
                // bean, so the accepted format depends on that stored pattern.
                payErrorInfo = CardInforUtil.checkPhoneNO(selectedCard.phoneNO, paymentCacheBean.phoneRegularExpression);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check verifyNo
            if (!isClickSubmitPay && needVerfyCode(selectedCard, cardOperateEnum)) {
                // Verify code, bank country, bank name and bill address are skipped when
                // validation was triggered by the submit-pay button (isClickSubmitPay true); those
                // four are checked only on the other path.
                payErrorInfo = CardInforUtil.checkVerifyCode(creditCardViewPageModel.verifyNo);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check ExpireDate
            if (needCheckExpireDateYmm) {
                // Second placement of the expiry check, used when needCheckExpireDateYmm is true,
                // so the expiry error comes after the verify-code error.
                checkExpireDate(paymentCacheBean, selectedCard, isAbroadBooking, cardOperateEnum, errorInfoList);
            }

            //银行卡国家
            if (!isClickSubmitPay && needCardBankCountry(selectedCard, cardOperateEnum)) {
                // Bank country fails only when the text is null or empty; the result carries error
                // type 21.
                payErrorInfo = checkCardBankCountry(creditCardViewPageModel.cardBankCountry);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //银行卡名称
            if (!isClickSubmitPay && needCardBank(selectedCard, cardOperateEnum)) {
                // Bank name fails only when the text is null or empty; the result carries error
                // type 22.
                payErrorInfo = checkCardBank(creditCardViewPageModel.cardBank);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //账单地址
            if (!isClickSubmitPay && needBillAddress(selectedCard, cardOperateEnum)) {
                // Bill address fails when the view model is null or reports itself empty; the
                // result carries error type 23.
                payErrorInfo = checkBillAddres(creditCardViewPageModel.billAddress);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }
        }

        // An empty list here means every required field passed.
        return errorInfoList;
    }

    /**
     * Variant driven by a BankCardInputItemModel's isNeed* flags instead of the card's
     * per-operation input-control models. Returns null when any of the three models is null;
     * checkVerifyCode lets the caller leave out the verify-code check.
     */
    public static List<PayErrorInfo> checkValueAndSubmit(PayOrderModel payOrderModel,
                                       BankCardInputItemModel bankCardInputItemModel,
                                       CreditCardViewPageModel creditCardViewPageModel, boolean checkVerifyCode) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 3) != null) {
            return (List<PayErrorInfo>) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 3).
                    accessFunc(3, new Object[]{payOrderModel,
                            bankCardInputItemModel, creditCardViewPageModel, new Byte(checkVerifyCode ? (byte) 1 : (byte) 0)}, null);
        }
        if (payOrderModel != null && bankCardInputItemModel != null && creditCardViewPageModel != null) {
            return checkCreditCardValue(payOrderModel, bankCardInputItemModel, creditCardViewPageModel, checkVerifyCode);
        }
        return null;
    }

    /**
     * Returns null as well when no card is selected. Every step below reads selectCreditCard and
     * bankCardExtraModel without further null checks, so both must be present whenever the related
     * flags are set.
     */
    private static List<PayErrorInfo> checkCreditCardValue(PayOrderModel payOrderModel,
                                         BankCardInputItemModel bankCardInputItemModel,
                                         CreditCardViewPageModel creditCardViewPageModel,
                                         boolean checkVerifyCode) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 4) != null) {
            return (List<PayErrorInfo>) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 4).
                    accessFunc(4, new Object[]{payOrderModel,
                            bankCardInputItemModel, creditCardViewPageModel, new Byte(checkVerifyCode ? (byte) 1 : (byte) 0)}, null);
        }
        if (payOrderModel != null && bankCardInputItemModel != null
                && creditCardViewPageModel != null && creditCardViewPageModel.selectCreditCard != null) {
            //错误集合
            List<PayErrorInfo> errorInfoList = new ArrayList<>();
            if (creditCardViewPageModel != null) {
                PayErrorInfo payErrorInfo;
                //Check cardHolderName
                if (bankCardInputItemModel.isNeedName) {
                    // Holder name, expiry, CVV and phone checks take the abroad flag and phone
                    // pattern from bankCardInputItemModel.bankCardExtraModel. That object must be
                    // non-null whenever any of those flags is true.
                    payErrorInfo = CardInforUtil.checkHolderName(creditCardViewPageModel.cardHolderName,
                            bankCardInputItemModel.bankCardExtraModel.isAboardBooking);
                    if (payErrorInfo.errorInfoResId != -1)
                        errorInfoList.add(payErrorInfo);
                }

                //Check idCardType
                if (bankCardInputItemModel.isNeedIdType) {
                    payErrorInfo = CardInforUtil.checkIDCardType(creditCardViewPageModel.idCard);
                    if (payErrorInfo.errorInfoResId != -1)
                        errorInfoList.add(payErrorInfo);
                }

                //Check idCardNo
                if (bankCardInputItemModel.isNeedIdCardNumber && creditCardViewPageModel.idCard != null) {
                    // As in the other card check, the ID number is skipped when idCard is null
                    // even if isNeedIdCardNumber is true.
                    payErrorInfo = CardInforUtil.checkIdCardNo(creditCardViewPageModel.idCard.iDCardType, creditCardViewPageModel.idCard.iDCardNo);
                    if (payErrorInfo.errorInfoResId != -1)
                        errorInfoList.add(payErrorInfo);
                }

                //正常情况下验证有效期
                if (!bankCardInputItemModel.isGoingExpiredToUpdate && bankCardInputItemModel.isNeedExpireDate) {
                    // With isGoingExpiredToUpdate false the expiry check runs early. With it true
                    // the same check moves to the very end below, so the expiry message follows
                    // all the others. CardInforUtil.checkExpireDate appends to the list directly.
                    CardInforUtil.checkExpireDate(payOrderModel, creditCardViewPageModel.selectCreditCard.getExpireDate(),
                            bankCardInputItemModel.bankCardExtraModel.isAboardBooking, errorInfoList);
                }

                //Check cvvNo
                if (bankCardInputItemModel.isNeedCvv) {
                    payErrorInfo = CardInforUtil.checkCvvNo(creditCardViewPageModel.cvvNo, bankCardInputItemModel.bankCardExtraModel.isAboardBooking,
                            11, creditCardViewPageModel.selectCreditCard.cardTypeId);
                    if (payErrorInfo.errorInfoResId != -1)
                        errorInfoList.add(payErrorInfo);
                }

                //Check phoneNo
                if (bankCardInputItemModel.isNeedMobilePhone) {
                    payErrorInfo = CardInforUtil.checkPhoneNO(creditCardViewPageModel.selectCreditCard.phoneNO,
                            bankCardInputItemModel.bankCardExtraModel.phoneRegularExpression);
                    if (payErrorInfo.errorInfoResId != -1)
                        errorInfoList.add(payErrorInfo);
                }

                //Check verifyNo
                if (bankCardInputItemModel.isNeedPhoneVerifyCode && checkVerifyCode) {
                    // The verify code is checked only when the model requires it and the caller
                    // passed checkVerifyCode true.
                    payErrorInfo = CardInforUtil.checkVerifyCode(creditCardViewPageModel.verifyNo);
                    if (payErrorInfo.errorInfoResId != -1)
                        errorInfoList.add(payErrorInfo);
                }

                //跳转过期日更新界面下验证有效期
                if (bankCardInputItemModel.isGoingExpiredToUpdate && bankCardInputItemModel.isNeedExpireDate) {
                    // Expiry placement used when the card is about to expire and is being updated;
                    // it is skipped when isNeedExpireDate is false.
                    CardInforUtil.checkExpireDate(payOrderModel, creditCardViewPageModel.selectCreditCard.getExpireDate(),
                            bankCardInputItemModel.bankCardExtraModel.isAboardBooking, errorInfoList);
                }
            }

            return errorInfoList;
        }
        return null;
    }

    /**
     * 说明：校验过期时间
     * */
    public static void checkExpireDate(PaymentCacheBean paymentCacheBean,
                                       CreditCardViewItemModel creditCardViewItemModel,
                                       boolean isAbroadBooking,
                                       PayCardOperateEnum cardOperateEnum,
                                       List<PayErrorInfo> errorInfoList) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 5) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 5).
                    accessFunc(5, new Object[]{paymentCacheBean, creditCardViewItemModel, new Byte(isAbroadBooking ? (byte) 1 : (byte) 0), cardOperateEnum, errorInfoList}, null);
            return;
        }
        // Adds at most one entry to the caller's list and returns nothing. Order id, request id
        // and business type are bundled by CardInforUtil.getStringArray and passed with the card's
        // expiry, the abroad flag, the guarantee-without-pre-auth test on useEType and
        // lastGuranteeDay. The date rule therefore depends on the order's guarantee settings.
        // orderInfoModel must be non-null.
        if (needExpireDate(creditCardViewItemModel, cardOperateEnum)) {
            PayErrorInfo payErrorInfo = CardInforUtil.checkExpireDate(
                    CardInforUtil.getStringArray("" + paymentCacheBean.orderInfoModel.orderID, paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum),
                    creditCardViewItemModel.getExpireDate(),
                    isAbroadBooking,
                    CardInforUtil.isGuranteeAndNotPreAuth(paymentCacheBean.useEType),
                    paymentCacheBean.lastGuranteeDay);
            if (payErrorInfo.errorInfoResId != -1) {
                errorInfoList.add(payErrorInfo);
            }
        }
    }

    /**
     * 说明：校验银行卡国家
     * */
    private static PayErrorInfo checkCardBankCountry(String cardBankCountry) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 6) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 6).
                    accessFunc(6, new Object[]{cardBankCountry}, null);
        }
        // A freshly created PayErrorInfo counts as passing; only a null or empty country sets the
        // message and error type 21.
        PayErrorInfo mPayErrorInfo = new PayErrorInfo();
        if (StringUtil.emptyOrNull(cardBankCountry)) {
            mPayErrorInfo.errorInfoResId = R.string.pay_no_card_bank_country;
            mPayErrorInfo.errorType = 21;
        }
        return mPayErrorInfo;
    }

    /**
     * 说明：校验银行卡名称
     * */
    private static PayErrorInfo checkCardBank(String cardBank) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 7) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 7).
                    accessFunc(7, new Object[]{cardBank}, null);
        }
        // Same pattern as the country check: only an empty bank name sets the message and error
        // type 22.
        PayErrorInfo mPayErrorInfo = new PayErrorInfo();
        if (StringUtil.emptyOrNull(cardBank)) {
            mPayErrorInfo.errorInfoResId = R.string.pay_no_card_bank;
            mPayErrorInfo.errorType = 22;
        }
        return mPayErrorInfo;
    }

    /**
     * 说明：校验账单地址
     * */
    private static PayErrorInfo checkBillAddres(BillAddressViewModel mBillAddressViewModel) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 8) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 8).
                    accessFunc(8, new Object[]{mBillAddressViewModel}, null);
        }
        // A null view model and one whose isEmpty returns true both fail with error type 23.
        PayErrorInfo mPayErrorInfo = new PayErrorInfo();
        if (mBillAddressViewModel == null || mBillAddressViewModel.isEmpty()) {
            mPayErrorInfo.errorInfoResId = R.string.pay_no_bill_address;
            mPayErrorInfo.errorType = 23;
        }
        return mPayErrorInfo;
    }

    /**
     * 说明：构建rpc需要的paymentModel
     * */
    public static OrderSubmitPaymentModel getOrderSubmitPaymentModel(PaymentCacheBean paymentCacheBean) {

        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 9) != null) {
            return (OrderSubmitPaymentModel) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 9).
                    accessFunc(9, new Object[]{paymentCacheBean}, null);
        }
        // Builds a new submit model from the cache bean and leaves the bean untouched. Nested
        // models (order info, third-pay info, take-spend stages, card page) are taken through
        // their clone() methods. The result carries the usage flags, the amounts without service
        // fee, the opAdapterBitMap option bits and the service fee.
        OrderSubmitPaymentModel submitPaymentModel = new OrderSubmitPaymentModel();

        // Bit 1 of selectPayType enables the balance section. Each of integral, wallet and travel
        // money is marked used only when its own amount is positive, and each copies the same
        // travelMoneyOfPassword.
        if(PaymentType.containPayType(paymentCacheBean.selectPayType,1)) { // 说明：选择了积分/钱包/礼品卡
            if(paymentCacheBean.integralMoneyOfUsedWithoutServiceFee > 0) {
                submitPaymentModel.isUseIntegral = true;
                submitPaymentModel.integralMoneyOfUsed.priceValue = paymentCacheBean.integralMoneyOfUsedWithoutServiceFee;
                submitPaymentModel.travelMoneyOfPassword = paymentCacheBean.travelMoneyOfPassword;
            }
            if(paymentCacheBean.walletMoneyOfUsedWithoutServiceFee > 0) {
                submitPaymentModel.isUseWallet = true;
                submitPaymentModel.walletMoneyOfUsed.priceValue = paymentCacheBean.walletMoneyOfUsedWithoutServiceFee;
                submitPaymentModel.travelMoneyOfPassword = paymentCacheBean.travelMoneyOfPassword;
            }
            // Travel money is what remains of the combined figure after wallet and integral are
            // taken out. For example, 10000 - 3000 - 2000 = 5000 marks travel money as used with
            // 5000 and sets the payment way id. A zero or negative remainder leaves travel money
            // unused.
            if(paymentCacheBean.travelMoneyOfUsedWithoutServiceFee - paymentCacheBean.walletMoneyOfUsedWithoutServiceFee - paymentCacheBean.integralMoneyOfUsedWithoutServiceFee > 0) {
                submitPaymentModel.isUseTravelMoney = true;
                submitPaymentModel.travelMoneyOfUsed.priceValue = paymentCacheBean.travelMoneyOfUsedWithoutServiceFee - paymentCacheBean.walletMoneyOfUsedWithoutServiceFee - paymentCacheBean.integralMoneyOfUsedWithoutServiceFee;
                submitPaymentModel.travelMoneyOfPassword = paymentCacheBean.travelMoneyOfPassword;
                submitPaymentModel.travelMoneyOfPaymentWayID = paymentCacheBean.travelMoneyOfPaymentWayID;
            }
        }

        // selectPayType is read as bit flags through PaymentType.containPayType: bit 2 sets the
        // card flag, 16 cash, 128 integral guarantee and 512 take-spend.
        submitPaymentModel.isUseCreditCard = PaymentType.containPayType(paymentCacheBean.selectPayType, 2);
        submitPaymentModel.usedPointAmount = paymentCacheBean.usedPointAmount;

        // Third pay needs both a third-party selection and a selected view model. The selected
        // model's infoModel must then be non-null, because it is cloned without a check.
        if (OrdinaryPayThirdUtils.isThirdPay(paymentCacheBean.selectPayType) && paymentCacheBean.selectThirdPayViewModel != null) {
            submitPaymentModel.isUseThirdPay = true;
            submitPaymentModel.selectThirdPayType = paymentCacheBean.selectThirdPayViewModel.payType;
            submitPaymentModel.thirdPayInfo = paymentCacheBean.selectThirdPayViewModel.infoModel.clone();
        }

        submitPaymentModel.isUseCash = PaymentType.containPayType(paymentCacheBean.selectPayType, 16);

        submitPaymentModel.isUseIntegralGuarantee = PaymentType.containPayType(paymentCacheBean.selectPayType, 128);

        if(PaymentType.containPayType(paymentCacheBean.selectPayType, 512)) {
            submitPaymentModel.isUseTakeSpend = true;
            // takeSpendStageViewPageModel must be non-null whenever bit 512 is selected, because
            // it is cloned without a check.
            submitPaymentModel.takeSpendStageViewPageModel = paymentCacheBean.takeSpendStageViewPageModel.clone();
            submitPaymentModel.takeSpendOfPassword = paymentCacheBean.takeSpendOfPassword;
        } else {
            submitPaymentModel.isUseTakeSpend = false;
        }
        // orderInfoModel is cloned without a null check, so the cache bean must already carry
        // order info.
        submitPaymentModel.orderInfoModel = paymentCacheBean.orderInfoModel.clone();
        submitPaymentModel.businessTypeEnum = paymentCacheBean.mBuzTypeEnum;

        // Card data is attached only when no third-party pay is used. The foreign-card fee is
        // copied and traced only when the selected card reports such a charge.
        if (!submitPaymentModel.isUseThirdPay && paymentCacheBean.cardViewPageModel != null) {
            submitPaymentModel.cardViewPageModel = paymentCacheBean.cardViewPageModel.clone();
            if (paymentCacheBean.cardViewPageModel.selectCreditCard != null && paymentCacheBean.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge) {
                submitPaymentModel.foreignCardFee.priceValue = paymentCacheBean.foreignCardFee.priceValue;
                PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add_request",
                        Pair.create("foreignCardFee", paymentCacheBean.foreignCardFee.priceValue + ""));
            }
        }

        if (paymentCacheBean.isNeedCardRisk) {
            // opAdapterBitMap collects request options by OR: 1 when card risk is needed, 4
            // always, and 16, 32, 4096, 8192 and 16384 under the conditions below. OR never clears
            // a bit, so these steps can run in any order.
            submitPaymentModel.opAdapterBitMap |= 1;
        }

        submitPaymentModel.opAdapterBitMap |= 4;

        // 说明：指纹验证
        if ((paymentCacheBean.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay() && (submitPaymentModel.isUseIntegral || submitPaymentModel.isUseWallet || submitPaymentModel.isUseTravelMoney))
                || (paymentCacheBean.payUserVerifyInfoModel.getPayTakeSpendInfoModel().isTakeSpendUseFingerPay() && submitPaymentModel.isUseTakeSpend)
                || (paymentCacheBean.payUserVerifyInfoModel.getPayUserVerifyModel().isUseFingerPay() && submitPaymentModel.isUseCreditCard)) {
            // Bit 16 is set when any verify model has fingerprint enabled and its matching pay
            // method is in use. payUserVerifyInfoModel and the three models it returns must be
            // non-null, because each is read unconditionally.
            submitPaymentModel.opAdapterBitMap |= 16;
        }
        // 说明：支付宝签约业务场景
        if (PayUtil.isAlipayWalletInstalled() && OrdinaryPayThirdUtils.isContainsAliPay(paymentCacheBean.selectPayType) && !OrdinaryPayThirdUtils.isShowedAliPaySignContract()) {
            // Bit 32 needs three conditions at once: the wallet app passes
            // isAlipayWalletInstalled, the selection contains that pay type, and the sign-contract
            // prompt has not been shown yet.
            submitPaymentModel.opAdapterBitMap |= 32;
        }

        // 说明：是否有游客
        if (!CommonUtil.isListEmpty(paymentCacheBean.travelerInfoModelList)) {
            submitPaymentModel.opAdapterBitMap |= 4096;
        }

        // 说明：微信是否安装
        if (!ThirdPayUtilsKt.isWXpayInstalled()) {
            submitPaymentModel.opAdapterBitMap |= 8192;
        }

        // 说明：是否安装支付宝
        if (!PackageUtils.isAlipayLocalInstalled()) {
            submitPaymentModel.opAdapterBitMap |= 16384;
        }

        // The fee is the sum over available and selected tickets from getTotalServiceFee. A total
        // of zero or less is sent as 0.
        long travelMoneyFee = getTotalServiceFee(paymentCacheBean);
        submitPaymentModel.serviceFree.priceValue = travelMoneyFee <= 0 ? 0 : travelMoneyFee;

        return submitPaymentModel;
    }


    /**
     * 说明：微信没有安装则弹出对话框
     * */
    public static void showWeChatIsNotInstallAlert(FragmentManager fm, String dialogId, Fragment fragment) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 10) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 10).
                    accessFunc(10, new Object[]{fm, dialogId, fragment}, null);
            return;
        }
        // Builds and shows a two-button dialog identified by dialogId, with the message, a
        // download text and a cancel text. Nothing in this method reacts to the buttons.
        CtripDialogExchangeModel dialogExchangeModel =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, dialogId).
                        setDialogContext(PayResourcesUtilKt.getString(R.string.pay_wechat_isnot_install_msg)).
                        setPostiveText(PayResourcesUtilKt.getString(R.string.pay_go_download)).
                        setNegativeText(PayResourcesUtilKt.getString(R.string.pay_cancel)).
                        creat();
        CtripDialogManager.showDialogFragment(fm, dialogExchangeModel, fragment, null);
    }

    /**
     * 说明：判断支付宝是否安装
     * */
    public static boolean isAlipayWalletInstalled() {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 11) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 11).
                    accessFunc(11, new Object[]{}, null);
        }
        // Looks the package up by its literal name and requires a versionCode of at least 37. A
        // package that is not installed throws, and the exception is swallowed, so "not installed"
        // and "too old" both give false.
        try {
            PackageInfo packageInfo = FoundationContextHolder.context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return packageInfo != null && packageInfo.versionCode >= 37;
        } catch (Exception ignored) {}

        return false;
    }


    /**
     * Check BankCard Type
     */
    private static PayErrorInfo checkBankCardType(PaymentCacheBean paymentCacheBean,
                                                  CreditCardViewItemModel creditCardViewItemModel,
                                                  boolean isAbroadBooking){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 12) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 12).
                    accessFunc(12, new Object[]{paymentCacheBean, creditCardViewItemModel, new Byte(isAbroadBooking ? (byte) 1 : (byte) 0)}, null);
        }
        // Stored cards (isNewCard false) fail with the no-bank text when the card is null or its
        // cardTypeId is 0, and errorType is set to 12 whether they pass or not. New cards fail
        // with the abroad or domestic choose-bank text under the same conditions and keep the
        // default type. Callers decide only by errorInfoResId.
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        if(!paymentCacheBean.cardViewPageModel.isNewCard){
            payErrorInfo.errorType = 12;
            if (creditCardViewItemModel == null) {
                payErrorInfo.errorInfoResId = R.string.pay_error_no_bank;
            } else if(creditCardViewItemModel.cardTypeId == 0) {
                payErrorInfo.errorInfoResId = R.string.pay_error_no_bank;
            }
        }else{
            if (creditCardViewItemModel == null) {
                payErrorInfo.errorInfoResId = isAbroadBooking ? R.string.please_choose_bank_abroad : R.string.please_choose_bank;
            } else if(creditCardViewItemModel.cardTypeId == 0) {
                payErrorInfo.errorInfoResId = isAbroadBooking ? R.string.please_choose_bank_abroad : R.string.please_choose_bank;
            }
        }
        return payErrorInfo;
    }

    /**
     * 判断信用卡CardNO是否存在、是否完整
     * */
    private static PayErrorInfo checkCardNOComplete(PaymentCacheBean paymentCacheBean, CreditCardViewPageModel creditCardViewPageModel,
                                                    CreditCardViewItemModel selectedCard, boolean isAbroadBooking){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 13) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 13).
                    accessFunc(13, new Object[]{paymentCacheBean, creditCardViewPageModel, selectedCard, new Byte(isAbroadBooking ? (byte) 1 : (byte) 0)}, null);
        }
        // Abroad bookings only need a non-empty number. Domestic stored cards are not checked
        // here. Domestic new cards need a non-empty number of 1 to 19 characters, and debit (DC)
        // cards get the deposit-card messages. When cardTypeCategory is null, no error is raised.
        // Example: a 20-character number on a domestic new credit card gets
        // please_enter_correct_card_number.
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = 13;
        // The number is read from the page model's selected card while the category comes from
        // selectedCard; checkCreditCardValue passes the same object for both.
        String cardNO = creditCardViewPageModel.selectCreditCard.getCardNum();
        if (isAbroadBooking) {
            if (StringUtil.emptyOrNull(cardNO)) {
                payErrorInfo.errorInfoResId = R.string.pay_error_no_cardnumber;
            }
        } else {
            if (paymentCacheBean.cardViewPageModel.isNewCard) {
                if (StringUtil.emptyOrNull(cardNO)) {
                    if (selectedCard.cardTypeCategory != null) {
                        if (PaymentCardTypeCategoryEnum.DC == selectedCard.cardTypeCategory) {
                            payErrorInfo.errorInfoResId = R.string.pay_no_deposit_card_no;
                        } else {
                            payErrorInfo.errorInfoResId = R.string.pay_error_no_cardnumber;
                        }
                    }
                } else {
                    int len = cardNO.length();
                    if (selectedCard.cardTypeCategory != null) {
                        if (PaymentCardTypeCategoryEnum.DC == selectedCard.cardTypeCategory) {
                            if (len < 1 || len > 19) {
                                payErrorInfo.errorInfoResId = R.string.pay_incorrect_deposit_card_no;
                            }
                        } else {
                            if (len < 1 || len > 19) {
                                payErrorInfo.errorInfoResId = R.string.please_enter_correct_card_number;
                            }
                        }
                    }
                }
            }
        }

        return payErrorInfo;
    }

    public static boolean isSupportNfc(Context context) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 14) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 14).
                    accessFunc(14, new Object[]{context}, null);
        }
        // True only when the device has an NFC adapter and it is switched on. A device whose NFC
        // is turned off reports false.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }


    /**
     * about check if need input info
     */
    public static boolean needCvv(CreditCardViewItemModel card, PayCardOperateEnum operateEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 15) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 15).
                    accessFunc(15, new Object[]{ card, operateEnum}, null);
        }
        // Picks the PayCardInputCtrlViewModel for the operation (ADD, UPDATE, CHECK, UPDATEPHONE
        // or REBIND_CARD) and returns its needCVV flag. A null operation or any other enum value
        // gives false. The card and the chosen input-control model must be non-null. The need*
        // methods below follow the same pattern with another flag.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needCVV;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needCVV;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needCVV;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needCVV;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needCVV;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needName(CreditCardViewItemModel card, PayCardOperateEnum operateEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 16) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 16).
                    accessFunc(16, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup as needCvv, returning needName. checkCreditCardValue uses it to decide
        // whether to validate the holder name.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needName;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needName;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needName;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needName;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needName;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needCardType(CreditCardViewItemModel card, PayCardOperateEnum operateEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 17) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 17).
                    accessFunc(17, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needCardType. It decides whether the ID card type is validated.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needCardType;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needCardType;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needCardType;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needCardType;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needCardType;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needCardNo(CreditCardViewItemModel card, PayCardOperateEnum operateEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 18) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 18).
                    accessFunc(18, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needCardNo. checkCreditCardValue uses this flag to decide on the
        // ID card number check, which also needs a non-null idCard.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needCardNo;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needCardNo;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needCardNo;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needCardNo;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needCardNo;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needPhoneNo(CreditCardViewItemModel card, PayCardOperateEnum operateEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 19) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 19).
                    accessFunc(19, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needPhoneNo. It decides whether the card's phone number is
        // matched against the stored pattern.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needPhoneNo;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needPhoneNo;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needPhoneNo;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needPhoneNo;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needPhoneNo;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needVerfyCode(CreditCardViewItemModel card, PayCardOperateEnum operateEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 20) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 20).
                    accessFunc(20, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needVerfyCode. In checkCreditCardValue the verify-code check also
        // requires that validation was not triggered by the submit button.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needVerfyCode;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needVerfyCode;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needVerfyCode;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needVerfyCode;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needVerfyCode;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needBankCardNO(CreditCardViewItemModel card, PayCardOperateEnum operateEnum){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 21) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 21).
                    accessFunc(21, new Object[]{ card, operateEnum}, null);
        }
        // The only need* helper here that accepts a null card and returns false for it; otherwise
        // it uses the same lookup for needBankCardNO.
        if(card == null){
            return false;
        }
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needBankCardNO;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needBankCardNO;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needBankCardNO;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needBankCardNO;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needBankCardNO;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needExpireDate(CreditCardViewItemModel card, PayCardOperateEnum operateEnum){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 22) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 22).
                    accessFunc(22, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needExpireDate. checkExpireDate calls it before any date
        // validation, so a false value means the expiry is never checked.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needExpireDate;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needExpireDate;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needExpireDate;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needExpireDate;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needExpireDate;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needCardBankCountry(CreditCardViewItemModel card, PayCardOperateEnum operateEnum){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 23) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 23).
                    accessFunc(23, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needCardBankCountry. It decides whether the bank country is
        // required outside the submit-button path.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needCardBankCountry;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needCardBankCountry;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needCardBankCountry;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needCardBankCountry;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needCardBankCountry;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needCardBank(CreditCardViewItemModel card, PayCardOperateEnum operateEnum){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 24) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 24).
                    accessFunc(24, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needCardBank. It decides whether the bank name is required
        // outside the submit-button path.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needCardBank;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needCardBank;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needCardBank;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needCardBank;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needCardBank;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needBillAddress(CreditCardViewItemModel card, PayCardOperateEnum operateEnum){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 25) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 25).
                    accessFunc(25, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning needBillAddress. It decides whether checkBillAddres runs outside
        // the submit-button path.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needBillAddress;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needBillAddress;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needBillAddress;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needBillAddress;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needBillAddress;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static boolean needPassword(CreditCardViewItemModel card, PayCardOperateEnum operateEnum){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 26) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 26).
                    accessFunc(26, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning the needPassword flag of the chosen input-control model.
        boolean isNeed = false;
        if(operateEnum == null) {
            return false;
        }
        switch(operateEnum) {
            case ADD:
                isNeed = card.inputCtrl_Add.needPassword;
                break;
            case UPDATE:
                isNeed = card.inputCtrl_Update.needPassword;
                break;
            case CHECK:
                isNeed = card.inputCtrl_Check.needPassword;
                break;
            case UPDATEPHONE:
                isNeed = card.inputCtrl_UpdatePhone.needPassword;
                break;
            case REBIND_CARD:
                isNeed = card.inputCtrl_RebindCard.needPassword;
                break;
            default:
                break;
        }
        return isNeed;
    }

    public static int getBillAddressBitmap(CreditCardViewItemModel card, PayCardOperateEnum operateEnum){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 27) != null) {
            return (int) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 27).
                    accessFunc(27, new Object[]{ card, operateEnum}, null);
        }
        // Same lookup, returning the int billAddressBitmap instead of a flag. A null or unmatched
        // operation gives 0.
        int bitmap = 0;
        if(operateEnum == null) {
            return 0;
        }
        switch(operateEnum) {
            case ADD:
                bitmap = card.inputCtrl_Add.billAddressBitmap;
                break;
            case UPDATE:
                bitmap = card.inputCtrl_Update.billAddressBitmap;
                break;
            case CHECK:
                bitmap = card.inputCtrl_Check.billAddressBitmap;
                break;
            case UPDATEPHONE:
                bitmap = card.inputCtrl_UpdatePhone.billAddressBitmap;
                break;
            case REBIND_CARD:
                bitmap = card.inputCtrl_RebindCard.billAddressBitmap;
                break;
            default:
                break;
        }
        return bitmap;
    }

    /**
     * 说明：判断银行卡信息输入是否开启
     * */
    public static boolean needInputCardInfo(CreditCardViewItemModel card, PayCardOperateEnum operateEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 28) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 28).
                    accessFunc(28, new Object[]{ card, operateEnum}, null);
        }
        // Input is needed when the input-control model for the operation is not empty by
        // isInputItemEmpty's test. Because that test returns false for a null model, a missing
        // model yields true. A null or unmatched operation gives false.
        boolean isNeedInput;
        if (operateEnum != null) {
            switch (operateEnum) {
                case ADD:
                    isNeedInput = !isInputItemEmpty(card.inputCtrl_Add);
                    break;
                case UPDATE:
                    isNeedInput = !isInputItemEmpty(card.inputCtrl_Update);
                    break;
                case CHECK:
                    isNeedInput = !isInputItemEmpty(card.inputCtrl_Check);
                    break;
                case UPDATEPHONE:
                    isNeedInput = !isInputItemEmpty(card.inputCtrl_UpdatePhone);
                    break;
                case REBIND_CARD:
                    isNeedInput = !isInputItemEmpty(card.inputCtrl_RebindCard);
                    break;
                default:
                    isNeedInput = false;
                    break;
            }
        } else {
            isNeedInput = false;
        }
        return isNeedInput;
    }

    private static boolean isInputItemEmpty(PayCardInputCtrlViewModel model) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 29) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 29).
                    accessFunc(29, new Object[]{ model}, null);
        }
        if (model == null) {
            return false;
        }
        // Only a cardPolicySubBitMap of exactly 0 or exactly 32768 counts as empty. Any other
        // value, including 32768 combined with further bits, means some input is required.
        boolean isEmptyBill = model.cardPolicySubBitMap == 0 || model.cardPolicySubBitMap == 32768;
        if (isEmptyBill) {
            return true;
        }
        return false;
    }

    public static String toDecimalStringWithRMB(long priceValue) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 30) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 30).
                    accessFunc(30, new Object[]{priceValue}, null);
        }
        // Puts the localized currency-symbol string in front of the amount text produced by
        // PayAmountUtilsKt.toDecimalString.
        return PayResourcesUtilKt.getString(R.string.pay_rmb) + PayAmountUtilsKt.toDecimalString(priceValue);
    }

    public static String toStringWithoutDecimal(String priceText) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 31) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 31).
                    accessFunc(31, new Object[]{priceText}, null);
        }
        // Cuts at the first ".00": "128.00" becomes "128", and "12.50" is returned as it is.
        // priceText must be non-null.
        if (priceText.contains(".00")) {
            return priceText.substring(0, priceText.indexOf(".00"));
        }
        return priceText;
    }


    /**
     * 说明：格式化银行卡号，每4位一空格。
     *
     * @param et             ：输入框
     * @param maxLength      ：最大支持输入长度
     * @param isFormatAble 是否需要格式化银行卡号
     */
    public static void fillBankNumSpace(final EditText et, final int maxLength, final boolean isFormatAble) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 32) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 32).
                    accessFunc(32, new Object[]{et, maxLength, new Byte(isFormatAble ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Attaches a watcher that rewrites the field on each change. It strips spaces, regroups
        // the digits into blocks of FORMAT_NUM, writes the text back and places the cursor.
        // maxLength limits only where the cursor may go, not how much text is kept.
        et.addTextChangedListener(new TextWatcher() {
            // State carried from beforeTextChanged into the next onTextChanged: whether the change
            // point touches a space (delete) and the text length before the change (lastLength).
            boolean delete = false;
            int lastLength = 0;
            int afterDigitCount = 0;

            /**
             * text为原本没有格式化的文字
             * start是光标所在位置
             * before为被替换的字符串长度
             * count是新输入的字符串长度
             */
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (ASMUtils.getInterface("7eda1944f8253daf1f3c0e70f70a75d4", 1) != null) {
                    ASMUtils.getInterface("7eda1944f8253daf1f3c0e70f70a75d4", 1).
                            accessFunc(1, new Object[]{text, start, before, count}, this);
                    return;
                }
                // Counts the groups before the change point, e.g. start 11 in "1234 5678 90" gives
                // 11 / 5 = 2.
                int cursorPosition = text.toString().substring(0, start).length() / COUNT_SPACE;//统计光标前现有空格数

                String temp = text.toString();
                // When the change point touched a space and exactly one character was removed, the
                // character before the change point is removed as well. Without this, a backspace
                // on a space would be undone by regrouping and the cursor would not move past it.
                if (delete && lastLength - text.length() == 1) {
                    //上次删除且比上次少一位
                    //删除的字符应是上一字符
                    temp = temp.substring(0, start - 1) + temp.substring(start, text.length());
                }
                String noSpaceText = temp.replace(" ", "");//当前字符串中无空格
                StringBuilder newText = new StringBuilder();

                //按照设定长度进行空格输入
                int digit = noSpaceText.length();//字符长度
                int startIndex = 0;//子串起始点
                // Regroups the bare digits: for 10 digits the loop emits "1234 " and "5678 ", then
                // appends the tail "90", giving "1234 5678 90". A count that is an exact multiple
                // of four ends without a trailing space.
                for (int endIndex = FORMAT_NUM; digit > endIndex; endIndex += FORMAT_NUM) {
                    newText.append(noSpaceText.substring(startIndex, endIndex)).append(" ");
                    startIndex = endIndex;
                }
                newText.append(noSpaceText.substring(startIndex, digit));
                temp = newText.toString();//当前字符串（text）空格格式化处理完毕
                //在4位、8位，12位的时候空格判断
                //加1的控制条件：中间添加一个字符，非最后加
                if ((digit == FORMAT_NUM || digit == FORMAT_NUM * 2 || digit == FORMAT_NUM * 3) && count > 0 && start + 1 == text.length()) {
                    temp += " ";
                }
                // The watcher is removed before setText and added back after the cursor is placed.
                // Otherwise setText would fire onTextChanged again and recurse.
                et.removeTextChangedListener(this);
                et.setText(temp);

                // 计算出修改后光标应该在哪个位置
                int newPosition = start - (cursorPosition * FORMAT_NUM + cursorPosition) + count;
                newPosition = newPosition / (COUNT_SPACE);
                // If the formatted text fits maxLength, the cursor goes to start + count + those
                // extra spaces, clamped to the end of the text. Otherwise it is placed at
                // maxLength, which setSelection accepts only while that is within the text.
                if (temp.length() <= maxLength) {
                    //整理格式输入后的设定最大文字光标默认位移
                    if (start + count + newPosition > temp.length()) {
                        et.setSelection(temp.length());
                    } else {//正常状态
                        et.setSelection(start + count + newPosition);
                        if (delete && (start + count + newPosition) != temp.length()) {//非退格
                            //删除后光标所在位置不能是空格
                            //传入的为空格则往前移动一个位置
                            if ((start + count + newPosition) > 1 && temp.charAt(start + count + newPosition - 1) == ' ') {
                                et.setSelection(start + count + newPosition - 1);
                            }
                        }
                    }
                } else {//超出最大长度
                    et.setSelection(maxLength);
                }

                et.addTextChangedListener(this);
            }


            /**
             * count 将被替换的字符串长度 after 新字符串的长度
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ASMUtils.getInterface("7eda1944f8253daf1f3c0e70f70a75d4", 2) != null) {
                    ASMUtils.getInterface("7eda1944f8253daf1f3c0e70f70a75d4", 2).
                            accessFunc(2, new Object[]{s, start, count, after}, this);
                    return;
                }
                // && binds tighter than ||, so delete is true either when the character at a
                // non-zero, non-end start is a space, or when start > 1 and the character before
                // start is a space.
                delete = start != s.length() && start > 0 && s.charAt(start) == ' ' || start > 1 && s.charAt(start - 1) == ' ';
                lastLength = s.length();
                String delSpaceText = s.toString().replace(" ", "");
                afterDigitCount = delSpaceText.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ASMUtils.getInterface("7eda1944f8253daf1f3c0e70f70a75d4", 3) != null) {
                    ASMUtils.getInterface("7eda1944f8253daf1f3c0e70f70a75d4", 3).
                            accessFunc(3, new Object[]{s}, this);
                    return;
                }
            }
        });

    }

    /**
     * 说明：设置凸显样式
     *
     * @param mContext          上下文
     * @param mTextView         文本控件
     * @param des               前置显示文本
     * @param currencyAbbr      币种缩写
     * @param priceValue        金额（单位：分）
     * @param desStyle          前置字体显示风格
     * @param currencyStyle     币码显示风格
     * @param numBigStyle       大号货币单位数字显示风格
     * @param numSmallStyle     小号货币单位数字显示风格
     */
    public static void setConvexAmountShow(final Context mContext, final TextView mTextView, final String des, final String currencyAbbr, final long priceValue,
                                           int desStyle, int currencyStyle, int numBigStyle, int numSmallStyle) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 33) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 33).
                    accessFunc(33, new Object[]{mContext, mTextView, des, currencyAbbr, priceValue, desStyle, currencyStyle, numBigStyle, numSmallStyle}, null);
            return;
        }
        // Does nothing when the context, view, prefix or currency text is null.
        if (mContext == null || mTextView == null || des == null || currencyAbbr == null) {
            return;
        }
        // Span boundaries, assuming the amount text ends in a point and two decimals as the minus
        // 3 expects. For des "Total " (6 chars), currency "¥" and amount "12.50": currency spans 6
        // to 7, the integer "12" spans 7 to 9 in bold big style, ".50" spans 9 to 12 in small
        // style, and "50" spans 10 to 12 in bold.
        int startPositionCurrencyAbbr = des.length();
        int endPostionCurrencyAbbr = startPositionCurrencyAbbr + currencyAbbr.length();
        int endPostionNumBig = startPositionCurrencyAbbr + currencyAbbr.length() + PayAmountUtilsKt.toDecimalString(priceValue).length()
                - 3;//减三为减去.00的字节数
        // An amount text shorter than three characters would end the integer span before it
        // starts, so the view is left unchanged in that case.
        if (endPostionNumBig < endPostionCurrencyAbbr) {
            return;
        }
        int endPostionNumSmall = endPostionNumBig + 3;
        SpannableString spannableString = new SpannableString(des + currencyAbbr + PayAmountUtilsKt.toDecimalString(priceValue));
        spannableString.setSpan(new TextAppearanceSpan(mContext, desStyle), 0, startPositionCurrencyAbbr, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前置显示风格
        spannableString.setSpan(new TextAppearanceSpan(mContext, currencyStyle), startPositionCurrencyAbbr, endPostionCurrencyAbbr, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//币种显示风格
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), endPostionCurrencyAbbr, endPostionNumBig, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//整数部分加粗
        spannableString.setSpan(new TextAppearanceSpan(mContext, numBigStyle), endPostionCurrencyAbbr, endPostionNumBig, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//大号货币单位数字显示风格
        spannableString.setSpan(new TextAppearanceSpan(mContext, numSmallStyle), endPostionNumBig, endPostionNumSmall, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小号货币单位数字显示风格
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), endPostionNumBig + 1, endPostionNumSmall, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//小数部分加粗
        mTextView.setText(spannableString);
    }


    /**
     * 说明：判断消费场景是否是酒店
     * */
    public static boolean isBU_Hotel(int mBuzTypeEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 34) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 34).
                    accessFunc(34, new Object[]{ mBuzTypeEnum}, null);
        }
        // True for any of the three hotel business types: inland, international and the HotelXH
        // type.
        return mBuzTypeEnum == BasicBusinessTypeEnum.HotelInland.getValue()||
                mBuzTypeEnum == BasicBusinessTypeEnum.HotelInternational.getValue() ||
                mBuzTypeEnum == BasicBusinessTypeEnum.HotelXH.getValue();
    }

    /**
     * 说明：转换mixpay 提示
     * */
    public static SpannableString convertMixPayNotice(String str, String medium, Context context){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 35) != null) {
            return (SpannableString) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 35).
                    accessFunc(35, new Object[]{ str, medium, context}, null);
        }  SpannableString  spannableString = null;
        // Replaces the first "{0}" with medium and styles the text before it plainly, medium in
        // the highlighted style and the rest plainly. For example, "Pay {0} more" with medium "5"
        // gives "Pay 5 more". The result is null when there is no placeholder or it sits at index
        // 0, because positionMedium must be greater than 0.
        int positionMedium = str.indexOf("{0}");
        if(positionMedium > 0){
            String left = str.substring(0, positionMedium);
            String right = str.substring(positionMedium+3);
            spannableString = new SpannableString(left+ medium+right);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_16_000000),
                    0, left.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_16_ff9a14_b),
                    left.length() , left.length()+medium.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_16_000000),
                    left.length()+medium.length() , left.length()+medium.length()+right.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 加载progress
     */
    public static void showProcess(FragmentActivity activity, String text) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 36) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 36).
                    accessFunc(36, new Object[]{activity, text}, null);
            return;
        }
        // Only a PayBaseActivity shows the dialog. text is also the dialog tag, and the user
        // cannot cancel it.
        if (null != activity && !TextUtils.isEmpty(text) && activity instanceof PayBaseActivity) {
            // The same string serves as the dialog tag and the shown text, because the builder
            // receives text as its id and no separate context text.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, text);
            ctripDialogExchangeModelBuilder.setBussinessCancleable(false);
            CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), null, activity);
        }
    }

    public static CtripBaseDialogFragmentV2 showProcess(FragmentActivity activity, String tag,
                                                         boolean cancelable, String text) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 37) != null) {
            return (CtripBaseDialogFragmentV2) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 37).
                    accessFunc(37, new Object[]{activity, tag, new Byte(cancelable ? (byte) 1 : (byte) 0), text}, null);
        }
        // Unlike the two-argument form, the tag and the shown text are separate here, and
        // cancelable drives the business-cancel, back-key and outside-tap switches together.
        // Returns the shown dialog, or null when the activity is null, is not a PayBaseActivity,
        // or the tag is empty.
        if (null != activity && !TextUtils.isEmpty(tag) && activity instanceof PayBaseActivity) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
            ctripDialogExchangeModelBuilder.setBussinessCancleable(cancelable)
                    .setBackable(cancelable).setSpaceable(cancelable).setDialogContext(text);
            return CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), null, activity);
        }
        return null;
    }

    /**
     * 获取堆栈信息（最多6段）
     */
    public static String getErrorInfoFromThrowable(Throwable e) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 38) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 38).
                    accessFunc(38, new Object[]{e}, null);
        }
        // Outside the product environment, the stack trace is printed to a string and split at
        // each frame marker, keeping the first six pieces. A ten-frame trace therefore yields the
        // exception line plus five frames, each followed by the marker again. The product
        // environment gets a fixed placeholder string.
        if (!Env.isProductEnv()) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            printWriter.close();
            String[] traceLines = writer.toString().split("\n\tat");
            String traceNewLines = "";
            int lineCount = traceLines.length <= 6 ? traceLines.length : 6;
            for (int i = 0; i < lineCount; i++) {
                traceNewLines = traceNewLines + traceLines[i] + "\n\tat";
            }
            return "异常内容：" + traceNewLines;
        }
        return "none dev";
    }


    /**
     * 设置业务点击返回键
     *
     * @param activity Activity
     */
    public static void onKeyBack(Activity activity) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 39) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 39).
                    accessFunc(39, new Object[]{activity}, null);
            return;
        }
        if (activity != null) {
            // Sends only a key-down event through the activity's onKeyDown, with no key-up. A null
            // activity is recorded in the payment file log instead.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            writeShouldNotHappendEventLog("PayUtil.onKeyBack(CtripBaseActivity activity)" + " | activity is null");
        }
    }

    /**
     * 写入ShouldNotHappen
     *
     * @param position String
     */
    public static void writeShouldNotHappendEventLog(String position) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 40) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 40).
                    accessFunc(40, new Object[]{position}, null);
            return;
        }
        // Writes one line to the payment file log, with the caller-supplied position after a fixed
        // prefix.
        PayFileLogUtilKt.payFileWritePaymentLog("ShouldNotHappen | Position:" + position);
    }

    /**
     * 埋点
     */
    public static void logTraceBuTransfer(HashMap<String, String> paramHashMap_0) {

        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 41) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 41).
                    accessFunc(41, new Object[]{paramHashMap_0}, null);
            return;
        }
        // Every bu-transfer trace, including logTraceInsurances, goes out under this one trace key
        // with the given map as its data.
        CtripActionLogUtil.logTrace("o_pay_bu_transfer", paramHashMap_0);
    }

    /**
     * 从文件中读取String
     */
    public static String readStringFromFile(@NonNull String fileName) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 42) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 42).
                    accessFunc(42, new Object[]{fileName}, null);
        }
        // Reads only the first line, and the reader is closed by try-with-resources. A missing
        // file returns "". An empty file returns null from readLine. Any other IO error is
        // printed, and whatever deviceStr holds, initially "", is returned.
        String deviceStr = "";
        // try with resource
        try (
                BufferedReader data = new BufferedReader(new FileReader(fileName));
        ) {
            deviceStr = data.readLine();
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceStr;
    }

    /**
     * 说明：Tag展现控制，最长显示5个字符
     * */
    public static String subStringTag(String tagStr){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 43) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 43).
                    accessFunc(43, new Object[]{tagStr}, null);
        }
        // Null becomes "" and longer text is cut to TAG_TEXT_MAX_NUM characters, e.g. "abcdefg"
        // gives "abcde".
        if (tagStr == null) {
            tagStr = "";
        }
        if (tagStr.length() > TAG_TEXT_MAX_NUM) {
            tagStr = tagStr.substring(0, TAG_TEXT_MAX_NUM);
        }
        return tagStr;
    }

    /**
     * 说明：Tag展现控制，拿去花最长显示7个字符
     * */
    public static String subTakeSpendStringTag(String tagStr){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 44) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 44).
                    accessFunc(44, new Object[]{tagStr}, null);
        }
        // Same as subStringTag with a limit of TAG_TAKE_SPEND_TEXT_MAX_NUM, e.g. "abcdefghi" gives
        // "abcdefg".
        if (tagStr == null) {
            tagStr = "";
        }
        if (tagStr.length() > TAG_TAKE_SPEND_TEXT_MAX_NUM) {
            tagStr = tagStr.substring(0, TAG_TAKE_SPEND_TEXT_MAX_NUM);
        }
        return tagStr;
    }

    /**
     * 说明：对supportPayList 按服务端返回的showList排序。
     * */
    public static List<Integer> sortSupportPayType(PaymentCacheBean paymentCacheBean, List<Integer> supportPayList ,List<ShowSortEntityModel>  showList){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 45) != null) {
            return (List<Integer>) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 45).
                    accessFunc(45, new Object[]{paymentCacheBean, supportPayList, showList}, null);
        }
        // Uses the showList order only when it is complete and consistent; any problem returns
        // supportPayList unchanged. A null or empty showList, or one shorter than supportPayList,
        // fails at once. supportPayList must be non-null, and showList is sorted in place.
        if(showList == null || showList.size() ==0 || showList.size() < supportPayList.size()){
            return supportPayList;
        }
        //排序
        if(showList.size() > 0) {
            // After sorting with PayComparator, neighbouring itemSort values must rise by exactly
            // 1. For example, 1,2,3 passes, while 1,3,4 or a repeated 2,2 makes the method return
            // the input.
            Collections.sort(showList, new PayComparator());
            for (int i = 0; i < showList.size(); i++) {
                if (i != showList.size() - 1) {
                    if (showList.get(i + 1).itemSort - showList.get(i).itemSort != 1) {
                        //说明规则出现错乱制定的排序规则
                        return supportPayList;
                    }
                }
            }
        }
        //排序后的元素
        List<ShowSortEntityModel> tempList = new ArrayList<>();
        // Collects the showList entries whose itemKey matches a supported type. If some supported
        // type has no entry, tempList ends up shorter than supportPayList and the input is
        // returned. A key listed twice in showList would be collected twice.
        for(int payType : supportPayList){
            for(ShowSortEntityModel model : showList){
                if(payType == model.itemKey){
                    tempList.add(model);
                }
            }
        }
        if(tempList.size() < supportPayList.size()){
            return supportPayList;
        }

        //排序
        if(tempList.size() > 0) {
            // Produces two results. The full ordered key list is returned. needShowPayList, stored
            // on the cache bean, leaves out entries with itemStatus 2, and any such entry also
            // sets isNeedShowMore. Example: keys 2 and 4, with 4 at status 2, return both in
            // sorted order and store only [2].
            List<Integer> accurateSortList = new ArrayList<>();
            List<Integer> needShowPayList = new ArrayList<>();
            Collections.sort(tempList, new PayComparator());
            for (int i = 0; i < tempList.size(); i++) {
                accurateSortList.add(tempList.get(i).itemKey);
                if(tempList.get(i).itemStatus == 2){
                    //说明：默认不展现此支付方式
                    paymentCacheBean.isNeedShowMore = true;
                } else {
                    needShowPayList.add(tempList.get(i).itemKey);
                }
            }

            paymentCacheBean.needShowPayList = needShowPayList;
            return accurateSortList;
        }
        return supportPayList;
    }

    /**
     * Desc：是否需要请求第三方取消埋点
     * <p>
     * true:需要取消并打点
     * false:不需要打点
     * </p>
     * */
    public static boolean traceThirdPayCancelLog(PaymentCacheBean paymentCacheBean){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 46) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 46).
                    accessFunc(46, new Object[]{paymentCacheBean}, null);
        }
        boolean isNeedCancel = false;
        // Returns true when a third-party payment was started but no response was recorded, and
        // only then logs a cancel trace.
        if (IS_FROM_THIRD_PAY && !HAS_THIRD_PAY_RESP) {
            isNeedCancel = true;
        }
        if(IS_FROM_THIRD_PAY && !HAS_THIRD_PAY_RESP){
            // Only the logging case reads orderInfoModel and orderSubmitPaymentModel from the
            // bean, so both must be set when the flags say a response is missing. The main and sub
            // order ids are sent as empty strings.
            String orderId = "" + paymentCacheBean.orderInfoModel.orderID;
            String requestId = paymentCacheBean.requestID;
            int businessType = paymentCacheBean.orderSubmitPaymentModel.businessTypeEnum;
            String mainOrderId = "";
            String subOrderIdList = "";
            PayUbtLogUtilKt.payLogTrace("o_pay_third_pay_cancel", orderId, requestId, businessType + "", mainOrderId, subOrderIdList);

        }
        // Both flags are cleared on every call, so an immediate second call returns false.
        IS_FROM_THIRD_PAY = false;
        HAS_THIRD_PAY_RESP = false;
        return isNeedCancel;
    }

    /**
     *说明：测试环境弹出提示框
     */
    public static void showToastInTest(String msg) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 47) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 47).
                    accessFunc(47, new Object[]{msg}, null);
            return;
        }
        // The toast appears only in the test environment; other environments ignore msg.
        if (Env.isTestEnv()) {
            CommonUtil.showToast(msg);
        }
    }

    /**
     * 说明：构造横线
     * */
    public static View createLine(Context context, int height, int color){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 49) != null) {
            return (View) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 49).
                    accessFunc(49, new Object[]{context, height, color}, null);
        }
        // Full-width View whose height is given in pixels, as layout params expect, with a solid
        // background color. The caller adds it to a container.
        View line = new View(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        line.setBackgroundColor(color);
        return line;
    }



    /**
     * 说明：按640设计稿把px值转换为dip（除以2，四舍五入）
     */
    public static int getPx2dipFrom640(float dipValue) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 48) != null) {
            return (int) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 48).
                    accessFunc(48, new Object[]{dipValue}, null);
        }
        // Halves the value and rounds half up, e.g. 25 becomes 13 and 24 becomes 12. Zero or
        // negative input gives 0.
        if (dipValue <= 0) {
            return 0;
        }
        float scale =  2.0f;
        return (int) (dipValue/scale + 0.5f);
    }

    /**
     * 通过View方式扩大触摸范围
     * Param：上下左右距离
     * */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 50) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 50).
                    accessFunc(50, new Object[]{view, top, bottom, left, right}, null);
            return;
        }
        // The delegate is installed on the parent, so a null view or a parent that is not a View
        // leaves everything unchanged.
        if (view == null || view.getParent() == null || !(view.getParent() instanceof View)) {
            return;
        }

        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("d6605e9a66ac3644e5008c6be4b21c47", 1) != null) {
                    ASMUtils.getInterface("d6605e9a66ac3644e5008c6be4b21c47", 1).
                            accessFunc(1, new Object[]{}, this);
                    return;
                }
                // Runs posted on the parent, so the hit rectangle is read after pending layout;
                // the view is also enabled. The rectangle grows by the given amounts, e.g. 10, 10,
                // 20, 20 adds 20 px vertically and 40 px horizontally. A parent holds one
                // TouchDelegate, so expanding two children of the same parent leaves only the last
                // one active.
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);


                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                ((View) view.getParent()).setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * 说明：判断是否是NoPay
     */
    public static boolean isNoPayType(PaymentCacheBean mPaymentCacheBean) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 51) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 51).
                    accessFunc(51, new Object[]{mPaymentCacheBean}, null);
        }
        // Works on a local int copy of supportPayType and never writes it back. Bits 1, 64 and
        // 4096 pair with the travel-money, wallet and integral totals. The result is true when
        // nothing payable is left after removing them and, possibly, bit 2.
        int supportPayType = mPaymentCacheBean.supportPayType;
        boolean isNoLoginOrVoucherUseUp = false;
        //说明：判断是否非会员登录或者优惠卷已使用场景
        if (mPaymentCacheBean.orderInfoModel.payOrderCommModel.isNonMemberLogin()) {
            isNoLoginOrVoucherUseUp = true;
        } else {
            boolean isServiceError = false;
            // Any ticket flagged mIsServiceError blocks the used-up branch, so the balances are
            // then handled by the per-total rule below.
            for (TravelTicketPaymentModel mTravelTicketPaymentModel : mPaymentCacheBean.travelTicketList) {
                if (mTravelTicketPaymentModel.mIsServiceError) {
                    isServiceError = true;
                }
            }
            // The used-up case applies when the three totals sum to zero or less. It still fails
            // if some ticket is unavailable yet has a positive available amount.
            if (!isServiceError && mPaymentCacheBean.travelMoneyOfTotal.priceValue + mPaymentCacheBean.walletMoneyOfTotal.priceValue + mPaymentCacheBean.integralMoneyOfTotal.priceValue <= 0) {//优惠卷使用光场景
                boolean isUseup = true;
                for (TravelTicketPaymentModel mTravelTicketPaymentModel : mPaymentCacheBean.travelTicketList) {
                    if (!mTravelTicketPaymentModel.mIsAvailable && mTravelTicketPaymentModel.getAvailableAmount().priceValue > 0) {
                        isUseup = false;
                        break;
                    }
                }
                if (isUseup) {
                    isNoLoginOrVoucherUseUp = true;
                }
            }
        }
        if (isNoLoginOrVoucherUseUp) {
            // Non-member login or used-up balances remove all three balance bits. Each bit is
            // subtracted only after containPayType confirms it, so it is removed at most once.
            if (PaymentType.containPayType(supportPayType, 1)) {
                supportPayType = supportPayType - 1;
            }
            if (PaymentType.containPayType(supportPayType, 64)) {
                supportPayType = supportPayType - 64;
            }
            if (PaymentType.containPayType(supportPayType, 4096)) {
                supportPayType = supportPayType - 4096;
            }
        } else {//说明：余额为零则去除
            // Otherwise each balance bit is removed only when its own total is exactly zero.
            if (PaymentType.containPayType(supportPayType, 1)
                    && mPaymentCacheBean.travelMoneyOfTotal.priceValue == 0) {//余额为零即可去掉
                supportPayType = supportPayType - 1;
            }
            if (PaymentType.containPayType(supportPayType, 64)
            && mPaymentCacheBean.walletMoneyOfTotal.priceValue == 0) {
                supportPayType = supportPayType - 64;
            }
            if (PaymentType.containPayType(supportPayType, 4096)
            && mPaymentCacheBean.integralMoneyOfTotal.priceValue == 0) {
                supportPayType = supportPayType - 4096;
            }
        }
        //如果supportPayType包含银行卡，但是supportPayList里面没有银行卡，则去除银行卡
        if(PaymentType.containPayType(supportPayType, 2)
                && !isSupportPayType(2, mPaymentCacheBean.supportPayList)
                && !isSupportPayType(1, mPaymentCacheBean.supportPayList)){
            // Bit 2 is dropped as well when supportPayList contains neither 2 nor 1. Example: 67
            // (1 + 2 + 64) for a non-member, with a list lacking 1 and 2, ends at 0, so the method
            // returns true.
            supportPayType = supportPayType - 2;
        }

        return supportPayType == 0;
    }

    /**
     * 说明：根据接口返回的支付方式判断是否支持银行卡
     */
    public static boolean isSupportBankCard(List<Integer> supportPayList){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 52) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 52).
                    accessFunc(52, new Object[]{supportPayList}, null);
        }
        // A list value of 2 or 1 counts as bank card. A null or empty list gives false through
        // isSupportPayType.
        if(isSupportPayType(2, supportPayList)
                || isSupportPayType(1, supportPayList)){
            return true;
        }
        return false;
    }


    /**
     * 说明：supportpayList是否支持制定的支付方式
     */
    public static boolean isSupportPayType(int targetPayType, List<Integer> supportPayList){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 53) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 53).
                    accessFunc(53, new Object[]{targetPayType, supportPayList}, null);
        }
        // targetPayType is boxed and compared with List.contains, which uses Integer equality. A
        // null or empty list gives false.
        if(!CommonUtil.isListEmpty(supportPayList)){
            return supportPayList.contains(targetPayType);
        }
        return false;
    }

    /**
     * 说明：集合大小是否为1
     */
    public static boolean isSizeOne(List paramsList){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 54) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 54).
                    accessFunc(54, new Object[]{paramsList}, null);
        }
        // Null and empty lists give false; otherwise the result is true only for exactly one
        // element.
        if(!CommonUtil.isListEmpty(paramsList)){
            return paramsList.size() == 1;
        }
        return false;
    }

    /**
     * 说明：获取设备指纹GUID
     * */
    public static void getGuid(JSONObject payInfo, CtripPaymentDeviceInfosModel paymentDeviceInfosModel, boolean isSuccess) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 55) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 55).
                    accessFunc(55, new Object[]{payInfo, paymentDeviceInfosModel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, null);
            return;
        }
        // Writes resultCode, secretKeyGUID and deviceGUID into payInfo: 0 with the model's values
        // on success, and 1 with empty strings otherwise. When the model is null on success the
        // values stay null, and JSONObject.put with null removes those keys instead of adding
        // them. A non-null model must return a non-null device information model.
        String secretKeyGUID = null;
        String deviceGUID = null;
        if (paymentDeviceInfosModel != null) {
            secretKeyGUID = paymentDeviceInfosModel.getMKeyGUID();
            deviceGUID = paymentDeviceInfosModel.getMPayDeviceInformationModel().deviceGUID;
        }
        int retCode = 1;
        if (isSuccess) {
            retCode = 0;
        } else {
            secretKeyGUID = "";
            deviceGUID = "";
        }
        try {
            payInfo.put("resultCode", retCode);
            payInfo.put("secretKeyGUID", secretKeyGUID);
            payInfo.put("deviceGUID", deviceGUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 说明：获取卡号
     * isSplitAll true 每四个数字加空格
     * false 只加一个空格
     * */
    public static String getCardNumToShow(String cardNum, boolean isSplitAll) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 56) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 56).
                    accessFunc(56, new Object[]{cardNum, new Byte(isSplitAll ? (byte) 1 : (byte) 0)}, null);
        }
        // Spaces are removed first. With isSplitAll, a space follows every four characters except
        // at the end: "1234567890" gives "1234 5678 90". Otherwise one space goes after the fourth
        // character: "12345678" gives "1234 5678". Fewer than four characters, or empty input,
        // give "".
        String resultStr = "";
        if(!TextUtils.isEmpty(cardNum)) {
            cardNum = cardNum.replace(" ", "");
            if (isSplitAll) {
                resultStr = cardNum.replaceAll(".{4}(?!$)", "$0 ");
            } else {
                if (cardNum.length() >= 4) {
                    StringBuilder cardNoBuilder = new StringBuilder(cardNum);
                    cardNoBuilder.insert(4, " ");
                    resultStr = cardNoBuilder.toString();
                }
            }
        }
        return resultStr;
    }

    /**
     * 说明：格式化身份证号，在第6位和第14位后加空格
     * */
    public static String formatIDCardInput(CharSequence s, boolean isLong) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 57) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 57).
                    accessFunc(57, new Object[]{s, new Byte(isLong ? (byte) 1 : (byte) 0)}, null);
        }
        // Spaces are removed, then spaces are inserted at index 6 and at index 15 of the growing
        // text. In long mode "123456789012345678" becomes "123456 78901234 5678", and six
        // characters stay unspaced. Otherwise exactly 6 characters already get a trailing space
        // ("123456 "), and 14 characters get a second one at the end.
        String temp = s.toString().replace(" ","");
        StringBuilder newText = new StringBuilder(temp);
        if (TextUtils.isEmpty(s)) {
            //do nothing
        } else {
            if(isLong) {
                if(newText.length() <= 6) {

                } else if (newText.length() > 6) {
                    newText.insert(6," ");
                }

                if(newText.length() > 15){
                    newText.insert(15," ");
                }
            } else {
                if(newText.length()>=6){
                    newText.insert(6," ");
                }
                if(newText.length()>=15){
                    newText.insert(15," ");
                }
            }
        }
        return newText.toString();
    }

    /**
     * 说明：电话号码隐藏部分
     *   Ps：固定格式隐藏中间四位
     * */
    public static String showStarForPhoneNO(String phone) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 58) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 58).
                    accessFunc(58, new Object[]{phone}, null);
        }
        // Text already containing "****" is returned unchanged, so a second call has no further
        // effect. For more than seven characters, indexes 3 to 6 are replaced: "13812345678"
        // becomes "138****5678". Seven or fewer characters pass unmasked, and empty input gives
        // "".
        if (!StringUtil.emptyOrNull(phone)) {
            if (phone.contains("****")) {
                return phone;
            } else {
                StringBuilder builder = new StringBuilder();
                int len = phone.length();
                if (len > 7) {
                    builder.append(phone, 0, 3);
                    builder.append("****");
                    builder.append(phone, 7, len);
                } else {
                    builder.append(phone);
                }
                return builder.toString();
            }
        } else {
            return "";
        }
    }

    /**
     *
     * 说明：电话号码添加空格
     * */
    public static String showPhoneNO(String phone) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 59) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 59).
                    accessFunc(59, new Object[]{phone}, null);
        }
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        phone = showStarForPhoneNO(phone);
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Masks first, then inserts spaces at index 3 and at index 8, which already counts the
        // first space: "138****5678" becomes "138 **** 5678". Text shorter than seven characters
        // gets no spaces.
        StringBuilder bufString = new StringBuilder(phone);
        if (bufString.length() >= 7) {
            bufString.insert(3, " ");
            bufString.insert(8, " ");
        }
        return bufString.toString();
    }


    /**
     * 说明：文件是否存在
     * */
    public static boolean isFileExists(String filePath) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 60) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 60).
                    accessFunc(60, new Object[]{filePath}, null);
        }
        // Empty paths give false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 说明：校验账单地址
     * */
    public static List<PayErrorInfo> checkValueAndSubmit(BillAddressViewModel mBillAddressViewModel, BillAddressModel mAddressModel) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 61) != null) {
            return (List<PayErrorInfo>) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 61).
                    accessFunc(61, new Object[]{mBillAddressViewModel, mAddressModel}, null);
        }
        // Returns null when there is no view model, and otherwise a list that may be empty.
        List<PayErrorInfo> errorInfoList = null;
        if (mBillAddressViewModel != null) {
            errorInfoList = checkBillAddressValue(mBillAddressViewModel, mAddressModel);
        }
        return errorInfoList;
    }

    private static List<PayErrorInfo> checkBillAddressValue(BillAddressViewModel mBillAddressViewModel, BillAddressModel mAddressModel) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 62) != null) {
            return (List<PayErrorInfo>) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 62).
                    accessFunc(62, new Object[]{mBillAddressViewModel, mAddressModel}, null);
        }
        //错误集合
        List<PayErrorInfo> errorInfoList = new ArrayList<>();
        // mAddressModel must be non-null, and its isNeed* flags choose the fields. Empty checks
        // use error types 14, 24, 25 and 27 to 30, and email uses 26. ID type and number go
        // through the same CardInforUtil checks as card validation, and the number is skipped when
        // idCardModel is null.
        if (mBillAddressViewModel != null) {
            PayErrorInfo payErrorInfo;
            //Check cardHolderName
            if (mAddressModel.isNeedCardHolder) {
                payErrorInfo = checkBillInputIsEmpty(mBillAddressViewModel.cardHolder,14,R.string.pay_bill_error_card_holder);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check idCardType
            if (mAddressModel.isNeedIdCardType) {
                payErrorInfo = CardInforUtil.checkIDCardType(mBillAddressViewModel.idCardModel);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check idCardNo
            if (mAddressModel.isNeedIdCardNumber && mBillAddressViewModel.idCardModel != null) {
                payErrorInfo = CardInforUtil.checkIdCardNo(mBillAddressViewModel.idCardModel.iDCardType, mBillAddressViewModel.idCardModel.iDCardNo);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            //Check phoneNo
            if (mAddressModel.isNeedPhone) {
                payErrorInfo = checkBillInputIsEmpty(mBillAddressViewModel.contractPhoneNum,24,R.string.pay_bill_error_phone);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }


            if (mAddressModel.isNeedPostCode) {
                payErrorInfo = checkBillInputIsEmpty(mBillAddressViewModel.postNo,25,R.string.pay_bill_error_postcode);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            if (mAddressModel.isNeedEmail) {
                payErrorInfo = checkIsValidEmailAddress(mBillAddressViewModel.email, mAddressModel.emailRegex);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            if (mAddressModel.isNeedCountry) {
                payErrorInfo = checkBillInputIsEmpty(mBillAddressViewModel.country, 27,R.string.pay_bill_error_country);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            if (mAddressModel.isNeedProvince) {
                payErrorInfo = checkBillInputIsEmpty(mBillAddressViewModel.province, 28,R.string.pay_bill_error_province);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            if (mAddressModel.isNeedCity) {
                payErrorInfo = checkBillInputIsEmpty(mBillAddressViewModel.city, 29,R.string.pay_bill_error_city);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

            if (mAddressModel.isNeedDetailAddress) {
                payErrorInfo = checkBillInputIsEmpty(mBillAddressViewModel.address, 30,R.string.pay_bill_error_address);
                if (payErrorInfo.errorInfoResId != -1)
                    errorInfoList.add(payErrorInfo);
            }

        }
        return errorInfoList;
    }



    /**
     * 说明：校验有效邮箱
     */
    public static PayErrorInfo checkIsValidEmailAddress(String emailData, String regex) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 63) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 63).
                    accessFunc(63, new Object[]{emailData, regex}, null);
        }
        // Error type 26 is set even when the address passes. Empty input gets the empty-email
        // text. Otherwise the address is matched, through CardInforUtil.isMatchPhoneExpression,
        // against the given regex or, when none is given, a default that needs non-space text,
        // "@", at least one dotted part and a final part of 1 to 6 non-space characters.
        PayErrorInfo mPayErrorInfo = new PayErrorInfo();
        mPayErrorInfo.errorType = 26;
        if (TextUtils.isEmpty(emailData)) {
            mPayErrorInfo.errorInfoResId = R.string.pay_bill_error_empty_email;
        } else if (!CardInforUtil.isMatchPhoneExpression(emailData, TextUtils.isEmpty(regex) ? "^\\S+@(\\S+\\.)+[\\S]{1,6}$" : regex)) {
            mPayErrorInfo.errorInfoResId = R.string.pay_bill_error_email;
        }
        return mPayErrorInfo;
    }

    /**
     * 说明：账单输入校验,通用
     */
    private static PayErrorInfo checkBillInputIsEmpty(String billData, int errorType, int errorResId) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 64) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 64).
                    accessFunc(64, new Object[]{billData, errorType, errorResId}, null);
        }
        // Shared empty-field check: type and message are set only when billData is null or empty,
        // so a passing result keeps errorInfoResId at its default, which callers compare to -1.
        PayErrorInfo mPayErrorInfo = new PayErrorInfo();
        if (TextUtils.isEmpty(billData)) {
            mPayErrorInfo.errorType = errorType;
            mPayErrorInfo.errorInfoResId = errorResId;
        }
        return mPayErrorInfo;
    }

    /**
     * Desc：获取支付金额
     * */
    public static String getChargeContent(int totalAmount) {
        String chargeContent = "";
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 65) != null) {
            return (String) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 65).
                    accessFunc(65, new Object[]{totalAmount}, null);
        }
        // Zero or negative amounts give "". Otherwise the amount is divided by 100 and trailing
        // zeros are stripped, e.g. 1250 gives "12.5" and 100 gives "1". Division by 100 always
        // terminates, so BigDecimal.divide needs no rounding mode.
        if (totalAmount <= 0) {
            return chargeContent;
        }
        chargeContent = new BigDecimal(totalAmount).divide(new BigDecimal(100)).stripTrailingZeros().toPlainString();
        return chargeContent;
    }

    /**
     * Desc：获取勾选的交通票费用服务费
     * */
    public static long getTotalServiceFee(PaymentCacheBean mPaymentCacheBean) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 66) != null) {
            return (long) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 66).
                    accessFunc(66, new Object[]{mPaymentCacheBean}, null);
        }
        // Sums the service fee of tickets that are both available and selected, adding into an int
        // that is returned as long. A null bean or an empty list gives 0.
        int totalServiceFee = 0;
        if (mPaymentCacheBean != null && !CommonUtil.isListEmpty(mPaymentCacheBean.travelTicketList)) {
            for (TravelTicketPaymentModel item : mPaymentCacheBean.travelTicketList) {
                if (item.mIsAvailable && item.mIsSelected) {
                    totalServiceFee += item.getServiceFeePrice().priceValue;
                }
            }
        }
        return totalServiceFee;
    }

    /**
     * 支付页点击支付完成，出现loading，几秒后跳转
     */
    public static void goFinishPayActivity(Activity activity, final String fragmentId) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 67) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 67).
                    accessFunc(67, new Object[]{activity, fragmentId}, null);
            return;
        }
        // Falls back to the current activity when none is given. Only a PayBaseActivity continues.
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }

        // Shows a progress dialog tagged fragmentId. After 1500 ms it removes that fragment by the
        // same tag, finishes the activity and applies the closing animation. new Handler() binds
        // to the calling thread's Looper, so this must be called on a thread that has one,
        // normally the main thread.
        if (activity != null && activity instanceof PayBaseActivity) {
            final Activity activityToFinish = activity;
            PayUtil.showProcess((PayBaseActivity) activityToFinish, fragmentId);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ASMUtils.getInterface("f3ec5979ababf7368393f194aa80a99b", 1) != null) {
                        ASMUtils.getInterface("f3ec5979ababf7368393f194aa80a99b", 1).
                                accessFunc(1, new Object[]{}, this);
                        return;
                    }
                    //移除Loading
                    CtripFragmentExchangeController.removeFragment(((PayBaseActivity) activityToFinish).getSupportFragmentManager(), fragmentId);
                    //退出订单页
                    ((PayBaseActivity) activityToFinish).finishCurrentActivity();
                    activityToFinish.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
                }
            }, 1500);
        }
    }

    /**
     * 说明：构建支付方式bitmap
     * */
    public static int buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel orderSubmitPaymentModel) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 68) != null) {
            return (int) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 68).
                    accessFunc(68, new Object[]{orderSubmitPaymentModel}, null);
        }
        // ORs one bit per used method: 2 card, 4 third pay, 1 travel money, 0x10 cash, 0x20
        // wallet, 0x40 integral guarantee, 0x80 take-spend and 0x100 integral. Travel money,
        // wallet and integral also need a positive used amount. Example: card plus a positive
        // wallet amount gives 2 | 0x20 = 34. A null model gives 0.
        int payETypeBitMap = 0;
        if(orderSubmitPaymentModel != null) {
            if (orderSubmitPaymentModel.isUseCreditCard) {
                payETypeBitMap |= 2;
            }
            if (orderSubmitPaymentModel.isUseThirdPay) {
                payETypeBitMap |= 4;
            }
            if (orderSubmitPaymentModel.isUseTravelMoney && orderSubmitPaymentModel.travelMoneyOfUsed.priceValue > 0) {
                payETypeBitMap |= 1;
            }
            if (orderSubmitPaymentModel.isUseCash) {
                payETypeBitMap |= 0x10;
            }
            if (orderSubmitPaymentModel.isUseWallet && orderSubmitPaymentModel.walletMoneyOfUsed.priceValue > 0) {
                payETypeBitMap |= 0x20;
            }
            if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
                payETypeBitMap |= 0x40;
            }
            if (orderSubmitPaymentModel.isUseTakeSpend) {
                payETypeBitMap |= 0x80;
            }
            if (orderSubmitPaymentModel.isUseIntegral && orderSubmitPaymentModel.integralMoneyOfUsed.priceValue > 0) {
                payETypeBitMap |= 0x100;
            }
        }
        return payETypeBitMap;
    }


    /**
     * 说明：两个相同属性的类互相赋值
     * */
    public static void cloneTwoObjectWithSameField(Object source, Object target) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 69) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 69).
                    accessFunc(69, new Object[]{source, target}, null);
            return;
        }
        if(source == null || target == null) {
            return;
        }
        // Copies by reflection each field declared directly on the source's class, not inherited
        // ones, into a same-named field declared on the target's class when the types are exactly
        // equal. Values are assigned as they are, so object fields end up shared between source
        // and target, and fields with a differing type are left untouched.
        Class targetClass = target.getClass();
        Field[] declaredFields = source.getClass().getDeclaredFields();
        int N = declaredFields.length;
        for (int i = 0; i < N; i++) {
            try {
                Field field = declaredFields[i];
                field.setAccessible(true); //修改访问控制权限
                Object object = field.get(source);
                String name = field.getName();
                Class<?> type = field.getType();
                // A source field the target lacks, or one that cannot be set, is skipped and the
                // loop goes on with the remaining fields.
                Field targetField = targetClass.getDeclaredField(name);
                targetField.setAccessible(true);
                if(targetField.getType().equals(type)) {
                    targetField.set(target, object);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 说明：配置指纹支付 引导开关是否开启
     * */
    public static boolean isSupportPasswordGuide(Context currentContext, int closeVersion, int fingerGuideType, boolean isContainsFingerPw) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 70) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 70).
                    accessFunc(70, new Object[]{currentContext, closeVersion, fingerGuideType, new Byte(isContainsFingerPw ? (byte) 1 : (byte) 0)}, null);
        }
        // Requires a context and isContainsFingerPw. With fingerGuideType 1, the seconds elapsed
        // since the time stored under the guide key in the payment settings preferences must
        // exceed closeVersion, e.g. 90000 elapsed against 86400 passes, and with no stored time
        // the default 0 makes the elapsed time large. Other guide types fail that step. Finally
        // the device must support fingerprint.
        if (currentContext == null) {
            return false;
        }

        if (!isContainsFingerPw) {
            return false;
        }

        boolean isSupportPasswordGuide = fingerGuideType == 1;
        if (isSupportPasswordGuide) {
            SharedPreferences sp = CtripPayInit.INSTANCE.getApplication()
                    .getSharedPreferences("ctrip_payment_setting", 0);
            long tenp = (System.currentTimeMillis()
                    - sp.getLong("CTRIP_PAY_PASSWORD_GUIDE_CURRENT_TIME", 0)) / 1000;
            isSupportPasswordGuide = tenp > closeVersion;
        }
        isSupportPasswordGuide = isSupportPasswordGuide && FingerPassUtilKt.isDeviceSupportFinger(currentContext);
        return isSupportPasswordGuide;
    }

    /**
     * 说明：配置支付订单是否为白名单
     */
    public static boolean isPayRestrictWhite(PaymentCacheBean bean) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 71) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 71).
                    accessFunc(71, new Object[]{bean}, null);
        }
        // True only when the bean exists, has isPayRestrict set and is not on the black list.
        if (bean == null) {
            return false;
        } else if (!bean.isPayRestrict || bean.isPayRestrictBlack) {
            return false;
        }
        return true;
    }

    /**
     * 说明：单张卡支付限制的校验
     */
    public static boolean isRestrictOneCard(boolean isCreditCard, PaymentCacheBean model) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 72) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 72).
                    accessFunc(72, new Object[]{new Byte(isCreditCard ? (byte) 1 : (byte) 0), model}, null);
        }
        // Only restricted beans qualify. A card kind counts as limited to one card when its "more"
        // flag is off and its bank list has exactly one entry, checked separately for credit and
        // debit.
        if (model == null || !model.isPayRestrict) {
            return false;
        }
        if (isCreditCard) {
            return !model.isCreditCardMore && isSizeOne(model.bankListOfCredit);

        } else {
            return !model.isDebitCardMore && isSizeOne(model.bankListOfDebit);
        }
    }

    /**
     * 说明：获取支付面板上银行卡展示信息
     */
    public static CharSequence getPayValueContent(Context context, PaymentCacheBean model, boolean isCreditCard) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 73) != null) {
            return (CharSequence) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 73).
                    accessFunc(73, new Object[]{context, model, new Byte(isCreditCard ? (byte) 1 : (byte) 0)}, null);
        }
        if (context == null || model == null) {
            return "";
        }
        // When the card kind is limited to one card, the first bank entry's name is formatted by
        // formatBankValueContent. Otherwise, or when that entry has no name, the generic credit or
        // deposit label is returned. A null context or model gives "".
        ArrayList<CardTableModel> cardTableModels = isCreditCard ? model.bankListOfCredit : model.bankListOfDebit;
        boolean isRestrictOneCard = PayUtil.isRestrictOneCard(isCreditCard, model);
        if (isRestrictOneCard) {
            CreditCardViewItemModel creditCardViewItemModel = cardTableModels.get(0);
            if (creditCardViewItemModel != null && !StringUtil.isEmpty(creditCardViewItemModel.cardTypeName)) {
                return formatBankValueContent(context, creditCardViewItemModel.cardTypeName, isCreditCard, model.isGurantee);
            }
        }
        return context.getString(isCreditCard ? R.string.pay_creditcard : R.string.pay_deposit);
    }

    private static CharSequence formatBankValueContent(Context context, String bankName, boolean isCreditCard, boolean isGurantee) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 74) != null) {
            return (CharSequence) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 74).
                    accessFunc(74, new Object[]{context, bankName, new Byte(isCreditCard ? (byte) 1 : (byte) 0), new Byte(isGurantee ? (byte) 1 : (byte) 0)}, null);
        }
        if (StringUtil.isEmpty(bankName)) {
            return "";
        }
        // The category label is credit or deposit, with the guarantee suffix appended when
        // isGurantee is set. It fills the second slot of the name pattern, after the bank name.
        String bankCategoryName = context.getString(isCreditCard ? R.string.pay_creditcard : R.string.pay_deposit);
        if (isGurantee) {
            String tail = context.getString(R.string.pay_gurantee);
            bankCategoryName = bankCategoryName + tail;
        }
        return String.format(context.getString(R.string.pay_new_bank_card_name_pattern), bankName, bankCategoryName);
    }

    public static boolean isDebitCard(PaymentCardTypeCategoryEnum cardTypeCategoryEnum) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 75) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 75).
                    accessFunc(75, new Object[]{cardTypeCategoryEnum}, null);
        }
        // True only for the DC category; null and every other category give false.
        return cardTypeCategoryEnum == PaymentCardTypeCategoryEnum.DC ? true : false;
    }

    public static CharSequence formatBankNamePrompt(Context context, int formatResId, String cardCategoryName, String cardName) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 76) != null) {
            return (CharSequence) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 76).
                    accessFunc(76, new Object[]{context, formatResId, cardCategoryName, cardName}, null);
        }
        // Returns "" when the resource id is 0, either name is empty, or the formatted text is
        // empty.
        if (formatResId == 0|| StringUtil.isEmpty(cardCategoryName) || StringUtil.isEmpty(cardName)) {
            return "";
        }

        String formatBankPromptStr = String.format(context.getString(formatResId), cardCategoryName, cardName);
        if (StringUtil.isEmpty(formatBankPromptStr)) {
            return "";
        }

        // The whole prompt gets the base style. The highlight then runs from the first occurrence
        // of cardCategoryName to the end of the first occurrence of cardName, so the pattern must
        // place the category before the card name for a valid range.
        SpannableString spannableString = new SpannableString(formatBankPromptStr);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_14_474747),
                0, formatBankPromptStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_14_ff6c3f),
                formatBankPromptStr.indexOf(cardCategoryName), formatBankPromptStr.indexOf(cardName) + cardName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 说明：是否选择钱包
     * */
    public static boolean isUsedWallet(PaymentCacheBean paymentCacheBean) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 77) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 77).
                    accessFunc(77, new Object[]{paymentCacheBean}, null);
        }
        // True when travelMoneyOfUsedWithoutServiceFee is positive; a null bean gives false.
        return paymentCacheBean != null && paymentCacheBean.travelMoneyOfUsedWithoutServiceFee > 0;
    }

    public static void startCtripPayActivity2(Activity activity,IPayController callback) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 78) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 78).
                    accessFunc(78, new Object[]{activity, callback}, null);
            return;
        }
    }

    public static int getAgeFromIDCardNo(String cardNo) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 79) != null) {
            return (int) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 79).
                    accessFunc(79, new Object[]{cardNo}, null);
        }
        // Returns -1 for empty input or when CardInforUtil.isBirthdayOrDateEmpty returns 0 for the
        // extracted birthday. The first four characters are the birth year, and the rest is read
        // as one month-and-day number.
        if (StringUtil.isEmpty(cardNo)) {
            return -1;
        }
        String birthDayNo = CardInforUtil.getBirthdayFromIDCard(cardNo);
        if (CardInforUtil.isBirthdayOrDateEmpty(birthDayNo) == 0) {
            return -1;
        }
        int age = 0;
        try {
            int birthDay = StringUtil.toInt(birthDayNo.substring(0, 4));
            int monthAndDay = StringUtil.toInt(birthDayNo.substring(4));
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            // The current date is turned into the same month-and-day form, month * 100 + day, so
            // the two values can be compared as integers.
            int currentMonthAndDay = (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
            age = currentYear - birthDay;
            // One year is subtracted when today's month-and-day is at or before the birth
            // month-and-day. Birth value 615 with today at 615 or 614 therefore gives one year
            // less than the year difference. A parse failure is logged and leaves the age at 0.
            if (currentMonthAndDay <= monthAndDay) {
                age--;
            }
        } catch (Exception e) {
            LogUtil.e("PayUtil.getAgeFromIDCardNo() is error:" + e.getMessage());
        }
        return age;
    }

    public static boolean isValidTravelerInfo(AccountInfo accountInfoViewModel) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 80) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 80).
                    accessFunc(80, new Object[]{accountInfoViewModel}, null);
        }
        boolean isSupport = false;
        if(accountInfoViewModel == null) {
            return isSupport;
        }
        // Valid only for ID type 1 with a number that contains no "*" and gives an age of at least
        // 18. The -1 returned for unreadable numbers fails the age test.
        if(accountInfoViewModel.idCardType == 1 && !isContainsChar(accountInfoViewModel.idCardNumber, "*") && getAgeFromIDCardNo(accountInfoViewModel.idCardNumber) >= 18) {
            isSupport = true;
        }
        return isSupport;
    }

    public static boolean isContainsChar(String text, CharSequence subText){
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 81) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 81).
                    accessFunc(81, new Object[]{text, subText}, null);
        }
        // Empty text or an empty search string gives false; otherwise String.contains decides.
        if (StringUtil.isEmpty(text)
                || TextUtils.isEmpty(subText)){
            return false;
        }

        return text.contains(subText);
    }

    /**
     *	点返回
     */
    public static void sendKeyBackEvent(Context context) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 82) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 82).
                    accessFunc(82, new Object[]{context}, null);
            return;
        }
        // Dispatches a single key-down event through the window's decor view, so it follows the
        // normal view key dispatch. Contexts that are not Activities are ignored.
        if (context != null && context instanceof Activity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            Window window = ((Activity)context).getWindow();
            View decorView = window.getDecorView();
            decorView.dispatchKeyEvent(keyEvent);
        }
    }

    public static Bundle buildResultBundle(OrderSubmitPaymentModel orderSubmitPaymentModel) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 83) != null) {
            return (Bundle) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 83).
                    accessFunc(83, new Object[]{orderSubmitPaymentModel}, null);
        }
        // orderSubmitPaymentModel and its orderInfoModel must be non-null. The pay-type values
        // from PaymentUtil's enum array are ORed into select_pay_type, which is left out when the
        // array is null or empty. is_need_delivery inverts isNotNeedDelivery, and is_realtimepay
        // is 1 only when payStatusBitMap equals exactly 2.
        Bundle resultDataMap = new Bundle();
        resultDataMap.putLong("order_id", orderSubmitPaymentModel.orderInfoModel.orderID);
        resultDataMap.putString("order_external_no", orderSubmitPaymentModel.orderInfoModel.externalNOForGroup);
        resultDataMap.putString("order_bill_no", orderSubmitPaymentModel.billNO);
        resultDataMap.putInt("order_businesstype", orderSubmitPaymentModel.businessTypeEnum);
        resultDataMap.putLong("order_main_amount", orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue);

        BasicPayTypeEnum[] payTypeEnums = PaymentUtil.buildPayETypeWithinOrderPaymentModel(orderSubmitPaymentModel);
        if(payTypeEnums != null && payTypeEnums.length > 0) {
            int totalPayType = 0;
            for(BasicPayTypeEnum payTypeEnum : payTypeEnums) {
                totalPayType = totalPayType | payTypeEnum.getValue();
            }
            resultDataMap.putInt("select_pay_type", totalPayType);
        }
        resultDataMap.putLong("amount_giftcard", orderSubmitPaymentModel.travelMoneyOfUsed.priceValue);
        resultDataMap.putLong("amount_wallet", orderSubmitPaymentModel.walletMoneyOfUsed.priceValue);
        resultDataMap.putInt("is_need_delivery", !orderSubmitPaymentModel.isNotNeedDelivery ? 1 : 0);
        resultDataMap.putLong("foreign_card_fee", orderSubmitPaymentModel.foreignCardFee.priceValue);
        resultDataMap.putLong("travel_money_fee", orderSubmitPaymentModel.serviceFree.priceValue);
        int isRealTimePaySuccess = 0;

        if(orderSubmitPaymentModel.payResult != null &&
                orderSubmitPaymentModel.payResult.payStatusBitMap == 2) {
            isRealTimePaySuccess = 1;
        }
        resultDataMap.putInt("is_realtimepay", isRealTimePaySuccess);

        return resultDataMap;
    }

    /**
     *	判断是否都是银行卡
     */
    public static boolean areAllBankCard(List<Integer> supportPayList) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 84) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 84).
                    accessFunc(84, new Object[]{supportPayList}, null);
        }

        // True only when every entry is 1 or 2, e.g. [2, 1] passes and [2, 4] fails. A null or
        // empty list gives false.
        if(CommonUtil.isListEmpty(supportPayList)) {
            return false;
        }

        for(int item : supportPayList) {
            if(item != 2 && item != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     *	是否只支持此支付类型
     */
    public static boolean supportOnly(List<Integer> supportPayList, int paymentOnly) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 85) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 85).
                    accessFunc(85, new Object[]{supportPayList, paymentOnly}, null);
        }

        if(CommonUtil.isListEmpty(supportPayList)) {
            return false;
        }

        // True only for a list with exactly one element equal to paymentOnly, e.g. [4] with 4. [4,
        // 2] or [2] give false.
        if(supportPayList.size() != 1 || supportPayList.get(0) != paymentOnly){
            return false;
        }

        return true;
    }

    /**
     *	选择的保险埋点
     */
    public static void logTraceInsurances(List<InsuranceInfoModel> insuranceInfoModels, String mainCurrency) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 86) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 86).
                    accessFunc(86, new Object[]{insuranceInfoModels, mainCurrency}, null);
            return;
        }
        // Each insurance model is written through its toString inside Arrays.toString. An empty
        // list is sent as "", and the map goes out through logTraceBuTransfer.
        String insuranceInfo = CommonUtil.isListEmpty(insuranceInfoModels) ? "" : Arrays.toString(insuranceInfoModels.toArray());
        HashMap<String, String> map = new HashMap<>();
        map.put("mainCurrency", mainCurrency);
        map.put("insuranceInfo", insuranceInfo);
        logTraceBuTransfer(map);
    }

    /**
     * 清除缓存数据
     */
    public static void clearCacheData() {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 87) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 87).
                    accessFunc(87, new Object[]{}, null);
            return;
        }
        // Clears the global data controller first, then the pay data store.
        GlobalDataController.clearAll();
        PayDataStore.cleanAll();
    }

    /**
     * 清除所有静态资源
     */
    public static void clearAllStaticData() {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 88) != null) {
            ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 88).
                    accessFunc(88, new Object[]{}, null);
            return;
        }
        //1.清除订单和支付存储
        clearCacheData();
        //2.清除安全键盘
        PayNumberKeyboardUtil.Companion.getInstance().destroyAll();
        //3.通过反射清除UPPayAssistEx的静态变量
        try {
            // The field is found by its literal name through reflection and set to null through a
            // new UPPayAssistEx instance. A missing or inaccessible field is printed and skipped,
            // so the earlier cleanup steps still take effect.
            Field field = UPPayAssistEx.class.getDeclaredField("G");
            field.setAccessible(true);
            field.set(new UPPayAssistEx(),null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 说明：微信代付剩余有效时间是否足够
     * */
    public static boolean weChatHelpPayTimeIsEnough(PaymentCacheBean paymentCacheBean) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 89) != null) {
            return (boolean) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 89).
                    accessFunc(89, new Object[]{paymentCacheBean}, null);
        }
        // currentTime is in milliseconds, and effectiveTime and minTime are in seconds. The
        // remaining time must exceed the minimum. Example: effectiveTime 600 and now 500000 ms
        // after currentTime leave 100000 ms, which passes against a minTime of 60.
        return paymentCacheBean.currentTime + paymentCacheBean.effectiveTime * 1000 - CtripTime.getCurrentCalendar().getTimeInMillis() >
                paymentCacheBean.minTime * 1000;
    }

    /**
     * 构建协议文案(新)
     * @param agreementName     协议名称，为空时显示快捷支付协议
     * @param key               特殊协议名称
     * */
    public static SpannableString buildAgreement2(final Activity activity,
                                                  String agreementName,
                                                  String key,
                                                  final int type,
                                                  final String key16,
                                                  final long orderID,
                                                  final String key17,
                                                  String ubtCode,
                                                  String type2UbtCode) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 90) != null) {
            return (SpannableString) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 90).
                    accessFunc(90, new Object[]{activity, agreementName, key, type, key16, orderID, key17, ubtCode, type2UbtCode}, null);
        }
        //协议
        String showAgreementName = agreementName;
        // An empty name falls back to the default quick-pay agreement name for display. The click
        // handler still tests the caller's agreementName to pick its target.
        if (TextUtils.isEmpty(agreementName)) {
            showAgreementName = "快捷支付协议";
        }

        String siteDes = String.format("已阅读并同意《%1$s》", showAgreementName);
        // The special agreement is appended in its own brackets only when key is non-empty, and it
        // gets its own click span below.
        if (!TextUtils.isEmpty(key)) {
            siteDes += String.format("和《%1$s》", key);
        }

        SpannableString siteStr = new SpannableString(siteDes);
        // Base style over the whole sentence; the clickable ranges are then styled on top with the
        // theme style id 5.
        siteStr.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_666666),
                0, siteDes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String finalAgreementName1 = agreementName;
        // The clickable range starts at the opening bracket and covers the name plus both
        // brackets. With the six-character fixed prefix and a six-character name, it runs from 6
        // to 6 + 6 + 2 = 14. indexOf finds the first occurrence, so a name that also appears in
        // the prefix would shift the range.
        siteStr.setSpan(new NoLineClickSpan(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ASMUtils.getInterface("265617cce323947971f90e4fdc514b4f", 1) != null) {
                                    ASMUtils.getInterface("265617cce323947971f90e4fdc514b4f", 1)
                                            .accessFunc(1, new Object[]{v}, this);
                                    return;
                                }
                                // A caller-given name opens the H5 agreement URL built with mode
                                // 1. An empty name opens the card agreement page. The click is
                                // logged under ubtCode when given, or under a default code that
                                // differs between the two branches.
                                if (!TextUtils.isEmpty(finalAgreementName1)) {
                                    CtripH5Manager.goToH5Container(activity, PayJumpUtil.buildAgreementUrl(type, orderID, finalAgreementName1, 1, ""), "");
                                    if (TextUtils.isEmpty(ubtCode)) {
                                        PayUbtLogUtilKt.payLogCode("c_pay_payway_agreement_2", "" + orderID, key16, "" + type);
                                    } else {
                                        PayUbtLogUtilKt.payLogCode(ubtCode, "" + orderID, key16, "" + type);
                                    }
                                } else {
                                    PayJumpUtil.jumpCardAgreementPage(activity);
                                    if (TextUtils.isEmpty(ubtCode)) {
                                        PayUbtLogUtilKt.payLogCode("c_pay_payway_agreement", "" + orderID, key16, "" + type);
                                    } else {
                                        PayUbtLogUtilKt.payLogCode(ubtCode, "" + orderID, key16, "" + type);
                                    }
                                }
                            }
                        }), siteDes.indexOf("《" + showAgreementName), showAgreementName.length() + siteDes.indexOf("《" + showAgreementName) + 2
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //点击协议名称
        siteStr.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, CodeBasedThemeHelper.getStyleId(5)),
                siteDes.indexOf("《" + showAgreementName), showAgreementName.length() + siteDes.indexOf("《" + showAgreementName) + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //特殊协议
        if (!TextUtils.isEmpty(key)) {
            // The special agreement always opens the H5 URL built with mode 3 and key17. It logs
            // under type2UbtCode when given, or under the default special-agreement code.
            final String finalKey = key;
            final String finalTypeUbtCode = type2UbtCode;
            siteStr.setSpan(new NoLineClickSpan(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ASMUtils.getInterface("8f90e4762f6e7c0b3e8f0eb922b05dcd", 1) != null) {
                                        ASMUtils.getInterface("8f90e4762f6e7c0b3e8f0eb922b05dcd", 1)
                                                .accessFunc(1, new Object[]{v}, this);
                                        return;
                                    }
                                    if (TextUtils.isEmpty(finalTypeUbtCode)) {
                                        PayUbtLogUtilKt.payLogCode("c_pay_payway_special_agreement", orderID + "", key16 + "", type + "");
                                    } else {
                                        PayUbtLogUtilKt.payLogCode(finalTypeUbtCode, orderID + "", key16 + "", type + "");
                                    }
                                    CtripH5Manager.goToH5Container(activity, PayJumpUtil.buildAgreementUrl(type, orderID, finalKey, 3, key17), "");
                                }
                            }), siteDes.indexOf("《" + finalKey), finalKey.length() + siteDes.indexOf("《" + finalKey) + 2
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //点击特殊协议名称
            siteStr.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, CodeBasedThemeHelper.getStyleId(5)),
                    siteDes.indexOf("《" + finalKey), finalKey.length() + siteDes.indexOf("《" + finalKey) + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return siteStr;
    }

    /**
     * 说明：构建协议 名称协议、特殊协议（外链）控制
     */
    public static SpannableString buildAgreement(final Activity activity, String agreementName, String key,
                                                 final int type, final String key16, final long orderID, final String key17,
                                                 String ubtCode, String typeUbtCode) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 91) != null) {
            return (SpannableString) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 91).
                    accessFunc(91, new Object[]{activity, agreementName, key, type, key16, orderID, key17, ubtCode, typeUbtCode}, null);
        }
        // The take-spend SMS-verify setting chooses the fixed quick-pay agreement; otherwise the
        // full builder with the optional special agreement is used.
        if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
            return buildAgreement(activity, type, key16, orderID);
        } else {
            return buildAgreement2(activity, agreementName, key, type, key16, orderID, key17, ubtCode, typeUbtCode);
        }
    }

    /**
     * 构建协议
     * */
    public static SpannableString buildAgreement(final Activity activity,
                                                 final int type,
                                                 final String key16,
                                                 final long orderID) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 92) != null) {
            return (SpannableString) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 92).
                    accessFunc(92, new Object[]{activity, type, key16, orderID}, null);
        }

        //协议
        String agreementName = "快捷支付协议";

        // Single fixed agreement: the sentence is styled as a whole, and the bracketed name is
        // clickable. A click logs the default agreement code and opens the card agreement page.
        String siteDes = String.format("已阅读并同意《%1$s》", agreementName);
        SpannableString siteStr = new SpannableString(siteDes);
        siteStr.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_666666),
                0, siteDes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final String finalAgreementName = "快捷支付协议";

        siteStr.setSpan(new NoLineClickSpan(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ASMUtils.getInterface("063bc60b0f09395d73a797b041b846bd", 1) != null) {
                                    ASMUtils.getInterface("063bc60b0f09395d73a797b041b846bd", 1).accessFunc(1, new Object[]{v}, this);
                                    return;
                                }
                                //埋点
                                PayUbtLogUtilKt.payLogCode("c_pay_payway_agreement", "" + orderID, key16, "" + type);

                                //跳转
                                PayJumpUtil.jumpCardAgreementPage(activity);
                            }
                        }), siteDes.indexOf("《" + finalAgreementName), finalAgreementName.length() + siteDes.indexOf("《" + finalAgreementName) + 2
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //点击协议
        siteStr.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, CodeBasedThemeHelper.getStyleId(5)),
                siteDes.indexOf("《" + finalAgreementName), finalAgreementName.length() + siteDes.indexOf("《" + finalAgreementName) + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return siteStr;
    }

    /**
     * Desc：更新支付提交按钮文案
     * */
    public static SpannableStringBuilder updateSubmitButtonText(PaymentCacheBean paymentCacheBean, TextPaint paint, boolean isCombination, boolean isSupportCheckPolicy) {
        if (ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 93) != null) {
            return (SpannableStringBuilder) ASMUtils.getInterface("e4fe83d64bf8c979fa247936a2e6c66f", 93).
                    accessFunc(93, new Object[]{paymentCacheBean, paint, new Byte(isCombination ? (byte) 1 : (byte) 0), new Byte(isSupportCheckPolicy ? (byte) 1 : (byte) 0)}, null);
        }
        // A missing bean or selection gives the plain pay label with no amount.
        if(paymentCacheBean == null || paymentCacheBean.selectPayInfo == null) {
            return new SpannableStringBuilder("支付");
        }
        String textPay = "";
        // Take-spend that can still be activated gets the agree-and-pay prefix, and
        // takeSpendViewModel must then be non-null. Combination pay, or a check policy, gets the
        // combination prefix before the per-type labels are considered.
        if (paymentCacheBean.selectPayInfo.selectPayType == 512
                && paymentCacheBean.takeSpendViewModel.canActivate) {
            textPay = "同意协议并";
        } else if(isCombination || isSupportCheckPolicy) {
            textPay = "组合";
        } else {
            // Maps the single selected pay type to its label. For type 2, selectCardModel must be
            // non-null, and bit 0x40000 of cardStatusBitMap picks the alternate card label.
            switch (paymentCacheBean.selectPayInfo.selectPayType) {
                case 2:
                    textPay = (paymentCacheBean.selectPayInfo.selectCardModel.cardStatusBitMap & 0x40000) == 0x40000 ?
                            "闪游卡" : "银行卡";
                    break;
                case 4:
                    textPay = "支付宝";
                    break;
                case 8:
                    textPay = "微信";
                    break;
                case 16:
                    textPay = "线下";
                    break;
                case 128:
                    textPay = "积分";
                    break;
                case 256:
                    textPay = "百度钱包";
                    break;
                case 512:
                    textPay = "拿去花";
                    break;
                case 1024:
                    textPay = "QQ钱包";
                    break;
                case 2048:
                    textPay = "SAMSUNG PAY";
                    break;
                case 4096:
                    textPay = "积分";
                    break;
                case 8192:
                    textPay = paymentCacheBean.isGurantee ? "建行龙支付" : "建行龙";
                    break;
                case 16384:
                    textPay = "微信代付";
                    break;
                case 32768:
                    textPay = "云闪付";
                    break;
                case 65536:
                    textPay = "小米 PAY";
                    break;
                case 131072:
                    textPay = "华为 PAY";
                    break;
                default:
                    // An unknown type returns only the guarantee or pay word, with no amount
                    // appended.
                    textPay = paymentCacheBean.isGurantee ? "担保" : "支付";
                    return new SpannableStringBuilder(textPay);
            }
        }

        // The label is followed by the guarantee or pay word and a space. The span offsets below
        // start after this part.
        String textSubmit = textPay + (paymentCacheBean.isGurantee ? "担保" : "支付") + " ";
        String textAmount;
        // CNY is shown with the localized currency symbol; any other currency is shown as its
        // upper-cased code.
        if ("CNY".equalsIgnoreCase(PriceUtil.formatCNYCurrency(paymentCacheBean.orderInfoModel.mainCurrency))) {
            textAmount = PayResourcesUtilKt.getString(R.string.pay_rmb);
        } else {
            textAmount = paymentCacheBean.orderInfoModel.mainCurrency.toUpperCase();
        }
        String amountStr = textSubmit+ textAmount+ PayAmountUtilsKt.toDecimalString(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        int start = textSubmit.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(amountStr);
        // When the full text measures wider than the 300dp dimension, the whole text switches to
        // the 16 style. The currency part always gets the 14 style. Example: label text of length
        // 5 and a one-character symbol style characters 5 to 6.
        if(paint.measureText(amountStr) > PayResourcesUtilKt.getDimension(R.dimen.pay_dimens_300dp)) {
            builder.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_16_ffffff), 0,
                    amountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_ffffff), start,
                start+textAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
