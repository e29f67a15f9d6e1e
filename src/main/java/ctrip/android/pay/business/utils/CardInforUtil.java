/*
 * Validates the fields of a bank card payment form and Chinese identity numbers, returning
 * PayErrorInfo objects that pair a numeric errorType with a string resource id.
 * checkCreditCardValue is the entry point: it reads flags from BankCardInputItemModel to decide
 * which fields are required, runs the matching single-field checks on the values in
 * BankCardPageModel, and collects every failure. Each check creates a fresh PayErrorInfo and sets
 * errorInfoResId only when a rule fails, so callers treat -1 as "no error". The expiry checks also
 * send log codes built from the order id, request id and business type. Identity checks use a
 * weighted mod-11 checksum computed in a static scratch array shared by all calls.
 */
package ctrip.android.pay.business.utils;

import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.foundation.util.CreditCardTransUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于证件信息的校验工具类
 * activity内判断代码太过臃肿，为减少代码复杂度，单独构造一个类用来校验各种信息
 */
public class CardInforUtil {

    /**
     * Per-position weights for the first 17 digits of an 18-character identity number; getVerify
     * multiplies each digit by the weight at the same index and sums the products.
     */
    static final int[] idCardWeights = new int[]{7, 9, 10, 5, 8, 4, 2,
            1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
    /**
     * Maps the checksum remainder (sum mod 11) to the expected last character. For remainder 2,
     * getVerify returns "x" without reading this table, so index 2 is never used as a digit.
     */
    static final int[] checkCodes = new int[]{1, 0, 88, 9, 8, 7, 6, 5, 4,
            3, 2};
    /**
     * Scratch buffer that getVerify overwrites with the parsed digits on each call. Because it is
     * static, every caller of getVerify shares the same array.
     */
    private static int[] idDigits = new int[18];

    /**
     * 校验填写的银行卡信息
     *
     * @param payOrderModel      支付流程订单信息实体类
     * @param bankCardInputModel 银行卡填写信息实体类
     * @param bankCardPageModel  页面状态信息实体类
     * @param isCodeSend         验证码是否已经发出
     * @return 校验结果
     */
    public static List<PayErrorInfo> checkCreditCardValue(
            PayOrderModel payOrderModel, BankCardInputItemModel bankCardInputModel,
            BankCardPageModel bankCardPageModel, boolean isCodeSend) {
        // When ASMUtils.getInterface returns a handler for this method's index, the call and its
        // boxed arguments go to that handler's accessFunc and the body below is skipped. Every
        // method in this class begins with the same guard under its own index.
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 1) != null) {
            return (List<PayErrorInfo>) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 1).accessFunc(1, new Object[]{payOrderModel, bankCardInputModel, bankCardPageModel, new Byte(isCodeSend ? (byte) 1 : (byte) 0)}, null);
        }
        // With any model missing, the result is null rather than an empty list, so callers must
        // tell "not checked" apart from "no errors".
        if (payOrderModel == null || bankCardInputModel == null || bankCardPageModel == null) {
            return null;
        }
        // Failures are appended in a fixed order: expiry, CVV, holder name, ID type, ID number,
        // phone, verify code. Each check runs only when its isNeed flag is set.
        List<PayErrorInfo> errorInfoList = new ArrayList<>();
        // 校验有效期，必须在当月之后
        if (bankCardInputModel.isNeedExpireDate) {
            // This overload appends to errorInfoList itself, unlike the other checks, which return
            // a PayErrorInfo that is tested here.
            checkExpireDate(payOrderModel, bankCardPageModel.expireDate, bankCardInputModel.bankCardExtraModel.isAboardBooking, errorInfoList);
        }

        // 校验三位安全码，需要输入，是3-4位数字
        if (bankCardInputModel.isNeedCvv) {
            // 11 is passed as the errorType that checkCvvNo stamps on its result.
            PayErrorInfo payErrorInfo = checkCvvNo(bankCardPageModel.cvv, bankCardInputModel.bankCardExtraModel.isAboardBooking, 11, bankCardPageModel.cardTypeId);
            if (payErrorInfo.errorInfoResId != -1) {
                errorInfoList.add(payErrorInfo);
            }
        }

        // 校验持卡人姓名是否正确，不能为空，可以是中英文
        if (bankCardInputModel.isNeedName) {
            PayErrorInfo payErrorInfo = checkHolderName(bankCardPageModel.cardHolder, bankCardInputModel.bankCardExtraModel.isAboardBooking);
            if (payErrorInfo.errorInfoResId != -1) {
                errorInfoList.add(payErrorInfo);
            }
        }

        // 校验证件类型，不能为空
        if (bankCardInputModel.isNeedIdType) {
            PayErrorInfo payErrorInfo = checkIDCardType(bankCardPageModel.idCardChildModel);
            if (payErrorInfo.errorInfoResId != -1) {
                errorInfoList.add(payErrorInfo);
            }
        }

        // 校验证件号码，类型、格式等
        if (bankCardInputModel.isNeedIdCardNumber && bankCardPageModel.idCardChildModel != null) {
            // The ID number is checked only when an idCardChildModel exists; a missing model is
            // reported by the ID type check instead, if that check is required.
            PayErrorInfo payErrorInfo = checkIdCardNo(bankCardPageModel.idCardChildModel.iDCardType, bankCardPageModel.idCardChildModel.iDCardNo);
            if (payErrorInfo.errorInfoResId != -1) {
                errorInfoList.add(payErrorInfo);
            }
        }

        // 校验手机号码
        if (bankCardInputModel.isNeedMobilePhone) {
            // An empty phoneRegularExpression makes checkPhoneNO fall back to an 11-digit rule.
            PayErrorInfo payErrorInfo = checkPhoneNO(bankCardPageModel.phoneNO, bankCardInputModel.bankCardExtraModel.phoneRegularExpression);
            if (payErrorInfo.errorInfoResId != -1) {
                errorInfoList.add(payErrorInfo);
            }
        }

        // 校验验证码，必须为6位
        if (bankCardInputModel.isNeedPhoneVerifyCode && !isCodeSend) {
            // The verify code is checked only while isCodeSend is false.
            PayErrorInfo payErrorInfo = checkVerifyCode(bankCardPageModel.verifyCode);
            if (payErrorInfo.errorInfoResId != -1) {
                errorInfoList.add(payErrorInfo);
            }
        }
        // An empty list means every required field passed.
        return errorInfoList;
    }

    /**
     * 校验CVV码
     *
     * @param cardCvvNo     cvv码
     * @param isAboardPhone 是否境外预订
     * @param errorType     错误类型
     * @param cardType      卡类型
     * @return 校验后实体类
     */
    public static PayErrorInfo checkCvvNo(String cardCvvNo, boolean isAboardPhone,
                                          int errorType, int cardType) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 3) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 3).accessFunc(3, new Object[]{cardCvvNo, new Byte(isAboardPhone ? (byte) 1 : (byte) 0), new Integer(errorType), new Integer(cardType)}, null);
        }
        // errorType is set before any test, so a passing result still carries 11 (or whatever the
        // caller passed) with errorInfoResId left untouched.
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = errorType;
        if (StringUtil.emptyOrNull(cardCvvNo)) {
            if (isAboardPhone) {
                payErrorInfo.errorInfoResId = R.string.error_cvv2;
            }// 中国大陆格式
            else if (isAMEX_Card(cardType)) {
                // 如果是AMEX卡 专用的提示语
                payErrorInfo.errorInfoResId = R.string.error_cvv5;
            } else {
                // 提示应该为3-4位数字
                payErrorInfo.errorInfoResId = R.string.error_cvv1;
            }
            return payErrorInfo;
        }
        // Empty input was handled above, so from here cvvLength is at least 1.
        int cvvLength = cardCvvNo.length();
        // AMEX types need exactly 4 digits; for example, "123" fails here with error_cvv6, while
        // the same value passes for any other card type.
        if (isAMEX_Card(cardType)) {
            // AMEX卡必须为4位数字
            if (cvvLength > 3 && cvvLength <= 4 && isNumeric(cardCvvNo)) {

            } else {
                payErrorInfo.errorInfoResId = R.string.error_cvv6;
            }
        } else {
            // Other cards accept 3 or 4 digits; for example, "12a4" fails isNumeric and gets
            // error_cvv4 or error_cvv3 depending on isAboardPhone.
            if (cvvLength >= 3 && cvvLength <= 4 && isNumeric(cardCvvNo)) {

            } else {
                if (isAboardPhone) {
                    payErrorInfo.errorInfoResId = R.string.error_cvv4;
                } else {
                    payErrorInfo.errorInfoResId = R.string.error_cvv3;
                }
            }
        }
        return payErrorInfo;
    }

    /**
     * Returns true only when every character is an ASCII digit 0-9; the pattern also matches an
     * empty string, but callers reject empty CVVs earlier. The pattern is compiled again on every
     * call.
     */
    private static boolean isNumeric(String cvv) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 4) != null) {
            return (boolean) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 4).accessFunc(4, new Object[]{cvv}, null);
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(cvv).matches();
    }

    /**
     * 校验持卡人姓名
     *
     * @param card          卡信息实体类
     * @param holderName    持卡人姓名
     * @param isAboardPhone 是否境外预订
     * @return 校验后实体类
     */
    public static PayErrorInfo checkHolderName(CreditCardViewItemModel card,
                                               String holderName, boolean isAboardPhone) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 5) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 5).accessFunc(5, new Object[]{card, holderName, new Byte(isAboardPhone ? (byte) 1 : (byte) 0)}, null);
        }
        // A null card returns errorType 14 with no resource id set, so callers that test for -1
        // treat it as a pass.
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = 14;
        if (card == null) {
            return payErrorInfo;
        }
        // Otherwise the result comes from the same shared rule set used by the card-less overload.
        return getCheckHolderNameResult(holderName, isAboardPhone);
    }

    /**
     * 校验持卡人姓名（无需卡是否被新增的校验）
     *
     * @param holderName    持卡人姓名
     * @param isAboardPhone 是否境外预订
     * @return 校验后实体类
     */
    public static PayErrorInfo checkHolderName(String holderName, boolean isAboardPhone) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 6) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 6).accessFunc(6, new Object[]{holderName, new Byte(isAboardPhone ? (byte) 1 : (byte) 0)}, null);
        }
        return getCheckHolderNameResult(holderName, isAboardPhone);
    }

    public static PayErrorInfo getCheckHolderNameResult(String holderName,
                                                        boolean isAboardPhone) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 7) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 7).accessFunc(7, new Object[]{holderName, new Byte(isAboardPhone ? (byte) 1 : (byte) 0)}, null);
        }
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = 14;
        // Null and empty names both yield pay_error_no_holder.
        if (StringUtil.emptyOrNull(holderName)) {
            payErrorInfo.errorInfoResId = R.string.pay_error_no_holder;
            return payErrorInfo;
        }
        // Lengths below are measured by StringUtil.getSBCCaseLength, not by String.length.
        int holderLength = StringUtil.getSBCCaseLength(holderName);
        // Overseas bookings allow up to 50 and have no minimum; mainland names must measure 4 to
        // 40 inclusive. Both then require isHolderNameValid, and only the overseas branch uses a
        // distinct message for bad characters.
        if (isAboardPhone) {
            // 境外预订格式
            if (holderLength > 50) {
                payErrorInfo.errorInfoResId = R.string.please_enter_correct_holder_name;
            } else if (!isHolderNameValid(holderName)) {
                payErrorInfo.errorInfoResId = R.string.pay_aboard_booking_holder_name;
            }
        } else {
            // 大陆暂时只校验持卡人姓名是否正确，不能为空，可以是中英文，英文持卡人只能是大小写
            if (holderLength < 4
                    || holderLength > 40) {
                payErrorInfo.errorInfoResId = R.string.please_enter_correct_holder_name;
            } else if (!isHolderNameValid(holderName)) {
                payErrorInfo.errorInfoResId = R.string.please_enter_correct_holder_name;
            }
        }
        return payErrorInfo;
    }

    /**
     * 校验手机号
     *
     * @param phoneNo    手机号
     * @param expression 校验的正则表达式
     * @return 校验后实体类
     */
    public static PayErrorInfo checkPhoneNO(String phoneNo, String expression) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 8) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 8).accessFunc(8, new Object[]{phoneNo, expression}, null);
        }
        // errorType 19 is set up front, so a passing result also carries it.
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = 19;
        if (StringUtil.emptyOrNull(phoneNo)) {
            payErrorInfo.errorInfoResId = R.string.pay_no_phone_no;
            return payErrorInfo;
        }

        // Without a supplied expression, the length must be exactly 11 before the masked-number
        // test. A masked value such as "138****0000" (11 characters) therefore still passes the
        // length test and then skips the regex.
        String realExpression = expression;
        if (TextUtils.isEmpty(expression)) {
            if (phoneNo.length() != 11) {
                payErrorInfo.errorInfoResId = R.string.pay_incorrect_phone_no;
                return payErrorInfo;
            }
            //当从库里面取：不做任何验证   当自己实现的时候：要校验11位长度
            realExpression = "\\d{11}";
        }
        // A value containing four asterisks returns here with no error, bypassing both the default
        // and the supplied expression.
        if (phoneNo.contains("****")) {
            // 掩码手机号，不校验
            return payErrorInfo;
        }
        // The whole string must match. A malformed supplied expression makes Pattern.compile throw
        // PatternSyntaxException instead of returning an error.
        if (!isMatchPhoneExpression(phoneNo, realExpression)) {
            payErrorInfo.errorInfoResId = R.string.pay_incorrect_phone_no;
        }
        return payErrorInfo;
    }

    /**
     * 校验验证码
     *
     * @param message 输入的验证码
     * @return 检验后实体类
     */
    public static PayErrorInfo checkVerifyCode(String message) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 9) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 9).accessFunc(9, new Object[]{message}, null);
        }
        // errorType 18 is set only on failure; a passing result keeps the default errorType of a
        // new PayErrorInfo.
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        if (StringUtil.emptyOrNull(message)) {
            payErrorInfo.errorInfoResId = R.string.pay_no_verify_no;
            payErrorInfo.errorType = 18;
            return payErrorInfo;
        }
        int verifyLength = message.length();
        // Only the length is tested, so any 6 characters pass, digits or not; "12345" or "1234567"
        // fail.
        if (verifyLength != 6) {
            payErrorInfo.errorInfoResId = R.string.pay_incorrect_verify_no;
            payErrorInfo.errorType = 18;
        }
        return payErrorInfo;
    }

    /**
     * 校验证件类型
     *
     * @param idCardChild 证件
     * @return 校验后实体类
     */
    public static PayErrorInfo checkIDCardType(IDCardChildModel idCardChild) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 10) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 10).accessFunc(10, new Object[]{idCardChild}, null);
        }
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        // A type of 0 is treated the same as having no document at all.
        if (idCardChild == null || idCardChild.iDCardType == 0) {
            payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_type_missing;
            payErrorInfo.errorType = 16;
        }
        return payErrorInfo;
    }

    /**
     * 校验证件号码
     *
     * @param idType 证件类型
     * @param idCode 证件号
     * @return 校验后实体类
     */
    public static PayErrorInfo checkIdCardNo(int idType, String idCode) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 11) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 11).accessFunc(11, new Object[]{new Integer(idType), idCode}, null);
        }
        // errorType 17 is set up front, so a passing result also carries it.
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = 17;
        if (StringUtil.emptyOrNull(idCode)) {
            payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_number_missing;
            return payErrorInfo;
        }
        // This length applies to the non-type-1 branches; type 1 uses String.length through its
        // own helpers.
        int idCodeLength = StringUtil.getSBCCaseLength(idCode);
        // Type 1: a 15-character number must first be 14 digits plus a digit or uppercase X, then
        // pass isValidIDCard. Any other length goes straight to isValidIDCard, which accepts only
        // a valid 15-character date or an 18-character number with a correct check character.
        if (1 == idType) {
            if (idCode.length() == 15 && !isValidIdNo(idCode)) {
                payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                return payErrorInfo;
            }
            if (isValidIDCard(idCode) == 0) {
                payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                return payErrorInfo;
            }
        } else if (4 == idType) {
            // Type 4 allows up to 40 measured characters drawn from the CJK range, Latin letters,
            // digits and parentheses.
            if (idCodeLength > 40) {
                payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                return payErrorInfo;
            }
            Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9\\(\\)]*$");
            Matcher matcher = pattern.matcher(idCode);
            if (!matcher.matches()) {
                payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                return payErrorInfo;
            }
        } else {
            // All other types allow up to 40 measured characters of Latin letters, digits and
            // parentheses only; a space or hyphen fails.
            if (idCodeLength > 40) {
                payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                return payErrorInfo;
            }
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\(\\)]*$");
            Matcher matcher = pattern.matcher(idCode);
            if (!matcher.matches()) {
                payErrorInfo.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                return payErrorInfo;
            }
        }
        return payErrorInfo;
    }

    /**
     * 校验卡有效期是否匹配
     *
     * @param payOrderModel
     * @param errorInfoList
     */
    public static void checkExpireDate(PayOrderModel payOrderModel,
                                       String inputExpireDate,
                                       boolean isAboardBooking,
                                       List<PayErrorInfo> errorInfoList) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 12) != null) {
            ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 12).accessFunc(12, new Object[]{payOrderModel, inputExpireDate, new Byte(isAboardBooking ? (byte) 1 : (byte) 0), errorInfoList}, null);
            return;
        }
        // The numeric order id and business type become strings through concatenation; the three
        // values fill logType slots 0, 1 and 2 in that order.
        String[] stringArray = getStringArray("" + payOrderModel.orderID, payOrderModel.requestID, "" + payOrderModel.busType);
        PayErrorInfo payErrorInfo = checkExpireDate(stringArray, inputExpireDate,
                isAboardBooking, isGuranteeAndNotPreAuth(payOrderModel.useEType),
                payOrderModel.lastGuranteeDay);
        // Only failures are appended, so a passing expiry leaves the list unchanged.
        if (payErrorInfo.errorInfoResId != -1) {
            errorInfoList.add(payErrorInfo);
        }
    }

    /**
     * Runs the same derivation as the list-appending overload but returns the result, including a
     * passing result with no resource id.
     */
    public static PayErrorInfo checkExpireDate(PayOrderModel payOrderModel,
                                               String inputExpireDate, boolean isAboardBooking) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 13) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 13).accessFunc(13, new Object[]{payOrderModel, inputExpireDate, new Byte(isAboardBooking ? (byte) 1 : (byte) 0)}, null);
        }
        String[] stringArray = getStringArray("" + payOrderModel.orderID, payOrderModel.requestID, "" + payOrderModel.busType);
        PayErrorInfo payErrorInfo = checkExpireDate(stringArray, inputExpireDate,
                isAboardBooking, isGuranteeAndNotPreAuth(payOrderModel.useEType),
                payOrderModel.lastGuranteeDay);
        return payErrorInfo;
    }

    /**
     * Example: useEType 2 or 3 gives true; 6 gives false because bit 4 is set; 4 gives false
     * because bit 2 is clear.
     */
    public static boolean isGuranteeAndNotPreAuth(int useEType) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 15) != null) {
            return (boolean) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 15).accessFunc(15, new Object[]{new Integer(useEType)}, null);
        }
        return ((useEType & 2) == 2
                && (useEType & 4) == 0);
    }

    /**
     * Packs the three log fields in the order checkExpireDate reads them from logType.
     */
    public static String[] getStringArray(String orderId, String requestId, String busType) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 14) != null) {
            return (String[]) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 14).accessFunc(14, new Object[]{orderId, requestId, busType}, null);
        }
        return new String[]{orderId, requestId, busType};
    }

    /**
     * 校验有效期
     *
     * @param logType           埋点参数（订单号、请求号、业务类型）
     * @param expireDate        到期日期
     * @param isAboardBooking   是否境外预订，产品线定
     * @param isGuaranteeChange 是否担保且非预授权
     * @param lastGuranteeDay   最晚担保日期，从支付流程model里面出来的
     * @return 校验后实体类
     */
    public static PayErrorInfo checkExpireDate(String[] logType, String expireDate,
                                               boolean isAboardBooking, boolean isGuaranteeChange, Calendar lastGuranteeDay) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 16) != null) {
            return (PayErrorInfo) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 16).accessFunc(16, new Object[]{logType, expireDate, new Byte(isAboardBooking ? (byte) 1 : (byte) 0), new Byte(isGuaranteeChange ? (byte) 1 : (byte) 0), lastGuranteeDay}, null);
        }
        // errorType 15 is set up front. The first stage checks format and expiry against today;
        // any failure there returns before the guarantee rules. logType must have at least three
        // elements, because each failure path logs logType[0..2].
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = 15;
        //必填，不能为空
        if (StringUtil.emptyOrNull(expireDate)) {
            payErrorInfo.errorInfoResId = R.string.please_enter_card_validity_date;
        } else {
            // 有效期表示为8位字符串（yyyyMMdd），校验用
            if (expireDate.length() == 8) {
                // An 8-character value that StringUtil.isDateRight rejects, for example
                // "20231345", logs c_pay_error_day1.
                if (!StringUtil.isDateRight(expireDate)) {
                    payErrorInfo.errorInfoResId = R.string.pay_error_validite_date;
                    PayUbtLogUtilKt.payLogCode("c_pay_error_day1", logType[0], logType[1], logType[2]);
                } else if (isAboardBooking) {
                    // Overseas bookings require DateUtil.firstDateStrAfterSecondDateStr to report
                    // the expiry after the current date at level 1; otherwise the expiry is
                    // rejected with code day2.
                    if (!DateUtil.firstDateStrAfterSecondDateStr(expireDate,
                            DateUtil.getCurrentDate(), 1)) {
                        payErrorInfo.errorInfoResId = R.string.pay_error_validity_date;
                        PayUbtLogUtilKt.payLogCode("c_pay_error_day2", logType[0], logType[1], logType[2]);
                    }
                } else {
                    // Mainland cards fail only when the level-1 comparison with the current date
                    // is negative, so a result of 0 is accepted.
                    final long days = DateUtil.compareDateStringByLevel(expireDate,
                            DateUtil.getCurrentDate(), 1);
                    if (days < 0) {
                        payErrorInfo.errorInfoResId = R.string.pay_error_expire_date;
                        PayUbtLogUtilKt.payLogCode("c_pay_error_day2", logType[0], logType[1], logType[2]);
                    }
                }
            } else {
                // Any length other than 8, such as "1225", is reported as a format error with code
                // day1.
                payErrorInfo.errorInfoResId = R.string.pay_error_validite_date;
                PayUbtLogUtilKt.payLogCode("c_pay_error_day1", logType[0], logType[1], logType[2]);
            }
        }

        // 过了报错，下面不用看了
        if (payErrorInfo.errorInfoResId != -1) {
            // Reached with a resource id set only when the first stage failed; the guarantee
            // checks below would otherwise overwrite or add to that result.
            return payErrorInfo;
        }

        // 担保类型下的卡有效期判断
        if (isGuaranteeChange) {
            // For a guarantee that is not a pre-authorisation, the expiry must not compare before
            // DateUtil.getNextMonth at level 1; otherwise over_due_message3 is returned with code
            // day3.
            Calendar newDueDate = DateUtil.getNextMonth();
            final long days = DateUtil.compareDateStringByLevel(expireDate,
                    newDueDate, 1);
            if (days < 0) {
                payErrorInfo.errorInfoResId = R.string.over_due_message3;
                PayUbtLogUtilKt.payLogCode("c_pay_error_day3", logType[0], logType[1], logType[2]);
                return payErrorInfo;
            }
        }

        // When the order carries a last guarantee day, it is formatted through
        // DateUtil.getCalendarStrBySimpleDateFormat and compared by month. An expiry in an earlier
        // month fails with the same message and log code as the check above.
        if (lastGuranteeDay != null) {
            if (CreditCardTransUtil.compareTwoCalendarByMonth(expireDate,
                    DateUtil.getCalendarStrBySimpleDateFormat(lastGuranteeDay,
                            6)) < 0) {
                payErrorInfo.errorInfoResId = R.string.over_due_message3;
                PayUbtLogUtilKt.payLogCode("c_pay_error_day3", logType[0], logType[1], logType[2]);
                return payErrorInfo;
            }
        }
        return payErrorInfo;
    }

    /**
     * 手机号码校验
     *
     * @param phoneNo 被校验的手机号
     * @param pattern 正则表达式
     * @return 是否匹配
     */
    public static boolean isMatchPhoneExpression(String phoneNo, String pattern) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 17) != null) {
            return (boolean) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 17).accessFunc(17, new Object[]{phoneNo, pattern}, null);
        }
        // The expression is compiled on every call, and matches() requires the whole phone string
        // to match, not just a substring.
        Pattern mobilePattern = Pattern.compile(pattern);
        Matcher matcher = mobilePattern.matcher(phoneNo);
        return matcher.matches();
    }

    /**
     * 证件号码校验，返回是否有效
     *
     * @param idCode 被校验的证件号码
     * @return 是否有效
     */
    private static boolean isValidIdNo(String idCode) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 18) != null) {
            return (boolean) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 18).accessFunc(18, new Object[]{idCode}, null);
        }
        // Accepts exactly 15 characters: 14 digits followed by a digit or uppercase X. A lowercase
        // x fails here even though getVerify produces lowercase.
        Pattern pattern = Pattern.compile("[0-9]{14}[0-9X]");
        Matcher matcher = pattern.matcher(idCode);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 证件姓名校验是否合法
     *
     * @param holderName 证件姓名
     * @return 是否合法
     */
    public static boolean isHolderNameValid(String holderName) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 19) != null) {
            return (boolean) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 19).accessFunc(19, new Object[]{holderName}, null);
        }
        // Allowed characters are the CJK range, Latin letters, slash, middle dot U+00B7, bullet
        // U+2022 and space. Because of *, an empty string also matches.
        String pattern = "^[\u4e00-\u9fa5a-zA-Z/\u00b7\u2022 ]*$";
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(holderName);
        return matcher.matches();
    }

    /**
     * 根据身份证号码获取出生日期，不合法直接返回空
     *
     * @param idCardNo 证件号码
     * @return 出生日期
     */
    public static String getBirthdayFromIDCard(String idCardNo) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 20) != null) {
            return (String) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 20).accessFunc(20, new Object[]{idCardNo}, null);
        }
        // Any number that isValidIDCard rejects, including null, yields the empty string.
        String birthday = "";
        if (isValidIDCard(idCardNo) == 1) {
            // For 18 characters, positions 6 to 13 are returned as yyyyMMdd; for example, a number
            // whose characters 6 to 13 are "19900101" gives "19900101". This date is not checked
            // again.
            if (idCardNo.length() == 18) {
                birthday = idCardNo.substring(6, 14);
            } else if (idCardNo.length() == 15) {
                // For 15 characters, the six characters at 6 to 11 get a "19" prefix, so "880315"
                // becomes "19880315". The result is then rechecked with StringUtil.isDateRight.
                birthday = "19" + idCardNo.substring(6, 12);
                if (!StringUtil.isDateRight(birthday)) {
                    birthday = "";
                }
            }
        }

        return birthday;
    }


    /**
     * 生日为空校验，判断是否为空
     *
     * @param idcardBirthday 证件生日
     * @return 是否合法
     */
    public static int isBirthdayOrDateEmpty(String idcardBirthday) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 21) != null) {
            return (int) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 21).accessFunc(21, new Object[]{idcardBirthday}, null);
        }
        // Returns 0 for empty input, for four fixed placeholder dates, and for anything starting
        // with "0000" or "0001"; any other non-empty string returns 1.
        if (StringUtil.emptyOrNull(idcardBirthday)) {
            return 0;
        }
        if ("19000101".equalsIgnoreCase(idcardBirthday)
                || "00010101".equalsIgnoreCase(idcardBirthday)
                || "20990101".equalsIgnoreCase(idcardBirthday)
                || "00000101".equalsIgnoreCase(idcardBirthday)) {
            return 0;
        }
        if (idcardBirthday.startsWith("0000") || idcardBirthday.startsWith("0001")) {
            return 0;
        }
        // The date's format is not examined, so a non-empty value such as "abc" also returns 1.
        return 1;
    }

    /**
     * 返回是否是有效的身份证号码  0 不合法  1合法
     *
     * @param idCardNo 证件号码
     * @return 是否合法 0 不合法  1合法
     */
    public static int isValidIDCard(String idCardNo) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 22) != null) {
            return (int) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 22).accessFunc(22, new Object[]{idCardNo}, null);
        }
        String verify = null;
        // A null number returns 0 before any length is read.
        if (idCardNo == null) {
            return 0;
        }
        if (idCardNo.length() == 15) {
            // A 15-character number is valid when its 6-digit birth field with "19" prepended
            // passes StringUtil.isDateRight. Only the date is checked here, and there is no check
            // character for this length.
            String styleStr = "19" + idCardNo.substring(6, 12);
            if (StringUtil.isDateRight(styleStr)) {
                return 1;
            }
        } else {
            // Lengths other than 15 and 18 are rejected immediately.
            if (idCardNo.length() != 18) {
                return 0;
            }
            // The last character is compared case-insensitively, so either "X" or "x" matches the
            // "x" that getVerify returns for remainder 2. An empty result from getVerify never
            // matches.
            verify = idCardNo.substring(17, 18).equalsIgnoreCase(getVerify(idCardNo)) ? "Y" : "N";
            if ("Y".equals(verify)) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Computes the expected check character from the first 17 characters of an 18-character number
     * (or from a 17-character input), using the shared idDigits buffer.
     */
    private static String getVerify(String eightCardId) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 23) != null) {
            return (String) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 23).accessFunc(23, new Object[]{eightCardId}, null);
        }
        // If the input is neither 17 nor 18 characters long, remaining stays 0 and the result is
        // checkCodes[0], which is "1".
        int remaining = 0;

        if (eightCardId.length() == 18) {
            eightCardId = eightCardId.substring(0, 17);
        }

        if (eightCardId.length() == 17) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                String k = eightCardId.substring(i, i + 1);
                // Any character that StringUtil.toInt turns into -1 aborts the computation with an
                // empty string.
                idDigits[i] = StringUtil.toInt(k);
                if (idDigits[i] == -1) {
                    return "";
                }
            }

            // Example: seventeen "1" digits give a sum equal to the total of the weights, 100.
            // Then 100 % 11 = 1 and checkCodes[1] = 0, so the expected check character is "0".
            for (int i = 0; i < 17; i++) {
                sum = sum + idCardWeights[i] * idDigits[i];
            }

            // The sum is a non-negative weighted total, so the remainder always falls in the range
            // 0 to 10, within the bounds of checkCodes.
            remaining = sum % 11;
        }

        if (remaining >= 0) {
            // Remainder 2 returns lowercase "x"; every other remainder is looked up in checkCodes
            // and turned into text.
            return remaining == 2 ? "x" : String.valueOf(checkCodes[remaining]);
        }
        return "";
    }

    /**
     * 判断卡类型是否为AMEX卡
     *
     * @param cardType 卡类型
     * @return true 是AMEX, false 不是
     */
    public static boolean isAMEX_Card(int cardType) {
        if (ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 2) != null) {
            return (boolean) ASMUtils.getInterface("b0cb2e306ec8d35c5d24fc5654cf67ff", 2).accessFunc(2, new Object[]{new Integer(cardType)}, null);
        }

        // Only card type ids 8 and 58 get the AMEX CVV rules and messages in checkCvvNo.
        if (cardType == 8
                || cardType == 58) {
            return true;
        }
        return false;
    }
}
