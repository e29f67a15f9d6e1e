/*
 * Turns the merchant's order JSON strings into fields on a PaymentCacheBean that the rest of the
 * payment flow reads. payOrderInfoParser deserializes the order with fastjson and copies its
 * order, merchant, payment-type and extension data. It calls private helpers for required-field
 * checks, insurance, restrictions, account and traveler lists, display titles and H5 return URLs.
 * A true result from it, checkMustParam or h5UrlParser means the flow stops. orderExtendParser is
 * a separate entry point that reads a second JSON string for help text, an order summary and a
 * back tip. Each method first asks ASMUtils for a replacement under its own index and, if one is
 * returned, delegates to it instead of running its body.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.util.JSONs;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.sdk.ordinarypay.model.CustomCarTitle;
import ctrip.android.pay.view.sdk.ordinarypay.model.MerchantInfo;
import ctrip.android.pay.view.sdk.ordinarypay.model.OrderExtend;
import ctrip.android.pay.view.sdk.ordinarypay.model.PayOrderInfo;
import ctrip.android.pay.view.sdk.ordinarypay.model.PayRestrict;
import ctrip.android.pay.view.sdk.ordinarypay.model.ProductInfo;
import ctrip.android.pay.view.sdk.ordinarypay.provider.BackURLProvider;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PayRemindModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;
import ctrip.business.pay.bus.model.PaymentHotelTitleModel;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: its output goes into the PaymentCacheBean passed in, into the H5OrdinaryPayUrl
 * singleton, or into logs and toasts.
 */
