/*
 * Holds the mutable state of one payment session as public fields, plus helpers that read it. The
 * helpers look up settings, text and card-bin lists, flatten card maps, find third-party pay
 * models, and split an order total across the selected travel tickets. Every method first asks
 * ASMUtils.getInterface for a handler under a fixed class key and its own index. When a handler is
 * returned, the call goes to accessFunc with the arguments and this bean, and the local body does
 * not run. calculateUseTravelTicketPrice relies on isNeedPrecisedToJiao for rounding and on
 * clearGiftCardModelData to reset later tickets, so merchantSupport and travelTicketList must be
 * filled before it is called.
 */
package ctrip.android.pay.sender.cachebean;

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import android.util.ArrayMap;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.auth.model.PayGetShowUserInfo;
import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel;
import ctrip.android.pay.business.db.SortByDataSort;
import ctrip.android.pay.business.sms.SMSRule;
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum;
import ctrip.android.pay.business.utils.PriceUtil;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.business.viewmodel.RiskControlInfo;
import ctrip.android.pay.business.viewmodel.StageInfoModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum;
import ctrip.android.pay.foundation.server.model.AdvertisingInfomationModel;
import ctrip.android.pay.foundation.server.model.CardInformationModel;
import ctrip.android.pay.foundation.server.model.CashABInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.model.CreditDeductionInfomationModel;
import ctrip.android.pay.foundation.server.model.FncCouponResultInformationModel;
import ctrip.android.pay.foundation.server.model.GuaranteeInformationModel;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.TravelerInfoModel;
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoResponse;
import ctrip.android.pay.foundation.text.IntegerSplitter;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.TextItemModel;
import ctrip.android.pay.sender.model.PaymentRateInfoModel;
import ctrip.android.pay.view.sdk.ordinarypay.PayResultModel;
import ctrip.android.pay.view.sdk.ordinarypay.model.ABTestInfo;
import ctrip.android.pay.view.sdk.ordinarypay.model.CreatePayOrderTemp;
import ctrip.android.pay.view.viewmodel.CountryViewModel;
import ctrip.android.pay.view.viewmodel.DiscountCacheModel;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.pay.bus.model.PayRemindModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Most initialized fields start non-null (empty lists, maps, new models, empty strings), so the
 * helpers can iterate them without checks. payResultModel, lastPayInfoModel, defaultPayInfo,
 * discountCacheModel, advertisingInfomationModel, deductionInfomationModel and the fields with no
 * initializer start as null and need a check before use.
 */
public class PaymentCacheBean extends PayBaseCacheBean {
    public String attach;
    public String backTip;
    public int caller;
    /**
     * Acts as the lookup key for getMessageByKey, which compares it with itemType in
     * cardBinMessageList.
     */
    public int cardBinResult;
    public String ctripQuickPayAgreementTitle;
    public long currentTime;
    public int effectiveTime;
    public int errorCode;
    public String errorMessage;
    public String faceToken;
    public FncCouponResultInformationModel fncCouponResultInformationModel;
    public String goodstag;
    public int identityVerify;
    public ArrayList<InsuranceInfoModel> insuranceInfos;
    public long integralGuaranteeAmount;
    public boolean isRestrictCardSplit;
    public boolean isSupportPrePay;
    public Calendar lastGuranteeDay;
    public int maxActivityCount;
    public int minTime;
    public MyAccountInformationModel myAccountInfo;
    public String onlineHelpURL;
    public String passWordPayGuideInterval;
    public ArrayList<ViewModel> payCustomTitleModels;
    public int payOrderFlag;
    public ArrayList<PayRemindModel> payRemindModels;
    public String rBack;
    public String riskCode;
    public int streamControlBitmap;
    public ThirdPayRequestViewModel thirdPayRequestViewModel;
    public PayResultModel payResultModel = null;
    public CreatePayOrderTemp createPayOrderTemp = new CreatePayOrderTemp();
    public ABTestInfo abTestInfo = new ABTestInfo();
    public int supportPayType = 0;
    public int selectPayType = 0;
    public int subUseEType = 0;
    public int subPayType = 0;
    public int useEType = 0;
    /**
     * Starts at the int value of BasicBusinessTypeEnum.NULL, taken through getValue, rather than
     * at 0.
     */
    public int mBuzTypeEnum = BasicBusinessTypeEnum.NULL.getValue();
    public PriceType travelMoneyOfTotal = new PriceType();
    public PriceType walletMoneyOfTotal = new PriceType();
    public PriceType integralMoneyOfTotal = new PriceType();
    public int integralMoneyOfUsedWithoutServiceFee = 0;
    public String travelMoneyOfPaymentWayID = "";
    public PriceType stillNeedToPay = new PriceType();
    public String couponID = "";
    public boolean isTakeSpendSwitch = false;
    public String takeSpendSwitchText = "";
    public TakeSpendViewModel takeSpendViewModel = new TakeSpendViewModel();
    public StageInfoModel stageInfoModel = new StageInfoModel();
    public ArrayList<CreditCardViewItemModel> bankListOfUsed = new ArrayList<>();
    public CreditCardViewPageModel cardViewPageModel = new CreditCardViewPageModel();
    public boolean isUseCoupon = false;
    public PriceType couponAmountOfUsed = new PriceType();
    public boolean includeInTotalPrice = true;
    public PriceType invoiceDeliveryFee = new PriceType();
    public PayOrderInfoViewModel orderInfoModel = new PayOrderInfoViewModel();
    public OrderSubmitPaymentModel orderSubmitPaymentModel = new OrderSubmitPaymentModel();
    public long travelMoneyOfUsedWithoutServiceFee = 0L;
    public long usedPointAmount = 0L;
    public String travelMoneyOfPassword = "";
    public String takeSpendOfPassword = "";
    public String walletMoneyOfPaymentWayID = "";
    public int walletMoneyOfUsedWithoutServiceFee = 0;
    public CashABInformationModel cashInfoModel = new CashABInformationModel();
    public int cashOfReceiveBranch = 1;
    public int cashOfReceiveSite = 0;
    public boolean isFlightMobileDisount = false;
    public String paytoSubTitle = "";
    public String promotionURL = "";
    public boolean isOnDirectCashBack = false;
    public boolean isNeedInvoice = false;
    public String instruction = "";
    public boolean isGurantee = false;
    public boolean isAboardBooking = false;
    public ThirdPayViewModel selectThirdPayViewModel = new ThirdPayViewModel();
    /**
     * Searched linearly by getThirdPayViewModel (by tag) and getThirdPayViewModelByPayType (by
     * payType); when several entries share a value, the first one in list order wins.
     */
    public ArrayList<ThirdPayViewModel> thirdPayViewModels = new ArrayList<>();
    public ArrayList<CardTableModel> bankListOfDebit = new ArrayList<>();
    /**
     * Debit cards grouped by a string key; changeCardMapToList turns a map of this shape into one
     * sorted list, leaving out the null and "-1" keys.
     */
    public HashMap<String, ArrayList<CardTableModel>> bankMapOfDebit = new HashMap<>();
    public ArrayList<CardTableModel> bankListOfCredit = new ArrayList<>();
    public boolean isCreditCardMore = false;
    public boolean isDebitCardMore = false;
    public boolean isHaveForeignCard = false;
    public HashMap<String, ArrayList<CardTableModel>> bankMapOfCredit = new HashMap<>();
    /**
     * Only tickets whose mTicketType is I, Y, X or W are refreshed and paid by
     * calculateUseTravelTicketPrice; other types are left untouched by it.
     */
    public ArrayList<TravelTicketPaymentModel> travelTicketList = new ArrayList<>();
    public PayUserVerifyInfoModel payUserVerifyInfoModel = new PayUserVerifyInfoModel();
    /**
     * Read by getStringFromPayDisplaySettings, which matches entries on itemType.
     */
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    public ArrayList<String> acceptableCCardList = new ArrayList<>();
    public boolean isPayRestrict = false;
    public boolean isPayRestrictBlack = false;
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();
    public int foreignCardCharge = 0;
    /**
     * Built with an explicit zero amount, unlike the other PriceType fields, which use the
     * no-argument constructor.
     */
    public PriceType foreignCardFee = new PriceType(0L);
    /**
     * Bit flags; bit 0 (value 1) turns isNeedPrecisedToJiao on, so 3 gives true while 2 gives
     * false.
     */
    public int merchantSupport = 0;
    public String cashPayNotice = "";
    public PayOrderAdditionalInfoModel payOrderAdditionalInfoModel = new PayOrderAdditionalInfoModel();
    /**
     * Pairs of itemType and itemValue; getMessageByKey picks the entry whose itemType equals
     * cardBinResult.
     */
    public ArrayList<BasicItemSettingModel> cardBinMessageList = new ArrayList<>();
    public ArrayList<CardInformationModel> cardBinCardInfoList = new ArrayList<>();
    public ArrayList<CreditCardModel> cardBinCreditCardList = new ArrayList<>();
    public HashMap<String, String> cardTypeId2ResourceIdMap = new HashMap<>();
    public PayInfoModel lastPayInfoModel = null;
    public PayInfoModel defaultPayInfo = null;
    public PayInfoModel selectPayInfo = new PayInfoModel();
    public boolean isNeedCardRisk = false;
    public RiskControlInfo riskCtrlInfo = new RiskControlInfo();
    public String requestID = "";
    public String activityKey = "";
    public boolean isIntegralGuarantee = false;
    public GuaranteeInformationModel guaranteeInfoModel = new GuaranteeInformationModel();
    public RecommendViewModel recommendViewModel = new RecommendViewModel();
    public DiscountCacheModel discountCacheModel = null;
    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
    public boolean isAutoApplyBill = false;
    public String creditCardActivityTitle = "";
    public String creditCardActivityContent = "";
    public String debitCardActivityTitle = "";
    public String debitCardActivityContent = "";
    public String baiduWalletDisplayContent = "";
    public SMSRule creditVerifyCodeRule = new SMSRule();
    public SMSRule ristControlVerifyCodeRule = new SMSRule();
    public String thirdPayRepeatSubmitContent = "";
    public String phoneRegularExpression = "";
    public String seqId = "";
    public int pageTypeBusiness = 1;
    public boolean needPopCardList = false;
    public int mThirdPayResult = -1;
    public List<Integer> supportPayList = new ArrayList<>();
    public List<Integer> needShowPayList = new ArrayList<>();
    public boolean isNeedShowMore = false;
    public String paySort = "";
    public String lastPayForTime = "";
    public int autoPay = 0;
    public boolean isAutoPay = false;
    public String paymentNotifyUrl = "";
    public String exchange = "";
    public PaymentRateInfoModel paymentRateInfoModel = new PaymentRateInfoModel();
    public String riskShowPhoneNumber = "";
    public List<CountryViewModel> countryList = new ArrayList<>();
    /**
     * Key/Value pairs read by getStringFromTextList.
     */
    public List<TextItemModel> textList = new ArrayList<>();
    public AdvertisingInfomationModel advertisingInfomationModel = null;
    public CreditDeductionInfomationModel deductionInfomationModel = null;
    public int userInfoSaveFlag = 0;
    public int currentUserInfoSaveFlag = 0;
    public ArrayList<AccountInfo> travelerInfoModelList = new ArrayList<>();
    public String paymentNoticeContent = "";
    public String qunarExtendInfo = "";
    public int stageCount = -1;
    public int cardInfoId = 0;
    public String aliPayUID = "";
    public String authCode = "";
    public PayGetShowUserInfo payGetShowUserInfo = new PayGetShowUserInfo();
    public CommonGetAliInfoResponse aliAuthInfoResponse = new CommonGetAliInfoResponse();
    public int extend = 0;
    public ArrayList<TravelerInfoModel> travelerList = new ArrayList<>();
    public int timeout = 0;
    public String weChatMiniProgramUrl = "";
    public String availableTime = "";
    public ArrayList<PDiscountInformationModel> discountInfoList = new ArrayList<>();
    public ArrayMap<String, String> agreementContents = new ArrayMap<>();
    public long discountAmount = 0L;
    public ArrayList<PDiscountInformationModel> availableDiscount = new ArrayList<>();
    public IntegerSplitter opBitmap = new IntegerSplitter("");
    public String changeTerm = "COUPON";
    public boolean isStageChanged = false;
    public boolean isNeedUpdateTakeSpendTemporyRaise = true;
    public boolean isUnifiedParams = false;
    public CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel;