public class PayInfoParser {
    /**
     * Copies the merchant's order JSON into the cache bean. Returns true only to stop the flow:
     * empty input, a missing order, a missing required field, a failed H5 check, or an exception
     * that is caught and logged. It returns false otherwise.
     */
    public static boolean payOrderInfoParser(PaymentCacheBean paymentCacheBean, String totalOrderInfo) {
        // When ASMUtils returns an object for index 1, the arguments go to its accessFunc and that
        // boolean is returned unchanged, so none of the checks below run; the other methods repeat
        // this with indices 2 to 9.
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 1) != null) {
            return (boolean) ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 1).accessFunc(1, new Object[]{paymentCacheBean, totalOrderInfo}, null);
        }
        // A null bean or an empty string is logged with blank ids and stops the flow without
        // touching the bean.
        if (paymentCacheBean == null || TextUtils.isEmpty(totalOrderInfo)) {
            PaymentUtil.logTracePayOrdinary("payInfoNull","", "", "");
            return true;
        }
        try {
            PayOrderInfo payOrderInfo;
            // Read before parsing so that every log below can carry the request, order and
            // merchant ids. A null orderInfoModel throws here, and the outer catch then logs with
            // blanks.
            PayOrderCommModel commModel = paymentCacheBean.orderInfoModel.payOrderCommModel;
            payOrderInfo = JSON.parseObject(totalOrderInfo, PayOrderInfo.class);

            // The order object is required; with no order the flow stops here before any bean
            // field is written.
            if (payOrderInfo == null || payOrderInfo.order == null) {

                PaymentUtil.logTracePayOrdinary("payOrderInfoNull", commModel == null ? "" : commModel.getRequestId(), commModel == null ? "" : commModel.getOrderId() + "", commModel == null ? "" : commModel.getMerchantId());

                return true;
            }

            paymentCacheBean.payOrderFlag = payOrderInfo.payOrderFlag;
            try {
                // A null or non-numeric orderId only logs: orderID keeps its previous value and
                // parsing goes on.
                paymentCacheBean.orderInfoModel.orderID = Long.parseLong(payOrderInfo.order.orderId);
            } catch (NumberFormatException e) {
                PaymentUtil.logTracePayOrdinary("orderIDParseError", commModel == null ? "" : commModel.getRequestId(), commModel == null ? "" : commModel.getOrderId() + "", commModel == null ? "" : commModel.getMerchantId());
                e.printStackTrace();
            }
            // A missing title stops the flow with code 6 after payOrderFlag and orderID are
            // already written, so an early true can leave the bean partly filled.
            if (checkMustParam(payOrderInfo.order.orderTitle, commModel, "orderTitleNull", "6"))
                return true;

            paymentCacheBean.orderInfoModel.orderDesc = payOrderInfo.order.orderTitle;
            // Both amounts go through formatY2F before being wrapped in PriceType; the main pair
            // comes from orderAmount and orderCurrency, the slave pair from displayAmount and
            // displayCurrency.
            paymentCacheBean.orderInfoModel.mainOrderAmount = new PriceType(PayAmountUtilsKt.formatY2F(payOrderInfo.order.orderAmount));
            paymentCacheBean.orderInfoModel.mainCurrency = payOrderInfo.order.orderCurrency;
            paymentCacheBean.orderInfoModel.slaveOrderAmount = new PriceType(PayAmountUtilsKt.formatY2F(payOrderInfo.order.displayAmount));
            paymentCacheBean.orderInfoModel.slaveCurrency = payOrderInfo.order.displayCurrency;

            // merchant is read here without a null check; if it is absent, the exception reaches
            // the outer catch, which logs and returns true.
            paymentCacheBean.orderInfoModel.recallTypeForPay = payOrderInfo.merchant.recallUrl;
            if (checkMustParam(payOrderInfo.order.displayTitle, commModel, "displayTitleNull", "7"))
                return true;
            // Must run after orderDesc is set above, because genCustomTitles may overwrite
            // orderDesc with a default-type title; reversing the order would lose that override.
            // The result is null when displayTitle is not a JSON object or has no customTitle.
            paymentCacheBean.payCustomTitleModels = genCustomTitles(paymentCacheBean, payOrderInfo.order.displayTitle);
            // A positive payee is shifted down by one, and 0 or negative values pass through:
            // payee 3 gives 2, payee 1 gives 0, and payee 0 also gives 0.
            paymentCacheBean.subPayType = payOrderInfo.paymentType.payee > 0 ? payOrderInfo.paymentType.payee - 1 : payOrderInfo.paymentType.payee;
            // payType is read as bit flags. For example, payType 6 (binary 110) has both bit 4 and
            // bit 2 set, so 1 is ORed into subUseEType, keeping its other bits, and isGurantee
            // becomes true. payType 1 sets neither. Neither flag is ever cleared here.
            if ((payOrderInfo.paymentType.payType & 4) == 4)
                paymentCacheBean.subUseEType = paymentCacheBean.subUseEType | 1;
            if ((payOrderInfo.paymentType.payType & 2) == 2)
                paymentCacheBean.isGurantee = true;

            try {
                // A bad or null busType is logged with its stack trace, and mBuzTypeEnum keeps its
                // old value.
                paymentCacheBean.mBuzTypeEnum = Integer.parseInt(payOrderInfo.merchant.busType);  //parseInt 可能会抛异常
            } catch (NumberFormatException e) {
                PaymentUtil.logTracePayOrdinary("BuzTypeParseError", commModel == null ? "" : commModel.getRequestId(), commModel == null ? "" : commModel.getOrderId() + "", commModel == null ? "" : commModel.getMerchantId());
                e.printStackTrace();
            }
            paymentCacheBean.orderInfoModel.externalNOForGroup = payOrderInfo.order.externalNo;
            // Every assignment in this block is skipped when payExtend is absent. That includes
            // isAutoApplyBill and pageTypeBusiness, even though they read order and paymentType.
            if (payOrderInfo.payExtend != null) {

                paymentCacheBean.activityKey = payOrderInfo.payExtend.activityKey;
                paymentCacheBean.lastGuranteeDay = DateUtil.getCalendarByDateStr(payOrderInfo.payExtend.lastGuranteeDay);
                // payRemind holds a JSON array string whose elements become PayRemindModel
                // entries.
                paymentCacheBean.payRemindModels = (ArrayList<PayRemindModel>) JSONs.parseArray(payOrderInfo.payExtend.payRemind, PayRemindModel.class);
                insuranceParser(paymentCacheBean, payOrderInfo.payExtend.productList);
                paymentCacheBean.cashOfReceiveBranch = payOrderInfo.payExtend.cashReceiverRanch;
                paymentCacheBean.cashOfReceiveSite = payOrderInfo.payExtend.cashReceiveSite;
                // Only the exact string "1" counts as true; null, "0" or "true" give false. The
                // same rule applies to autoApplyBill below.
                paymentCacheBean.isIntegralGuarantee = "1".equals(payOrderInfo.payExtend.isIntegralGurantee);
                paymentCacheBean.integralGuaranteeAmount = PayAmountUtilsKt.formatY2F(payOrderInfo.payExtend.integralGuranteeAmount);

                // When invoiceInfo is missing, the three invoice fields keep whatever they held.
                if (payOrderInfo.payExtend.invoiceInfo != null) {
                    paymentCacheBean.includeInTotalPrice = payOrderInfo.payExtend.invoiceInfo.includeInTotalPrice;
                    paymentCacheBean.invoiceDeliveryFee = new PriceType(PayAmountUtilsKt.formatY2F(payOrderInfo.payExtend.invoiceInfo.invoiceDeliveryFee));
                    paymentCacheBean.isNeedInvoice = payOrderInfo.payExtend.invoiceInfo.needInvoice;
                }
                paymentCacheBean.isAutoApplyBill = "1".equals(payOrderInfo.order.autoApplyBill);

                paymentCacheBean.pageTypeBusiness = payOrderInfo.paymentType.paySourceType;

                paymentCacheBean.travelerInfoModelList = getTravelerList(payOrderInfo.payExtend.travelerList);
                // The same list instance is stored in both fields, so a change made through one is
                // seen through the other.
                paymentCacheBean.createPayOrderTemp.travelerList = paymentCacheBean.travelerInfoModelList;

                paymentCacheBean.qunarExtendInfo = payOrderInfo.payExtend.loanPayBusType;

                try {
                    // A bad stage count is logged without a stack trace, and stageCount keeps its
                    // previous value.
                    paymentCacheBean.stageCount = Integer.parseInt(payOrderInfo.payExtend.loanPayStageCount);  //parseInt 可能会抛异常
                } catch (NumberFormatException e) {
                    PaymentUtil.logTracePayOrdinary("stageCountParseError", commModel == null ? "" : commModel.getRequestId(), commModel == null ? "" : commModel.getOrderId() + "", commModel == null ? "" : commModel.getMerchantId());
                }
                paymentCacheBean.attach = payOrderInfo.payExtend.attach;
                // A null myAccountinfo yields null, which clears any account info already on the
                // bean.
                paymentCacheBean.myAccountInfo = getMyAccountinfo(payOrderInfo.payExtend.myAccountinfo);
                paymentCacheBean.goodstag = payOrderInfo.payExtend.goodstag;
                paymentCacheBean.couponID = payOrderInfo.payExtend.couponId;
                // restrictBit is 1 when discounts are disabled and 0 otherwise. The restriction
                // parser below fills other fields of this same payRestrictModel.
                paymentCacheBean.payRestrictModel.restrictBit = payOrderInfo.payExtend.disableDiscount ? 1 : 0;
                paymentCacheBean.payRestrictModel.discountIDList = payOrderInfo.payExtend.supportedDiscountIds;
                paymentCacheBean.paySort = payOrderInfo.payExtend.paySort;
            }

            // Runs whether or not payExtend was present; a null payRestrict leaves the restriction
            // model as set above.
            payRestrictParser(paymentCacheBean, payOrderInfo.payRestrict);
            paymentCacheBean.lastPayForTime = payOrderInfo.order.payDeadLine;
            paymentCacheBean.availableTime = payOrderInfo.order.orderAvailableTime;
            paymentCacheBean.isAutoPay = payOrderInfo.paymentType.autoPay;
            paymentCacheBean.paymentNotifyUrl = payOrderInfo.merchant.notifyUrl;
            paymentCacheBean.orderInfoModel.merchantId = payOrderInfo.merchant.merchantId;
            // A new BackURLProvider is added on each run that reaches this point while the init
            // flag is on.
            if (CtripPayInit.INSTANCE.isShouldCallbackBackURL()) {
                paymentCacheBean.payResultModel.addProvider(new BackURLProvider(payOrderInfo.merchant));
            }
            // The H5 URL check comes last, so when it stops the flow, all bean fields above have
            // already been written.
            if (h5UrlParser(paymentCacheBean.caller, payOrderInfo.merchant, commModel)) return true;
        } catch (Throwable throwable) {
            // Guards against the failure having come from a missing orderInfoModel or comm model
            // itself.
            if (paymentCacheBean.orderInfoModel != null && paymentCacheBean.orderInfoModel.payOrderCommModel != null)
                PaymentUtil.logTracePayOrdinary("payOrderInfoParseError", paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "", throwable.getMessage());
            else
                PaymentUtil.logTracePayOrdinary("payOrderInfoParseError", "", "", throwable.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Returns true when param is null or empty, after logging msg with the request, order and
     * merchant ids (blank when commModel is null) and showing a toast for errorCode. Any non-empty
     * value, even whitespace, passes and returns false.
     */
    private static boolean checkMustParam(String param, PayOrderCommModel commModel, String msg, String errorCode) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 2) != null) {
            return (boolean) ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 2).accessFunc(2, new Object[]{param, commModel, msg, errorCode}, null);
        }
        if (TextUtils.isEmpty(param)) {
            PaymentUtil.logTracePayOrdinary(msg, commModel == null ? "" : commModel.getRequestId(), commModel == null ? "" : commModel.getOrderId() + "", commModel == null ? "" : commModel.getMerchantId());
            PaymentUtil.paramErrorToast(errorCode);
            return true;
        } else
            return false;
    }

    /**
     * Builds one InsuranceInfoModel per product, in list order, with the amount passed through
     * formatY2F. A null bean or a null or empty list leaves insuranceInfos unchanged instead of
     * clearing it.
     */
    private static void insuranceParser(PaymentCacheBean paymentCacheBean, List<ProductInfo> productList) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 3) != null) {
            ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 3).accessFunc(3, new Object[]{paymentCacheBean, productList}, null);
            return;
        }
        if (paymentCacheBean == null || CommonUtil.isListEmpty(productList)) {
            return;
        }

        ArrayList<InsuranceInfoModel> insuranceInfoModels = new ArrayList<>();
        for (ProductInfo productInfo : productList) {

            InsuranceInfoModel insuranceEntity = new InsuranceInfoModel();
            insuranceEntity.amount = PayAmountUtilsKt.formatY2F(productInfo.amount);
            insuranceEntity.currency = productInfo.currency;
            insuranceEntity.provider = productInfo.provider;
            insuranceInfoModels.add(insuranceEntity);
        }
        paymentCacheBean.insuranceInfos = insuranceInfoModels;
    }

    /**
     * Hands the white/black pay-way lists and card number segments to OrdinaryPayUtil, then copies
     * the pay way type lists into payRestrictModel. A null payRestrict changes nothing.
     */
    private static void payRestrictParser(PaymentCacheBean paymentCacheBean, PayRestrict payRestrict) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 4) != null) {
            ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 4).accessFunc(4, new Object[]{paymentCacheBean, payRestrict}, null);
            return;
        }
        if (paymentCacheBean == null || payRestrict == null) {
            return;
        }
        OrdinaryPayUtil.INSTANCE.whiteAndBlackParser(paymentCacheBean, payRestrict.whitePayWays, payRestrict.blackPayWays);
        OrdinaryPayUtil.INSTANCE.cardNumSegmentParser(paymentCacheBean, payRestrict.cardNumSegments);
        paymentCacheBean.payRestrictModel.payTypeList = payRestrict.payWayTypes;
        paymentCacheBean.payRestrictModel.subTypeList = payRestrict.subPayWayTypes;
    }

    /**
     * Copies name, id number and id type into a new model; null input gives null.
     */
    private static MyAccountInformationModel getMyAccountinfo(AccountInfo myAccountinfo) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 5) != null) {
            return (MyAccountInformationModel) ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 5).accessFunc(5, new Object[]{myAccountinfo}, null);
        }
        if (myAccountinfo == null)
            return null;

        MyAccountInformationModel myAccountInformationModel = new MyAccountInformationModel();
        myAccountInformationModel.name = myAccountinfo.name;
        myAccountInformationModel.idNum = myAccountinfo.idCardNumber;
        myAccountInformationModel.idType = myAccountinfo.idCardType;
        return myAccountInformationModel;
    }

    /**
     * Keeps only non-null travelers whose idCardType is 1. For example, [type 1, null, type 2]
     * becomes [type 1]. A null or empty input returns null, while a list with no matches returns
     * an empty list.
     */
    private static ArrayList<AccountInfo> getTravelerList(List<AccountInfo> travelers) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 6) != null) {
            return (ArrayList<AccountInfo>) ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 6).accessFunc(6, new Object[]{travelers}, null);
        }
        if (CommonUtil.isListEmpty(travelers)) {
            return null;
        }
        ArrayList<AccountInfo> travelerList = new ArrayList<>();
        for (AccountInfo accountInfo : travelers) {
            if (accountInfo != null) {
                if (1 == accountInfo.idCardType) {
                    travelerList.add(accountInfo);
                }
            }
        }
        return travelerList;
    }

    /**
     * Only caller 2 is checked; every other caller returns false at once. For caller 2, merchant
     * info must exist and fromUrl, sback and eback must be non-empty, checked in that order. The
     * first missing one stops the flow with code 8, 9 or 10.
     */
    private static boolean h5UrlParser(int caller, MerchantInfo merchantInfo, PayOrderCommModel baseResponseModel) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 7) != null) {
            return (boolean) ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 7).accessFunc(7, new Object[]{caller, merchantInfo, baseResponseModel}, null);
        }
        if (caller == 2) {
            if (merchantInfo == null) {
                PaymentUtil.logTracePayOrdinary("MerchantInfoNull", baseResponseModel == null ? "" : baseResponseModel.getRequestId(), baseResponseModel == null ? "" : baseResponseModel.getOrderId() + "", baseResponseModel == null ? "" : baseResponseModel.getMerchantId());
                return true;
            }
            if (checkMustParam(merchantInfo.fromUrl, baseResponseModel, "fromURlNull", "8"))
                return true;
            if (checkMustParam(merchantInfo.sback, baseResponseModel, "SbackURlNull", "9"))
                return true;
            if (checkMustParam(merchantInfo.eback, baseResponseModel, "EbackURlNull", "10"))
                return true;
            // H5OrdinaryPayUrl is shared singleton state. It is written only after all three
            // checks pass, so a failed check leaves earlier values in place, and a null rback
            // keeps the previous rback.
            H5OrdinaryPayUrl.INSTANCE.setFrom(merchantInfo.fromUrl);
            H5OrdinaryPayUrl.INSTANCE.setSback(merchantInfo.sback);
            H5OrdinaryPayUrl.INSTANCE.setEback(merchantInfo.eback);
            if (merchantInfo.rback != null) {
                H5OrdinaryPayUrl.INSTANCE.setRback(merchantInfo.rback);
            }
        }
        return false;
    }

    /**
     * Parses displayTitle with org.json and picks a title model type from its titleType.
     */
    private static ArrayList<ViewModel> genCustomTitles(PaymentCacheBean paymentCacheBean, String customTitles) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 8) != null) {
            return (ArrayList<ViewModel>) ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 8).accessFunc(8, new Object[]{paymentCacheBean, customTitles}, null);
        }
        ArrayList<ViewModel> titles = new ArrayList<>();
        JSONObject obj;
        try {
            // Invalid JSON is logged under o_pay_displayTitle_error and yields null rather than an
            // empty list.
            obj = new JSONObject(customTitles);
        } catch (org.json.JSONException e) {
            PayUbtLogUtilKt.payLogTraceMerchantId("o_pay_displayTitle_error", paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "", paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), paymentCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
            return null;
        }
        String contentStr = obj.optString("customTitle");
        // An empty or missing customTitle string also yields null.
        if (TextUtils.isEmpty(contentStr)) return null;

        Integer type = JSONs.parseObject(obj, "titleType", Integer.class);

        // A missing titleType counts as 0 and takes the default branch.
        switch (type == null ? 0 : type) {
            case 1://酒店
                // For type 1, every array entry becomes a hotel title model.
                titles.addAll(com.alibaba.fastjson.JSONObject.parseArray(contentStr, PaymentHotelTitleModel.class));
                break;
            case 2:
                // For type 2, every array entry becomes a PayCustomTitleModel.
                titles.addAll(com.alibaba.fastjson.JSONObject.parseArray(contentStr, PayCustomTitleModel.class));
                break;
            case 3://用车
                // For type 3, only the first car entry is used. Its fields are copied one by one
                // because the target model's field names differ in case.
                List<CustomCarTitle> carTitles = com.alibaba.fastjson.JSONObject.parseArray(contentStr, CustomCarTitle.class);
                if (!CommonUtil.isListEmpty(carTitles)) {
                    CustomCarTitle carTitle = carTitles.get(0);
                    PaymentCarTitleModel paymentCarTitleModel = new PaymentCarTitleModel();
                    paymentCarTitleModel.carmodel = carTitle.carModel;
                    paymentCarTitleModel.takecartime = carTitle.takeCarTime;
                    paymentCarTitleModel.takecaraddress = carTitle.takeCarAddress;
                    paymentCarTitleModel.recartime = carTitle.recarTime;
                    paymentCarTitleModel.recaraddress = carTitle.recarAddress;
                    paymentCarTitleModel.useduration = carTitle.useDuration;
                    ArrayList<ViewModel> carTitleModels = new ArrayList<>();
                    carTitleModels.add(paymentCarTitleModel);
                    titles.addAll(carTitleModels);
                }
                break;
            default:
                // The default branch adds nothing to the list. If the first entry has a non-empty
                // title, that title replaces orderDesc and its content goes into paytoSubTitle.
                // For example, titleType 0 with [{"title":"A","content":"B"}] sets orderDesc to
                // "A" and paytoSubTitle to "B", and returns an empty list.
                List<PayCustomTitleModel> customTitleModels = com.alibaba.fastjson.JSONObject.parseArray(contentStr, PayCustomTitleModel.class);
                if (!CommonUtil.isListEmpty(customTitleModels)) {
                    PayCustomTitleModel customTitleModel = customTitleModels.get(0);
                    if (!TextUtils.isEmpty(customTitleModel.title)) {
                        paymentCacheBean.orderInfoModel.orderDesc = customTitleModel.title;
                        paymentCacheBean.paytoSubTitle = customTitleModel.content;
                    }
                }
                break;
        }
        return titles;
    }

    /**
     * Public entry point independent of payOrderInfoParser. A null bean or an empty string returns
     * without changes. Unlike payOrderInfoParser, it has no catch around the fastjson parse.
     */
    public static void orderExtendParser(PaymentCacheBean paymentCacheBean, String jsonOrderExtend) {
        if (ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 9) != null) {
            ASMUtils.getInterface("64352b138c26df8bce37c9f6d52a45c8", 9).accessFunc(9, new Object[]{paymentCacheBean, jsonOrderExtend}, null);
            return;
        }
        if (paymentCacheBean == null || TextUtils.isEmpty(jsonOrderExtend)) return;

        OrderExtend orderExtend = JSON.parseObject(jsonOrderExtend, OrderExtend.class);
        if (orderExtend == null) return;
        // Instruction and help URL are assigned even when null, overwriting earlier values.
        paymentCacheBean.instruction = orderExtend.creditCardUseExplain;
        paymentCacheBean.onlineHelpURL = orderExtend.onlineHelpURL;

        // A summary string that is not a JSON object is logged under o_pay_orderSummary_error, and
        // payOrderAdditionalInfoModel keeps its old value. A valid one is turned into that model
        // by PayParamParser, with the request id and the flag false.
        if (orderExtend.orderSummary != null) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(orderExtend.orderSummary);
            } catch (JSONException e) {
                PayUbtLogUtilKt.payLogTraceMerchantId("o_pay_orderSummary_error", paymentCacheBean.orderInfoModel.payOrderCommModel.getOrderId() + "", paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), paymentCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
            }
            if (obj != null) {
                paymentCacheBean.payOrderAdditionalInfoModel = PayParamParser.buildOrderSummaryModel(paymentCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), obj, false);
            }
        }
        // Assigned regardless of how the summary parse went, so backTip always reflects this
        // input, null included.
        paymentCacheBean.backTip = orderExtend.backTip;
    }

}