    /**
     * Tests only the lowest bit of merchantSupport, so no other bit changes the result. The answer
     * decides how calculateUseTravelTicketPrice rounds the total before splitting it among
     * tickets.
     */
    public boolean isNeedPrecisedToJiao() {
        boolean isNeedPrecise = false;
        // When a handler exists for index 1, its Boolean result is unboxed and returned, and the
        // bit test below is skipped.
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 1) != null) {
            return ((Boolean) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 1).accessFunc(1, new Object[0], this)).booleanValue();
        }
        if ((this.merchantSupport & 1) == 1) {
            isNeedPrecise = true;
        }
        return isNeedPrecise;
    }

    /**
     * Copies the cards of every key except null and "-1" into a new list, then sorts it with
     * SortByDataSort. The result order therefore follows that comparator, not HashMap iteration
     * order. A null or empty map yields an empty list, and the map itself is not modified.
     */
    public ArrayList<CardTableModel> changeCardMapToList(HashMap<String, ArrayList<CardTableModel>> bankMap) {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 2) != null) {
            return (ArrayList) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 2).accessFunc(2, new Object[]{bankMap}, this);
        }
        ArrayList<CardTableModel> returnCardList = new ArrayList<>();
        if (bankMap != null && bankMap.size() > 0) {
            for (String key : bankMap.keySet()) {
                // Entries under a null key or under the "-1" key are excluded from the flattened
                // list.
                if (!(key == null || key.equals("-1"))) {
                    returnCardList.addAll(bankMap.get(key));
                }
            }
            Collections.sort(returnCardList, new SortByDataSort());
        }
        return returnCardList;
    }

    /**
     * Recomputes which travel tickets can be chosen and how much of totalAmount each covers. The
     * first pass records each ticket's selection in selectedFlags (Y=1, X=2, W=16, I=32). It calls
     * cancelPay on each unselected ticket and marks a ticket selectable only if its available
     * amount is above zero and mIsAvailable is set. The second pass rounds the total and hands it
     * to the selected tickets in turn, each pay call returning the price left for the next.
     */
    public void calculateUseTravelTicketPrice(long totalAmount) {
        int selectedFlags = 0;
        // A handler here replaces the whole computation, so the local loop does not refresh or pay
        // any ticket.
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 3) != null) {
            ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 3).accessFunc(3, new Object[]{new Long(totalAmount)}, this);
        } else if (!this.travelTicketList.isEmpty()) {
            TravelTicketPaymentModel ticketY = null;
            TravelTicketPaymentModel ticketX = null;
            TravelTicketPaymentModel ticketW = null;
            TravelTicketPaymentModel ticketI = null;
            // If the list holds two tickets of one type, both are refreshed, but only the later
            // one is kept in its ticketY, ticketX, ticketW or ticketI variable and takes part in
            // paying.
            for (TravelTicketPaymentModel item : this.travelTicketList) {
                if (item.mTicketType == TravelTicketTypeEnum.Y) {
                    ticketY = item;
                    if (ticketY.mIsSelected) {
                        selectedFlags |= 1;
                    } else {
                        ticketY.cancelPay();
                    }
                    // Evaluated after cancelPay has run for an unselected ticket, so selectability
                    // reflects the ticket's state after that call.
                    ticketY.mIsSelectable = ticketY.getAvailableAmount().priceValue > 0 && item.mIsAvailable;
                } else if (item.mTicketType == TravelTicketTypeEnum.X) {
                    ticketX = item;
                    if (ticketX.mIsSelected) {
                        selectedFlags |= 2;
                    } else {
                        ticketX.cancelPay();
                    }
                    ticketX.mIsSelectable = ticketX.getAvailableAmount().priceValue > 0 && item.mIsAvailable;
                } else if (item.mTicketType == TravelTicketTypeEnum.W) {
                    ticketW = item;
                    if (ticketW.mIsSelected) {
                        selectedFlags |= 16;
                    } else {
                        ticketW.cancelPay();
                    }
                    ticketW.mIsSelectable = ticketW.getAvailableAmount().priceValue > 0 && item.mIsAvailable;
                } else if (item.mTicketType == TravelTicketTypeEnum.I) {
                    ticketI = item;
                    if (ticketI.mIsSelected) {
                        selectedFlags |= 32;
                    } else {
                        ticketI.cancelPay();
                    }
                    ticketI.mIsSelectable = ticketI.getAvailableAmount().priceValue > 0 && item.mIsAvailable;
                }
            }
            // Selected tickets pay in the order I, Y, X, W; a ticket that covers the rest clears the later ones.
            long price = PriceUtil.formatPriceByDecimalDemand(totalAmount, isNeedPrecisedToJiao());
            if ((selectedFlags & 32) == 32 && ticketI != null) {
                if (ticketI.isEnoughPay(price)) {
                    clearGiftCardModelData(ticketY, ticketX, ticketW);
                }
                price = ticketI.pay(price);
            }
            // Later steps run only while price stays above zero and their flag was set in the
            // first pass. Flags are not recomputed after a clear, so the price guard is what keeps
            // a cleared ticket from paying once nothing remains.
            if (price > 0 && (selectedFlags & 1) == 1 && ticketY != null) {
                if (ticketY.isEnoughPay(price)) {
                    clearGiftCardModelData(ticketX, ticketW);
                }
                price = ticketY.pay(price);
            }
            if (price > 0 && (selectedFlags & 2) == 2 && ticketX != null) {
                if (ticketX.isEnoughPay(price)) {
                    clearGiftCardModelData(ticketW);
                }
                price = ticketX.pay(price);
            }
            // W comes last, so it has no later ticket to clear, and the remainder its pay call
            // returns is not kept.
            if (price > 0 && (selectedFlags & 16) == 16 && ticketW != null) {
                ticketW.pay(price);
            }
        }
    }

    /**
     * Resets each given ticket by calling cancelPay and then making it unselected and
     * unselectable. Null entries are skipped; they occur when a ticket type is absent from
     * travelTicketList.
     */
    private void clearGiftCardModelData(TravelTicketPaymentModel... giftCards) {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 4) != null) {
            ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 4).accessFunc(4, new Object[]{giftCards}, this);
            return;
        }
        for (TravelTicketPaymentModel giftCard : giftCards) {
            if (giftCard != null) {
                giftCard.cancelPay();
                giftCard.mIsSelected = false;
                giftCard.mIsSelectable = false;
            }
        }
    }

    /**
     * Returns the itemValue of the first entry whose itemType equals key. It returns the empty
     * string when the list is null or empty or has no matching entry.
     */
    public String getStringFromPayDisplaySettings(int key) {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 5) != null) {
            return (String) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 5).accessFunc(5, new Object[]{new Integer(key)}, this);
        }
        String result = "";
        if (this.payDisplaySettingsList == null || this.payDisplaySettingsList.size() <= 0) {
            return result;
        }
        for (BasicItemSettingModel item : this.payDisplaySettingsList) {
            if (item.itemType == key) {
                return item.itemValue;
            }
        }
        return result;
    }

    /**
     * Returns true only when three conditions all hold: takeSpendViewModel cannot be activated,
     * stageInfoModel asks for SMS verification, and the init singleton reports SMS verification
     * with take-spend as supported. The checks short-circuit, so the singleton is not consulted
     * once either model field rules SMS out.
     */
    public boolean shouldSMSVerify() {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 6) != null) {
            return ((Boolean) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 6).accessFunc(6, new Object[0], this)).booleanValue();
        }
        if (this.takeSpendViewModel.canActivate || !this.stageInfoModel.shouldSMSVerify || !CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()) {
            return false;
        }
        return true;
    }

    /**
     * Compares with key.equals(item.Key) and returns the first Value found. It returns the empty
     * string for a null, empty or non-matching list. key must be non-null whenever the list has
     * entries, because it is dereferenced there.
     */
    public String getStringFromTextList(String key) {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 7) != null) {
            return (String) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 7).accessFunc(7, new Object[]{key}, this);
        }
        String result = "";
        if (this.textList == null || this.textList.size() <= 0) {
            return result;
        }
        for (TextItemModel item : this.textList) {
            if (key.equals(item.Key)) {
                return item.Value;
            }
        }
        return result;
    }

    /**
     * Takes no argument; the key is the cardBinResult field, matched against itemType. Unlike the
     * other lookups, it returns null rather than an empty string when nothing matches or the list
     * is null.
     */
    public String getMessageByKey() {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 8) != null) {
            return (String) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 8).accessFunc(8, new Object[0], this);
        }
        if (this.cardBinMessageList != null) {
            Iterator it = this.cardBinMessageList.iterator();
            while (it.hasNext()) {
                BasicItemSettingModel basicItem = (BasicItemSettingModel) it.next();
                if (basicItem.itemType == this.cardBinResult) {
                    return basicItem.itemValue;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first model whose tag equals thirdPayTag, or null when none matches.
     */
    public ThirdPayViewModel getThirdPayViewModel(int thirdPayTag) {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 9) != null) {
            return (ThirdPayViewModel) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 9).accessFunc(9, new Object[]{new Integer(thirdPayTag)}, this);
        }
        for (ThirdPayViewModel item : this.thirdPayViewModels) {
            if (item.tag == thirdPayTag) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches on payType instead of tag and never returns null. Without a match, the caller gets a
     * fresh ThirdPayViewModel that is not added to thirdPayViewModels, so changes made to it are
     * not stored in this bean.
     */
    public ThirdPayViewModel getThirdPayViewModelByPayType(int payType) {
        if (ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 10) != null) {
            return (ThirdPayViewModel) ASMUtils.getInterface("88fb1721e5e877492e822f1b7564adc7", 10).accessFunc(10, new Object[]{new Integer(payType)}, this);
        }
        ThirdPayViewModel thirdPayViewModel = new ThirdPayViewModel();
        for (ThirdPayViewModel item : this.thirdPayViewModels) {
            if (item.payType == payType) {
                return item;
            }
        }
        return thirdPayViewModel;
    }
}
