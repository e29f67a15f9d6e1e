// Stand-in for the payment services the pay part talks to over SOTP. It adds the pay services to
// the framework's SOTP stand-in server (stubs.server.framework.SotpServer) on loopback and answers
// each request from the request itself and the bills it holds.
package stubs.server.pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.android.pay.foundation.server.model.AddCardInformationModel;
import ctrip.android.pay.foundation.server.model.CheckCardInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.android.pay.foundation.server.model.AccountInfoModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.PayTravelTicketModel;
import ctrip.android.pay.foundation.server.model.PayTypeTravelTicketModel;
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.model.PointInfoModel;
import ctrip.android.pay.foundation.server.model.PointQueryInfoModel;
import ctrip.android.pay.foundation.server.model.PayOrderInformationModel;
import ctrip.android.pay.foundation.server.model.PayThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPartyInformationModel;
import ctrip.android.pay.foundation.server.model.WhitePaymentWayEntityModel;
import ctrip.android.pay.foundation.server.model.BillInformationModel;
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenRequest;
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenResponse;
import ctrip.android.pay.foundation.server.model.CardInformationModel;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyRequest;
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse;
import ctrip.android.pay.foundation.server.service.PayListSearchRequest;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse;
import ctrip.android.pay.foundation.server.service.PaymentSignContractRequest;
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchRequest;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.service.RefundInforSearchRequest;
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest;
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse;
import ctrip.android.pay.foundation.server.model.BaseBankInfoModel;
import ctrip.android.pay.foundation.server.service.RefundInforSearchResponse;
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoRequest;
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoResponse;
import ctrip.android.pay.foundation.server.service.QueryPointResponse;
import ctrip.android.pay.foundation.server.service.UnifiedQueryPointRequest;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.service.SendVerifyCodeRequest;
import ctrip.android.pay.foundation.server.service.SendVerifyCodeResponse;
import ctrip.android.pay.foundation.server.service.UnifiedPayListSearchRequest;
import ctrip.android.pay.foundation.server.service.UnifiedPaymentQueryPayResultRequest;
import ctrip.android.pay.foundation.server.service.UnifiedPaymentSubmitSearchRequest;
import ctrip.android.pay.foundation.server.model.AccountInfoModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.Serialize;
import stubs.server.framework.SotpServer;

public class PayServer {
    public static final String QUERY_PAY_RESULT = "31000304";
    public static final String PAY_LIST = "31000102";
    public static final String SUBMIT = "31000303";
    public static final String UNIFIED_SUBMIT = "31000302";
    public static final String UNIFIED_PAY_LIST = "31000101";
    public static final String REFUND_INFO = "31000401";
    public static final String FACE_TOKEN = "31003601";
    public static final String SIGN_CONTRACT = "31003301";
    /** Where the wallet's sign page sends the user back (the app's sign page). */
    public static final String SIGN_RETURN_URL = "ctripalipaysign://agreement";
    /** Submit results: the pay token is not the order's, the amount is not what is due, the order is paid already. */
    static final int RESULT_BAD_TOKEN = 1;
    static final int RESULT_BAD_AMOUNT = 2;
    static final int RESULT_ALREADY_PAID = 8;
    /** Submit result: the discount chosen can't be used for the order; the answer lists those that can. */
    static final int RESULT_DISCOUNT_INVALID = 33;
    /** Card submit results: a risk step (a code sent by SMS must come back), the code was wrong, the card is refused. */
    static final int RESULT_RISK_VERIFY = 16;
    static final int RESULT_RISK_FAILED = 17;
    static final int RESULT_CARD_REFUSED = 100;
    /** A card pay of this many fen or more needs the risk step. */
    static final long RISK_LIMIT = 500000L;
    /** extendBitMap flags of the pay-list query: WeChat is installed / Alipay is not. */
    static final int WECHAT_INSTALLED = 0x8000;
    static final int ALIPAY_NOT_INSTALLED = 0x40000;

    /** A third-party pay way the server offers; app is the wallet app it needs on the phone, or null. */
    public static class PayWay {
        final String paymentWayID;
        final String brandId;
        final int brandType;
        final String channelId;
        final String thirdTypeCode;
        final int thirdTypeID;
        final String app;

        public PayWay(String paymentWayID, String brandId, int brandType, String channelId, String thirdTypeCode,
                      int thirdTypeID, String app) {
            this.paymentWayID = paymentWayID;
            this.brandId = brandId;
            this.brandType = brandType;
            this.channelId = channelId;
            this.thirdTypeCode = thirdTypeCode;
            this.thirdTypeID = thirdTypeID;
            this.app = app;
        }
    }

    private final List<PayWay> payWays = new ArrayList<PayWay>();
    private final Map<Long, String> payTokens = new ConcurrentHashMap<Long, String>();
    private final AtomicLong tokenSeq = new AtomicLong();
    /** What each order is to pay, in fen, as its pay list read it. */
    private final Map<Long, Long> amountsDue = new ConcurrentHashMap<Long, Long>();
    private final AtomicLong billSeq = new AtomicLong();
    /** The risk step's code by its sequence, and the last code sent to each phone. */
    private final Map<String, String> riskCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> smsSent = new ConcurrentHashMap<String, String>();
    private final AtomicLong riskSeq = new AtomicLong();
    private final java.util.concurrent.atomic.AtomicInteger cardInfoSeq = new java.util.concurrent.atomic.AtomicInteger(7000);
    /** The discounts the server gives: key, title, fen off, and the least amount due (fen) each needs. */
    private final List<PDiscountInformationModel> discounts = new ArrayList<PDiscountInformationModel>();
    /** The order (payOrderInfo JSON) each pay token stands for. */
    private final Map<Long, String> orderInfos = new ConcurrentHashMap<Long, String>();
    /** Withholding agreements by order and brand: their number, and whether the wallet has signed. */
    private final Map<String, String> agreementNos = new ConcurrentHashMap<String, String>();
    private final Map<String, Boolean> agreementsSigned = new ConcurrentHashMap<String, Boolean>();
    private final AtomicLong agreementSeq = new AtomicLong();

    public PayServer() {
        payWays.add(new PayWay("WechatScanCode", "WechatScanCode", 2, "109", "WechatScanCode", 1, "wechat"));
        payWays.add(new PayWay("EB_MobileAlipay", "EB_MobileAlipay", 2, "109", "EB_MobileAlipay", 2, "alipay"));
        payWays.add(new PayWay("AlipayWap", "OGP_Alipay", 2, "110", "AlipayWap", 2, null));
        addDiscount("D-MINUS5", "立减5元", 500L, 0L);
        addDiscount("D-MINUS10", "满50减10", 1000L, 5000L);
        addDiscount("D-MINUS50", "满300减50", 5000L, 30000L);
    }

    /** Adds a discount the server gives: amountOff fen off an order of at least minAmount fen due. */
    public void addDiscount(String key, String title, long amountOff, long minAmount) {
        PDiscountInformationModel d = new PDiscountInformationModel();
        d.discountKey = key;
        d.discountTitle = title;
        d.discountAmount = amountOff;
        d.availableMinAmount = minAmount;
        d.discountType = 1;
        d.discountStatus = 1;
        discounts.add(d);
    }

    /** The discounts that can be used for an amount due (fen), in the order they were added. */
    private List<PDiscountInformationModel> usableDiscounts(long due) {
        List<PDiscountInformationModel> usable = new ArrayList<PDiscountInformationModel>();
        for (PDiscountInformationModel d : discounts) {
            if (due >= d.availableMinAmount && due > d.discountAmount) {
                usable.add(d);
            }
        }
        return usable;
    }

    /** State of a submitted bill, as the result query reports it. */
    public enum BillState {
        PAID(0), PROCESSING(1), FAILED(2);

        final int result;

        BillState(int result) {
            this.result = result;
        }
    }

    private final Map<String, BillState> bills = new ConcurrentHashMap<String, BillState>();
    private volatile PaymentSubmitSearchRequest lastSubmit;

    /** A service's answer to its request. */
    private interface Service<I> {
        Object answer(I in) throws Exception;
    }

    /** Registers a service: its request read as the type it takes, its answer written back. */
    private static <I> void serve(SotpServer server, String code, Class<I> type, Service<I> service) {
        server.register(code, request -> Serialize.writeMessage(service.answer(type.cast(Serialize.readMessage(request.body, type)))));
    }

    /** Registers the pay services on the SOTP server. */
    public void attachTo(SotpServer server) {
        serve(server, PAY_LIST, PayListSearchRequest.class, this::payList);
        serve(server, UNIFIED_PAY_LIST, UnifiedPayListSearchRequest.class, this::unifiedPayList);
        serve(server, SUBMIT, PaymentSubmitSearchRequest.class, this::submit);
        serve(server, UNIFIED_SUBMIT, UnifiedPaymentSubmitSearchRequest.class, in -> submit(asSubmit(in)));
        serve(server, SIGN_CONTRACT, PaymentSignContractRequest.class, this::signContract);
        serve(server, REFUND_INFO, RefundInforSearchRequest.class, this::refundInfo);
        serve(server, FACE_TOKEN, GetFinFaceTokenRequest.class, this::faceToken);
        attachCardServices(server);
        serve(server, QUERY_PAY_RESULT, UnifiedPaymentQueryPayResultRequest.class, in -> {
            if (in.payToken == null || in.payToken.isEmpty()) {
                throw new SotpServer.ServiceException(1, "payToken required");
            }
            BillState state = bills.get(billKey(in.orderId, in.billNo));
            if (state == null) {
                throw new SotpServer.ServiceException(1, "unknown bill " + in.billNo);
            }
            PaymentQueryPayResultResponse out = new PaymentQueryPayResultResponse();
            out.result = state.result;
            return out;
        });
        attachRiskServices(server);
        attachTakeSpendServices(server);
        attachPointServices(server);
        // part/payqr: the bank data (31000501): the banks newer than the client's data version
        serve(server, BANK_DATA, BankDataSearchRequest.class, in -> {
            if ((in.dataType & 1) == 0) {
                throw new SotpServer.ServiceException(1, "no bank data of type " + in.dataType);
            }
            BankDataSearchResponse out = new BankDataSearchResponse();
            for (BaseBankInfoModel bank : bankData()) {
                if (bank.dataVersion > in.dataVersion) {
                    out.bankList.add(bank);
                }
            }
            return out;
        });
        // part/paycard: a saved card's details asked again (31000701), as for the change of its phone
        serve(server, USED_CARD_SECOND, ctrip.android.pay.foundation.server.service.UnifiedUsedCardSecondRequest.class, this::usedCardSecond);
    }

    /**
     * The withholding agreement of an order with a brand: the order and its business type must be
     * given and the brand be one of the Alipay pay ways offered. An agreement the wallet has signed
     * answers 0; otherwise the answer is 19 with the sign parameters for the wallet's sign page
     * (the same agreement number until it is signed).
     */
    PaymentSignContractResponse signContract(PaymentSignContractRequest in) {
        PaymentSignContractResponse out = new PaymentSignContractResponse();
        boolean alipayBrand = false;
        for (PayWay way : payWays) {
            alipayBrand |= way.brandId.equals(in.brandId) && way.thirdTypeID == 2;
        }
        if (in.orderID <= 0 || in.businessEType == 0 || !alipayBrand) {
            out.result = 1;
            out.resultMessage = "no agreement can be signed with " + in.brandId + " for order " + in.orderID;
            return out;
        }
        String key = in.orderID + "/" + in.brandId;
        String agreementNo = agreementNos.get(key);
        if (agreementNo == null) {
            agreementNo = "SA" + in.orderID + "-" + agreementSeq.incrementAndGet();
            agreementNos.put(key, agreementNo);
        }
        if (Boolean.TRUE.equals(agreementsSigned.get(agreementNo))) {
            out.result = 0;
            return out;
        }
        out.result = 19;
        out.thirdPaySigurature = "external_agreement_no=" + agreementNo + "&product_code=GENERAL_WITHHOLDING"
                + "&sign_scene=" + in.businessEType + "&return_url=" + SIGN_RETURN_URL;
        return out;
    }

    /** The wallet signs the agreement (as the user does on its sign page). */
    public void signAgreement(String agreementNo) {
        agreementsSigned.put(agreementNo, true);
    }

    /** The refund of an order's bills: each bill named must be a paid bill of the order. */
    RefundInforSearchResponse refundInfo(RefundInforSearchRequest in) throws SotpServer.ServiceException {
        if (in.billList.isEmpty()) {
            throw new SotpServer.ServiceException(1, "no bill to refund");
        }
        for (BillInformationModel bill : in.billList) {
            if (bills.get(billKey(in.orderID, bill.billNo)) != BillState.PAID) {
                throw new SotpServer.ServiceException(1, "bill " + bill.billNo + " of order " + in.orderID + " is not paid");
            }
        }
        return new RefundInforSearchResponse();
    }

    /**
     * The token of a face check: a check needs its request id; the token stands for the request
     * and order, and the actions the face must show come with it.
     */
    GetFinFaceTokenResponse faceToken(GetFinFaceTokenRequest in) {
        GetFinFaceTokenResponse out = new GetFinFaceTokenResponse();
        if (in.requestID == null || in.requestID.isEmpty()) {
            out.result = 1;
            return out;
        }
        out.token = "FT" + Integer.toHexString((in.requestID + "/" + in.orderid + "/" + in.bustype).hashCode());
        out.actions = "blink,mouth";
        return out;
    }

    /**
     * The pay list of an order: the order needs an id and an amount above zero (read from its
     * payOrderInfo); the pay ways offered are those on the white list (all when it is empty) whose
     * wallet app the phone has. The pay token issued stays the order's token.
     */
    PayListSearchResponse payList(PayListSearchRequest in) {
        PayListSearchResponse out = new PayListSearchResponse();
        long orderId = in.orderInfoModel.orderID;
        BigDecimal amount = null;
        JSONObject order = in.payOrderInfo == null || in.payOrderInfo.isEmpty()
                ? null : JSON.parseObject(in.payOrderInfo).getJSONObject("order");
        if (order != null) {
            amount = order.getBigDecimal("orderAmount");
        }
        if (orderId <= 0) {
            out.resultCode = 1;
            out.resultMessage = "orderId required";
            return out;
        }
        if (amount == null || amount.signum() <= 0) {
            out.resultCode = 2;
            out.resultMessage = "order amount must be above 0";
            return out;
        }
        List<String> white = new ArrayList<String>();
        for (WhitePaymentWayEntityModel w : in.payRestrictModel.whitePaymentWayIDList) {
            white.add(w.whitePaymentWayID);
        }
        offerWays(out, white, in.extendInfoModel.extendBitMap);
        offerTakeSpend(out, in.payOrderInfo);
        offerTravellersAuth(out, in.payOrderInfo);
        offerDiscounts(out, JSON.parseObject(in.payOrderInfo).getJSONObject("payExtend"), amount.movePointRight(2).longValue());
        amountsDue.put(orderId, amount.movePointRight(2).longValue());
        orderInfos.put(orderId, in.payOrderInfo);
        String token = payTokens.get(orderId);
        if (token == null) {
            token = "PT" + orderId + "-" + tokenSeq.incrementAndGet();
            payTokens.put(orderId, token);
        }
        out.resultCode = 0;
        out.mappingServiceCode = "31000101";
        out.bankDataVersion = bankDataVersion();
        out.responseInfo101Model.result = 0;
        out.responseInfo101Model.payToken = token;
        out.responseInfo101Model.payOrderInfo = in.payOrderInfo;
        // An order the merchant handed whole (its payOrderInfo) is submitted in the same (310) form.
        out.responseInfo101Model.isUnified = false;
        return out;
    }

    /**
     * The discounts the order asks for (its payExtend's supportedDiscountIds, none when it disables
     * discounts) that can be used for the amount due (fen), in the order the server gives them: each
     * is for the saved cards' brands (catalog 3) and each third-party way offered (catalog 4), and
     * those cards and ways name the keys of the discounts they can be paid with.
     */
    private void offerDiscounts(PayListSearchResponse out, JSONObject payExtend, long due) {
        if (payExtend == null || payExtend.getBooleanValue("disableDiscount") || payExtend.getJSONArray("supportedDiscountIds") == null) {
            return;
        }
        List<String> asked = payExtend.getJSONArray("supportedDiscountIds").toJavaList(String.class);
        StringBuilder keys = new StringBuilder();
        com.alibaba.fastjson.JSONArray brands = new com.alibaba.fastjson.JSONArray();
        StringBuilder cardBrands = new StringBuilder();
        for (CreditCardModel card : out.responseInfo101Model.creditCardList) {
            if (card.cardInfoId != 0 && !card.brandID.isEmpty() && cardBrands.indexOf(card.brandID) < 0) {
                cardBrands.append(cardBrands.length() == 0 ? "" : ",").append(card.brandID);
            }
        }
        if (cardBrands.length() > 0) {
            brands.add(brand(3, cardBrands.toString(), "银行卡"));
        }
        for (ThirdPartyInformationModel way : out.responseInfo101Model.thirdPartyList) {
            brands.add(brand(4, way.brandId, way.paymentWayID));
        }
        int level = 0;
        for (PDiscountInformationModel d : usableDiscounts(due)) {
            if (!asked.contains(d.discountKey)) continue;
            PDiscountInformationModel offered = new PDiscountInformationModel();
            offered.discountKey = d.discountKey;
            offered.discountTitle = d.discountTitle;
            offered.discountAmount = d.discountAmount;
            offered.availableMinAmount = d.availableMinAmount;
            offered.discountType = d.discountType;
            offered.discountStatus = d.discountStatus;
            offered.discountLevel = String.valueOf(level++);
            offered.promotionId = "P-" + d.discountKey;
            offered.supportBrands = brands.toJSONString();
            out.responseInfo101Model.discountInfoList.add(offered);
            keys.append(keys.length() == 0 ? "" : "|").append(d.discountKey);
        }
        for (CreditCardModel card : out.responseInfo101Model.creditCardList) {
            if (card.cardInfoId != 0) card.supportedDiscountKeys = keys.toString();
        }
        for (ThirdPartyInformationModel way : out.responseInfo101Model.thirdPartyList) {
            way.supportedDiscountKeys = keys.toString();
        }
    }

    private static JSONObject brand(int catalog, String brandId, String name) {
        JSONObject brand = new JSONObject();
        brand.put("brandCatalogCode", catalog);
        brand.put("brandId", brandId);
        brand.put("bankName", name);
        brand.put("status", 1);
        return brand;
    }

    /** The pay ways on the white list (all when it is empty) whose wallet app the phone has (flags), and the saved cards. */
    private void offerWays(PayListSearchResponse out, List<String> white, long flags) {
        for (PayWay way : payWays) {
            if (!white.isEmpty() && !white.contains(way.paymentWayID)) continue;
            if ("wechat".equals(way.app) && (flags & WECHAT_INSTALLED) == 0) continue;
            if ("alipay".equals(way.app) && (flags & ALIPAY_NOT_INSTALLED) != 0) continue;
            ThirdPartyInformationModel m = new ThirdPartyInformationModel();
            m.paymentWayID = way.paymentWayID;
            m.brandId = way.brandId;
            m.brandType = way.brandType;
            m.channelId = way.channelId;
            m.thirdTypeCode = way.thirdTypeCode;
            m.thirdTypeID = way.thirdTypeID;
            out.responseInfo101Model.thirdPartyList.add(m);
            // pay kind 4: the order can be paid by a third party
            out.responseInfo101Model.payEType |= 4;
        }
        for (SavedCard card : savedCards.values()) {
            out.responseInfo101Model.creditCardList.add(withCheck(card, card.offered()));
        }
        // The banks a new card may be of (no card id): the card-number lookup finds the card's bank among them.
        for (CardBin bin : cardBins) {
            out.responseInfo101Model.creditCardList.add(bin.offered());
        }
        // The account's gift cards with a balance left.
        for (GiftCard card : giftCards.values()) {
            if (card.balance > 0) {
                out.responseInfo101Model.travelTicketList.add(card.offered());
            }
        }
    }

    /**
     * The pay list asked by pay token: the token must be the one the order's pay list issued; the
     * answer carries the order the server holds (its payOrderInfo) and the pay ways for the wallet
     * apps the phone has.
     */
    PayListSearchResponse unifiedPayList(UnifiedPayListSearchRequest in) {
        PayListSearchResponse out = new PayListSearchResponse();
        String token = payTokens.get(in.orderId);
        if (token == null || !token.equals(in.payToken)) {
            out.resultCode = 3;
            out.resultMessage = "pay token is not the order's";
            return out;
        }
        offerWays(out, new ArrayList<String>(), in.clientInfoModel.extendBitMap);
        offerTakeSpend(out, orderInfos.get(in.orderId));
        offerTravellersAuth(out, orderInfos.get(in.orderId));
        out.resultCode = 0;
        out.mappingServiceCode = "31000101";
        out.responseInfo101Model.result = 0;
        out.responseInfo101Model.payToken = token;
        out.responseInfo101Model.payOrderInfo = orderInfos.get(in.orderId);
        out.responseInfo101Model.isUnified = true;
        return out;
    }

    /**
     * The submit of a third-party pay: the pay token must be the one the order's pay list issued,
     * the order not paid yet, the pay way one the server offers and the amount the whole amount
     * due. The bill it opens waits (PROCESSING) for the wallet app; the answer carries what the
     * app is started with.
     */
    PaymentSubmitSearchResponse submit(PaymentSubmitSearchRequest in) {
        lastSubmit = in;
        PaymentSubmitSearchResponse out = new PaymentSubmitSearchResponse();
        long orderId = in.orderInfoModel == null ? 0 : in.orderInfoModel.orderID;
        String token = payTokens.get(orderId);
        if (token == null || !token.equals(in.payToken)) {
            out.result = RESULT_BAD_TOKEN;
            out.resultMessage = "pay token is not the order's";
            return out;
        }
        for (Map.Entry<String, BillState> bill : bills.entrySet()) {
            if (bill.getKey().startsWith(orderId + "/") && bill.getValue() == BillState.PAID) {
                out.result = RESULT_ALREADY_PAID;
                out.resultMessage = "order " + orderId + " is paid already";
                return out;
            }
        }
        // A discount chosen must be one the server gives for the amount due; it is taken off what
        // the bill charges (answered as discountAmount).
        long discountOff = 0;
        String discountKey = in.sDiscountInfoModel == null ? "" : in.sDiscountInfoModel.discountKey;
        if (discountKey != null && !discountKey.isEmpty()) {
            List<PDiscountInformationModel> usable = usableDiscounts(amountsDue.containsKey(orderId) ? amountsDue.get(orderId) : 0L);
            PDiscountInformationModel chosen = null;
            for (PDiscountInformationModel d : usable) {
                if (d.discountKey.equals(discountKey)) {
                    chosen = d;
                }
            }
            if (chosen == null) {
                out.result = RESULT_DISCOUNT_INVALID;
                out.resultMessage = "discount " + discountKey + " can't be used for the order";
                out.pDiscountInfoList.addAll(usable);
                return out;
            }
            discountOff = chosen.discountAmount;
        }
        out.discountAmount = discountOff;
        if (in.travelTicketInfoModel != null && in.travelTicketInfoModel.ticketAmount.priceValue > 0) {
            return giftCardSubmit(in, orderId, out);
        }
        if (!in.fncExPayWayInfoList.isEmpty()) {
            return takeSpendSubmit(in, orderId, out);
        }
        boolean thirdParty = in.thirdPartyInfoModel != null && !in.thirdPartyInfoModel.paymentWayID.isEmpty();
        if (!thirdParty && in.creditCardInfoModel != null && in.creditCardInfoModel.updateCardInfoModel != null
                && in.creditCardInfoModel.updateCardInfoModel.cardInfoId != 0) {
            return phoneUpdateSubmit(in, orderId, out);
        }
        if (!thirdParty && in.creditCardInfoModel != null && in.creditCardInfoModel.checkCardInfoModel != null
                && in.creditCardInfoModel.checkCardInfoModel.cardInfoId != 0) {
            return savedCardSubmit(in, orderId, out);
        }
        if (!thirdParty && in.creditCardInfoModel != null && in.creditCardInfoModel.addCardInfoModel != null) {
            return cardSubmit(in, orderId, out);
        }
        PayThirdPartyInformationModel third = in.thirdPartyInfoModel;
        PayWay way = null;
        for (PayWay w : payWays) {
            if (third != null && w.paymentWayID.equals(third.paymentWayID)) {
                way = w;
            }
        }
        if (way == null) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = "no pay way offered for the order";
            return out;
        }
        long due = amountsDue.get(orderId);
        if (third.thirdAmount == null || third.thirdAmount.priceValue != due) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = "amount " + (third.thirdAmount == null ? 0 : third.thirdAmount.priceValue)
                    + " is not the " + due + " due";
            return out;
        }
        String billNo = "B" + orderId + "-" + billSeq.incrementAndGet();
        putBill(orderId, billNo, BillState.PROCESSING);
        out.result = 0;
        out.billNo = billNo;
        out.orderIDExtend = orderId;
        out.thirdPartyInfoModel = new PayThirdPartyInformationModel();
        out.thirdPartyInfoModel.type = way.thirdTypeID;
        String order = "out_trade_no=" + billNo + "&total_fee=" + (due - out.discountAmount)
                + "&pay_way=" + way.paymentWayID + "&channel=" + way.channelId;
        // WeChat (1) is started with the pay parameters of the bill as XML; Alipay's app pay with the
        // order string, its counter (no app) with the gateway url of it
        out.thirdPartyInfoModel.sigurature = way.thirdTypeID == 1 ? weChatPayParameters(billNo, due - out.discountAmount)
                : way.app == null ? ALIPAY_GATEWAY + "?" + order : order;
        return out;
    }

    /** The merchant's WeChat app and account, the key its pay parameters are signed with, and Alipay's counter. */
    public static final String WECHAT_APP_ID = "wx5112a0c7e3b9d4f6";
    static final String WECHAT_PARTNER_ID = "1900005112";
    static final String WECHAT_KEY = "stand-in-wechat-pay-key";
    public static final String ALIPAY_GATEWAY = "https://mapi.alipay.example/gateway.do";

    /**
     * The WeChat pay parameters of a bill, as WeChat's app pay takes them: the prepay id of the bill
     * and its fee, a nonce, the time, and the sign (MD5 of the sorted fields with the merchant's key).
     */
    static String weChatPayParameters(String billNo, long fee) {
        String prepayId = "wx" + md5(billNo + "/" + fee).substring(0, 28);
        String nonce = md5(billNo + System.nanoTime()).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + WECHAT_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WECHAT_PARTNER_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + WECHAT_KEY).toUpperCase(java.util.Locale.US);
        return "<xml><AppId>" + WECHAT_APP_ID + "</AppId><PartnerId>" + WECHAT_PARTNER_ID + "</PartnerId><PrepayId>" + prepayId
                + "</PrepayId><NonceStr>" + nonce + "</NonceStr><TimeStamp>" + timestamp
                + "</TimeStamp><PackageValue>Sign=WXPay</PackageValue><Sign>" + sign + "</Sign></xml>";
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The unified submit of an order handed over by its pay token: the order is the one the server
     * holds by its id, and it is paid as a 310 submit of the same pay is.
     */
    private static PaymentSubmitSearchRequest asSubmit(UnifiedPaymentSubmitSearchRequest in) {
        PaymentSubmitSearchRequest out = new PaymentSubmitSearchRequest();
        out.payToken = in.payToken;
        out.requestID = in.requestId;
        out.orderInfoModel = new PayOrderInformationModel();
        out.orderInfoModel.orderID = in.orderId;
        out.payEType = in.payEType;
        out.thirdPartyInfoModel = in.thirdPartyInfoModel;
        out.creditCardInfoModel = in.creditCardInfoModel;
        out.seqID = in.seqID;
        out.riskVerifyCode = in.riskVerifyCode;
        out.passPortModel = in.passPortModel;
        out.sDiscountInfoModel = in.sDiscountInfoModel;
        out.fncExPayWayInfoList = in.fncExPayWayInfoList;
        return out;
    }

    /**
     * The submit of a new card: the card amount must be what is due; the card's number must pass the Luhn check, the card not be
     * expired (expireDate yyyyMMdd), the CVV be 3 digits and the holder named. From RISK_LIMIT on, the first submit answers the risk step (a code sent to the card's
     * phone, a new sequence); the submit of that sequence with the code pays. A card pay is paid at
     * once.
     */
    private PaymentSubmitSearchResponse cardSubmit(PaymentSubmitSearchRequest in, long orderId, PaymentSubmitSearchResponse out) {
        AddCardInformationModel card = in.creditCardInfoModel.addCardInfoModel;
        long due = dueBesidesGiftCards(in, orderId);
        long paying = in.creditCardInfoModel.cardAmount == null ? 0 : in.creditCardInfoModel.cardAmount.priceValue;
        String number = card.cardNumber == null ? "" : card.cardNumber.replace(" ", "");
        long points = pointsPaid(in.creditCardInfoModel.pointInfoModel, number, paying);
        if (points < 0 || paying + points != due) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = points < 0 ? "the points can't pay " + in.creditCardInfoModel.pointInfoModel.pointValue
                    : "amount " + paying + (points > 0 ? " with points " + points : "") + " is not the " + due + " due";
            return out;
        }
        String refusal = cardRefusal(card);
        CardBin cardBin = findBin(number);
        String idTypes = cardBin == null || cardBin.idTypes == null ? "1" : cardBin.idTypes;
        if (refusal == null && card.iDCardType > 1 && !java.util.Arrays.asList(idTypes.split("\\|")).contains(String.valueOf(card.iDCardType))) {
            refusal = "the card can't be paid with ID type " + card.iDCardType;
        }
        if (refusal != null) {
            out.result = RESULT_CARD_REFUSED;
            out.resultMessage = refusal;
            return out;
        }
        String smsRefusal = smsRefusal(card.referenceID, card.verifyCode, orderId);
        if (smsRefusal != null) {
            out.result = RESULT_RISK_FAILED;
            out.resultMessage = smsRefusal;
            return out;
        }
        PaymentSubmitSearchResponse risk = riskStep(in, orderId, due, card.mobilephone, out);
        if (risk != null) {
            return risk;
        }
        String billNo = "B" + orderId + "-" + billSeq.incrementAndGet();
        putBill(orderId, billNo, BillState.PAID);
        usePoints(number, points);
        out.result = 0;
        out.billNo = billNo;
        out.orderIDExtend = orderId;
        return out;
    }

    /** Why the card can't pay, or null when its fields hold. */
    private static String cardRefusal(AddCardInformationModel card) {
        String number = card.cardNumber == null ? "" : card.cardNumber.replace(" ", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(number.length() - 1 - i);
            if (c < '0' || c > '9') {
                return "card number is not valid";
            }
            int d = c - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        if (number.length() < 12 || sum % 10 != 0) {
            return "card number is not valid";
        }
        String expire = card.expireDate == null ? "" : card.expireDate;
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        if (!expire.matches("\\d{8}") || expire.substring(0, 6).compareTo(today.substring(0, 6)) < 0) {
            return "card is expired";
        }
        if (card.cVV2 == null || !card.cVV2.matches("\\d{3}")) {
            return "CVV is not valid";
        }
        if (card.cardHolder == null || card.cardHolder.trim().isEmpty()) {
            return "card holder is missing";
        }
        return null;
    }

    /**
     * Saves a card for the user, as a pay with it saved it: it is offered in every pay list from
     * now on (number shown masked) and pays by its id, with the pay password when needsPassword.
     * Gives the card's id.
     */
    public int saveCard(String cardNo, String brandId, int cardTypeId, String phone, boolean needsPassword) {
        SavedCard card = new SavedCard(cardInfoSeq.incrementAndGet(), cardNo, phone, needsPassword, brandId, cardTypeId);
        savedCards.put(card.cardInfoId, card);
        return card.cardInfoId;
    }

    /** The last code "sent by SMS" to a phone, as the phone's owner reads it; null when none. */
    public String lastCodeSentTo(String phone) {
        return smsSent.get(phone);
    }

    /** The last submit the server got, as it read it; null before any. */
    public PaymentSubmitSearchRequest lastSubmit() {
        return lastSubmit;
    }

    /** The states of an order's bills, by bill number. */
    public Map<String, BillState> billsOf(long orderId) {
        Map<String, BillState> of = new java.util.TreeMap<String, BillState>();
        for (Map.Entry<String, BillState> bill : bills.entrySet()) {
            if (bill.getKey().startsWith(orderId + "/")) {
                of.put(bill.getKey().substring(bill.getKey().indexOf('/') + 1), bill.getValue());
            }
        }
        return of;
    }

    /** Records the state of a bill of an order, as the submit leaves it. */
    public void putBill(long orderId, String billNo, BillState state) {
        bills.put(billKey(orderId, billNo), state);
    }

    private static String billKey(long orderId, String billNo) {
        return orderId + "/" + billNo;
    }

    // Card services: the card BIN lookup, the card's SMS code, the pay-password check and the
    // account's saved cards.
    public static final String CARD_BIN = "31001301";
    public static final String CARD_SMS = "31000801";
    public static final String PASSWORD_CHECK = "31001101";
    /** Card submit results: the pay password is wrong / locked after too many wrong tries. */
    static final int RESULT_BAD_PASSWORD = 9;
    static final int RESULT_PASSWORD_LOCKED = 23;
    /** Password-check result codes: wrong, locked. */
    static final int PASSWORD_WRONG = 1;
    static final int PASSWORD_LOCKED = 2;
    /** Wrong passwords in a row that lock the pay password. */
    static final int PASSWORD_TRIES = 5;
    /** The account's pay password (the server's data). */
    public static final String ACCOUNT_PASSWORD = "258036";

    /** A card BIN the server knows: kind bits (1 credit, 2 debit, 4 foreign), card type id, bank, bank down. */
    static class CardBin {
        final String prefix;
        final int cardType;
        final int cardTypeID;
        final String bank;
        final boolean maintenance;
        /** The ID types the bank takes, "|"-separated; null: the resident ID card only. */
        String idTypes;

        CardBin(String prefix, int cardType, int cardTypeID, String bank, boolean maintenance) {
            this.prefix = prefix;
            this.cardType = cardType;
            this.cardTypeID = cardTypeID;
            this.bank = bank;
            this.maintenance = maintenance;
        }

        /** The bank as the pay lists offer it for a new card: its card type and category (debit, else credit). */
        CreditCardModel offered() {
            CreditCardModel card = new CreditCardModel();
            card.cardTypeID = cardTypeID;
            card.cardTypeCategory = (cardType & 2) != 0 ? PaymentCardTypeCategoryEnum.DC : PaymentCardTypeCategoryEnum.CCY;
            // status bit 0x2: a foreign card
            card.cardStatusMap = (cardType & 4) != 0 ? 0x2 : 0;
            if (idTypes != null) {
                card.availableIDCardTypeList = idTypes;
            }
            return card;
        }
    }

    /** A card the account saved, by its info id; paying with it may need the pay password. */
    public static class SavedCard {
        final int cardInfoId;
        final String number;
        final String phone;
        final boolean needsPassword;
        final String brandId;
        final int cardTypeId;

        SavedCard(int cardInfoId, String number, String phone, boolean needsPassword, String brandId, int cardTypeId) {
            this.cardInfoId = cardInfoId;
            this.number = number;
            this.phone = phone;
            this.needsPassword = needsPassword;
            this.brandId = brandId;
            this.cardTypeId = cardTypeId;
        }

        /** The card as the pay lists offer it, its number masked. */
        CreditCardModel offered() {
            CreditCardModel card = new CreditCardModel();
            card.cardInfoId = cardInfoId;
            card.cardNo = number.substring(0, 4) + "********" + number.substring(number.length() - 4);
            card.brandID = brandId;
            card.cardTypeID = cardTypeId;
            // status bit 0x8000: the card pays with the pay password
            card.cardStatusMap = needsPassword ? 0x8000 : 0;
            return card;
        }
    }

    private final List<CardBin> cardBins = new ArrayList<CardBin>();
    private final Map<Integer, SavedCard> savedCards = new java.util.concurrent.ConcurrentSkipListMap<Integer, SavedCard>();
    /** The SMS code sent for each reference, with its order: "orderId/code". */
    private final Map<String, String> smsByReference = new ConcurrentHashMap<String, String>();
    private final AtomicLong smsSeq = new AtomicLong();
    private final java.util.concurrent.atomic.AtomicInteger passwordFailures = new java.util.concurrent.atomic.AtomicInteger();

    {
        cardBins.add(new CardBin("622202", 2, 10, "ICBC", false));
        cardBins.add(new CardBin("622848", 2, 11, "ABC", false));
        cardBins.add(new CardBin("438088", 1, 20, "BOC", false));
        cardBins.add(new CardBin("552599", 1, 21, "CMB", false));
        cardBins.add(new CardBin("625906", 1, 22, "PSBC", true));
        cardBins.add(new CardBin("411111", 5, 30, "VISA", false));
        CardBin ccb = new CardBin("621700", 2, 12, "CCB", false);
        ccb.idTypes = "1|2";
        cardBins.add(ccb);
    }

    private void attachCardServices(SotpServer server) {
        serve(server, CARD_BIN, QueryCardInfoByCardNoRequest.class, this::cardBin);
        serve(server, CARD_SMS, SendVerificationCodeRequest.class, this::cardSms);
        serve(server, PASSWORD_CHECK, CustomerTicketVerifyRequest.class, this::passwordCheck);
    }

    private void checkToken(long orderId, String payToken) throws SotpServer.ServiceException {
        String token = payTokens.get(orderId);
        if (token == null || !token.equals(payToken)) {
            throw new SotpServer.ServiceException(1, "pay token is not the order's");
        }
    }

    /**
     * The card BIN lookup: 1 when the number fails the Luhn check, 2 when no known BIN starts it,
     * 3 when its bank is down, else 0 with the card's kind and type.
     */
    QueryCardInfoByCardNoResponse cardBin(QueryCardInfoByCardNoRequest in) throws SotpServer.ServiceException {
        checkToken(in.orderId, in.payToken);
        QueryCardInfoByCardNoResponse out = new QueryCardInfoByCardNoResponse();
        String number = in.cardNumber == null ? "" : in.cardNumber.replace(" ", "");
        CardBin bin = findBin(number);
        if (!luhn(number)) {
            out.result = 1;
            out.resultMessageList.add(message(1, "card number is not valid"));
        } else if (bin == null) {
            out.result = 2;
            out.resultMessageList.add(message(2, "this card is not supported"));
        } else if (bin.maintenance) {
            out.result = 3;
            out.resultMessageList.add(message(3, bin.bank + " is under maintenance"));
        } else {
            CardInformationModel card = new CardInformationModel();
            card.cardType = bin.cardType;
            card.cardTypeID = bin.cardTypeID;
            out.cardInfoList.add(card);
            out.result = 0;
            if (cardPoints.containsKey(number)) {
                out.pointQueryInfoModel = pointRule(bin.bank);
            }
        }
        return out;
    }

    private CardBin findBin(String number) {
        CardBin found = null;
        for (CardBin bin : cardBins) {
            if (number.startsWith(bin.prefix) && (found == null || bin.prefix.length() > found.prefix.length())) {
                found = bin;
            }
        }
        return found;
    }

    private static BasicItemSettingModel message(int type, String value) {
        BasicItemSettingModel m = new BasicItemSettingModel();
        m.itemType = type;
        m.itemValue = value;
        return m;
    }

    private static boolean luhn(String number) {
        if (number.length() < 12 || !number.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * The SMS code of a card pay, sent to the card's phone (a saved card's own phone when none is
     * given): 2 when a new card's number is not a known card, 4 when the phone is not a mobile
     * number, else 0 with the reference the code is tied to.
     */
    SendVerificationCodeResponse cardSms(SendVerificationCodeRequest in) throws SotpServer.ServiceException {
        checkToken(in.orderId, in.payToken);
        SendVerificationCodeResponse out = new SendVerificationCodeResponse();
        String phone = in.mobilephone == null ? "" : in.mobilephone;
        SavedCard saved = savedCards.get(in.cardInfoId);
        if (in.cardInfoId != 0 && saved == null) {
            out.result = 2;
            out.resultMessage = "card is not the account's";
            return out;
        }
        if (saved != null && phone.isEmpty()) {
            phone = saved.phone;
        }
        String number = in.cardNumber == null ? "" : in.cardNumber.replace(" ", "");
        if (saved == null && (!luhn(number) || findBin(number) == null)) {
            out.result = 2;
            out.resultMessage = "card number is not valid";
            return out;
        }
        if (!phone.matches("1\\d{10}")) {
            out.result = 4;
            out.resultMessage = "phone number is not valid";
            return out;
        }
        String reference = "REF" + in.orderId + "-" + smsSeq.incrementAndGet();
        String code = String.format("%06d", ((reference + phone).hashCode() & 0x7fffffff) % 1000000);
        smsByReference.put(reference, in.orderId + "/" + code);
        smsSent.put(phone, code);
        out.result = 0;
        out.referenceID = reference;
        return out;
    }

    /** Why the SMS code of a card submit is refused, or null (also when no code was asked for). */
    private String smsRefusal(String reference, String code, long orderId) {
        if (reference == null || reference.isEmpty()) {
            return null;
        }
        String sent = smsByReference.get(reference);
        if (sent == null || !sent.startsWith(orderId + "/")) {
            return "no SMS code was sent for this card";
        }
        if (!sent.equals(orderId + "/" + code)) {
            return "the SMS code is not the one sent";
        }
        smsByReference.remove(reference);
        return null;
    }

    /** The pay password, as the services send it (Base64), or "" when it can't be read. */
    private static String decodePassword(String encoded) {
        try {
            return new String(java.util.Base64.getMimeDecoder().decode(encoded == null ? "" : encoded), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks the pay password: PASSWORD_TRIES wrong ones in a row lock it (code 2) until the
     * server's data changes; a right one clears the count.
     */
    CustomerTicketVerifyResponse passwordCheck(CustomerTicketVerifyRequest in) {
        CustomerTicketVerifyResponse out = new CustomerTicketVerifyResponse();
        int wrong = checkPassword(decodePassword(in.paymentPassword));
        if (wrong == 0) {
            out.result = true;
            out.resultCode = 0;
        } else if (wrong >= PASSWORD_TRIES) {
            out.resultCode = PASSWORD_LOCKED;
            out.resultMessage = "the pay password is locked";
        } else {
            out.resultCode = PASSWORD_WRONG;
            out.resultMessage = "wrong pay password, " + (PASSWORD_TRIES - wrong) + " tries left";
        }
        return out;
    }

    /** 0 when the password is the account's, else the wrong tries in a row so far. */
    private int checkPassword(String password) {
        if (passwordFailures.get() >= PASSWORD_TRIES) {
            return passwordFailures.get();
        }
        if (ACCOUNT_PASSWORD.equals(password)) {
            passwordFailures.set(0);
            return 0;
        }
        return passwordFailures.incrementAndGet();
    }

    /**
     * The submit of a saved card: the card must be the account's, the amount what is due, the pay
     * password right when the card needs it, and the SMS code right when one was sent.
     */
    private PaymentSubmitSearchResponse savedCardSubmit(PaymentSubmitSearchRequest in, long orderId, PaymentSubmitSearchResponse out) {
        CheckCardInformationModel check = in.creditCardInfoModel.checkCardInfoModel;
        SavedCard card = savedCards.get(check.cardInfoId);
        if (card == null) {
            out.result = RESULT_CARD_REFUSED;
            out.resultMessage = "card is not the account's";
            return out;
        }
        if (invalidCards.contains(card.cardInfoId)) {
            return invalidCard(card, out);
        }
        long due = dueBesidesGiftCards(in, orderId);
        long paying = in.creditCardInfoModel.cardAmount == null ? 0 : in.creditCardInfoModel.cardAmount.priceValue;
        long points = pointsPaid(in.creditCardInfoModel.pointInfoModel, card.number, paying);
        if (points < 0 || paying + points != due) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = points < 0 ? "the points can't pay " + in.creditCardInfoModel.pointInfoModel.pointValue
                    : "amount " + paying + (points > 0 ? " with points " + points : "") + " is not the " + due + " due";
            return out;
        }
        if (card.needsPassword) {
            int wrong = checkPassword(decodePassword(in.passPortModel == null ? "" : in.passPortModel.password));
            if (wrong >= PASSWORD_TRIES) {
                out.result = RESULT_PASSWORD_LOCKED;
                out.resultMessage = "the pay password is locked";
                return out;
            }
            if (wrong > 0) {
                out.result = RESULT_BAD_PASSWORD;
                out.resultMessage = "wrong pay password";
                return out;
            }
        }
        String smsRefusal = smsRefusal(check.referenceID, check.verifyCode, orderId);
        if (smsRefusal != null) {
            out.result = RESULT_RISK_FAILED;
            out.resultMessage = smsRefusal;
            return out;
        }
        PaymentSubmitSearchResponse risk = riskStep(in, orderId, due, card.phone, out);
        if (risk != null) {
            return risk;
        }
        String billNo = "B" + orderId + "-" + billSeq.incrementAndGet();
        putBill(orderId, billNo, BillState.PAID);
        usePoints(card.number, points);
        out.result = 0;
        out.billNo = billNo;
        out.orderIDExtend = orderId;
        return out;
    }

    // The risk step of a card pay: a code sent to the card's phone must come back with the submit
    // of the same sequence. The app asks for a new code (service RISK_SMS) with the phone it was
    // shown.
    public static final String RISK_SMS = "31000901";
    /** The phone of each risk sequence waiting for its code. */
    private final Map<String, String> riskPhones = new ConcurrentHashMap<String, String>();
    private final AtomicLong riskSends = new AtomicLong();

    private void attachRiskServices(SotpServer server) {
        serve(server, RISK_SMS, SendVerifyCodeRequest.class, in -> {
            riskSmsResend(decodePassword(in.reservedValue));
            return new SendVerifyCodeResponse();
        });
    }

    /**
     * From RISK_LIMIT fen on, a card pay needs the risk step: a submit with no sequence waiting
     * answers 16 with a new sequence and sends its code to the phone; the submit of the sequence
     * with its code goes on (null); with another code it answers 17 and the sequence still waits.
     */
    private PaymentSubmitSearchResponse riskStep(PaymentSubmitSearchRequest in, long orderId, long due, String phone,
                                                 PaymentSubmitSearchResponse out) {
        if (due < RISK_LIMIT) {
            return null;
        }
        String seq = in.seqID == null ? "" : in.seqID;
        String expected = riskCodes.get(seq);
        if (expected == null) {
            seq = "SEQ" + orderId + "-" + riskSeq.incrementAndGet();
            riskPhones.put(seq, phone);
            sendRiskCode(seq);
            out.result = RESULT_RISK_VERIFY;
            out.resultMessage = "enter the code sent to the card's phone";
        } else if (!expected.equals(in.riskVerifyCode)) {
            out.result = RESULT_RISK_FAILED;
            out.resultMessage = "the code is not the one sent";
        } else {
            riskCodes.remove(seq);
            riskPhones.remove(seq);
            return null;
        }
        out.riskCode = "SMS";
        out.sendPhone = maskPhone(phone);
        out.seqID = seq;
        return out;
    }

    /** A new code for the risk sequence, "sent" to its phone. */
    private void sendRiskCode(String seq) {
        String phone = riskPhones.get(seq);
        String code = String.format("%06d", ((seq + phone + riskSends.incrementAndGet()).hashCode() & 0x7fffffff) % 1000000);
        riskCodes.put(seq, code);
        smsSent.put(phone, code);
    }

    /** Sends new codes for the risk sequences waiting on the phone (given in full or as shown, masked). */
    private void riskSmsResend(String phone) throws SotpServer.ServiceException {
        boolean sent = false;
        for (Map.Entry<String, String> waiting : riskPhones.entrySet()) {
            if (!phone.isEmpty() && (phone.equals(waiting.getValue()) || phone.equals(maskPhone(waiting.getValue())))) {
                sendRiskCode(waiting.getKey());
                sent = true;
            }
        }
        if (!sent) {
            throw new SotpServer.ServiceException(1, "no risk step waits for a code to " + phone);
        }
    }

    private static String maskPhone(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    // Take-spend (pay later in stages, pay type 512): offered in the pay list of an order whose pay
    // restriction asks for it (payRestrict.payWayTypes has 512); the stages of what is due come from
    // the stage query; the submit of a stage pays with the account's pay password, within the credit left.
    public static final String STAGE_QUERY = "31002101";
    public static final String ACCOUNT_INFO = "31001501";
    public static final String TAKE_SPEND_WAY = "FNC_TakeSpend";
    /** The stage counts offered and the fee of each month of a stage, in hundredths of a percent. */
    static final int[] STAGE_COUNTS = {3, 6, 12};
    static final long MONTHLY_FEE_BP = 50;
    /** Take-spend result: the credit left does not cover the amount. */
    static final int RESULT_CREDIT_NOT_ENOUGH = 13;
    /** The account's take-spend credit left, in fen. */
    private final AtomicLong takeSpendCredit = new AtomicLong(2000000L);

    /** Sets the account's take-spend credit left (fen). */
    public void setTakeSpendCredit(long fen) {
        takeSpendCredit.set(fen);
    }

    private void attachTakeSpendServices(SotpServer server) {
        serve(server, STAGE_QUERY, CommonQueryStageRequest.class, this::stageQuery);
        serve(server, ACCOUNT_INFO, GetAccountInfoRequest.class, this::accountInfo);
    }

    /** Whether the order (its payOrderInfo JSON) asks for take-spend among its pay way types. */
    private static boolean asksTakeSpend(String payOrderInfo) {
        JSONObject restrict = payOrderInfo == null || payOrderInfo.isEmpty()
                ? null : JSON.parseObject(payOrderInfo).getJSONObject("payRestrict");
        return restrict != null && (restrict.getIntValue("payWayTypes") & 512) == 512;
    }

    /** Flag 4 of the pay list: the order's travellers (payExtend.travelerList) may be verified by real name. */
    private static void offerTravellersAuth(PayListSearchResponse out, String payOrderInfo) {
        JSONObject extend = payOrderInfo == null || payOrderInfo.isEmpty()
                ? null : JSON.parseObject(payOrderInfo).getJSONObject("payExtend");
        if (extend != null && extend.getJSONArray("travelerList") != null && !extend.getJSONArray("travelerList").isEmpty()) {
            out.responseInfo101Model.userInfoSaveFlag |= 4;
        }
    }

    /** The take-spend pay way with the credit left, when the order asks for it. */
    private void offerTakeSpend(PayListSearchResponse out, String payOrderInfo) {
        if (!asksTakeSpend(payOrderInfo)) {
            return;
        }
        // flag 16: take-spend may be offered when the balance is not enough
        out.responseInfo101Model.userInfoSaveFlag |= 16;
        FinanceExtendPayWayInformationModel way = new FinanceExtendPayWayInformationModel();
        way.paymentWayID = TAKE_SPEND_WAY;
        way.brandId = TAKE_SPEND_WAY;
        way.brandType = 3;
        way.channelId = "120";
        way.canUsedBalance = new PriceType(takeSpendCredit.get());
        // status bit 1: the account's take-spend is opened (no activation first)
        way.status = 1;
        out.responseInfo101Model.financeExtendPayWayList.add(way);
    }

    /** The stages of an amount (fen): each month of a stage costs MONTHLY_FEE_BP of it; the repayments cover amount and fee. */
    static List<StageInformationModel> stagesOf(long amount) {
        List<StageInformationModel> stages = new ArrayList<StageInformationModel>();
        for (int count : STAGE_COUNTS) {
            StageInformationModel stage = new StageInformationModel();
            long fee = (amount * count * MONTHLY_FEE_BP + 5000) / 10000;
            stage.stageKey = "S" + count;
            stage.stageCount = count;
            stage.stageFee = new PriceType(fee);
            stage.stageRepaymentAmount = new PriceType((amount + fee + count - 1) / count);
            stage.repaymentCurrency = "CNY";
            stage.repayDesc = "分" + count + "期，每期" + new BigDecimal(stage.stageRepaymentAmount.priceValue).movePointLeft(2)
                    + "元（含手续费）";
            stages.add(stage);
        }
        return stages;
    }

    /**
     * The stage query of an order by its pay token: the amount must be what is due; status 1 (the
     * stages can be used) with the stages when the credit left covers it, else status 2 without stages.
     */
    StageInfoQueryServiceResponse stageQuery(CommonQueryStageRequest in) throws SotpServer.ServiceException {
        checkToken(in.orderID, in.payToken);
        StageInfoQueryServiceResponse out = new StageInfoQueryServiceResponse();
        long due = amountsDue.containsKey(in.orderID) ? amountsDue.get(in.orderID) : 0L;
        if (!asksTakeSpend(orderInfos.get(in.orderID))) {
            out.result = 1;
            out.resultMessage = "take-spend is not offered for order " + in.orderID;
            return out;
        }
        if (in.payAmount == null || in.payAmount.priceValue != due) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = "amount " + (in.payAmount == null ? 0 : in.payAmount.priceValue) + " is not the " + due + " due";
            return out;
        }
        out.result = 0;
        out.payCurrency = "CNY";
        out.payBalance = new BigDecimal(takeSpendCredit.get()).movePointLeft(2).toPlainString();
        if (takeSpendCredit.get() < due) {
            out.currentStatus = 2;
            return out;
        }
        out.currentStatus = 1;
        out.stageInfoList.addAll(stagesOf(due));
        return out;
    }


    // The account's balances: gift cards (travel tickets) that pay an order with the pay password,
    // and the account info the pay pages ask (31001501: pay password set, finger pay open).

    /** A gift card of the account: its id, kind (X, Y, Z) and balance in fen. */
    static class GiftCard {
        final String ticketId;
        final BasicTravelTicketTypeEnum type;
        volatile long balance;

        GiftCard(String ticketId, BasicTravelTicketTypeEnum type, long balance) {
            this.ticketId = ticketId;
            this.type = type;
            this.balance = balance;
        }

        /** The card as the pay lists offer it: usable (status 0), its balance, no service fee. */
        PayTypeTravelTicketModel offered() {
            PayTypeTravelTicketModel m = new PayTypeTravelTicketModel();
            m.ticketID = ticketId;
            m.ticketEType = type;
            m.availableAmount.priceValue = balance;
            m.ticketStatus = 0;
            return m;
        }
    }

    private final Map<String, GiftCard> giftCards = new java.util.concurrent.ConcurrentSkipListMap<String, GiftCard>();

    /** Gives the account a gift card of the kind with a balance (fen); offered in every pay list from now on. */
    public void addGiftCard(String ticketId, BasicTravelTicketTypeEnum type, long balance) {
        giftCards.put(ticketId, new GiftCard(ticketId, type, balance));
    }

    /** What is left on the account's gift card (fen); -1 when it has none of that id. */
    public long giftCardBalance(String ticketId) {
        GiftCard card = giftCards.get(ticketId);
        return card == null ? -1 : card.balance;
    }

    /** The account info: bit 1 the pay password is set (the account has one), bit 2 finger pay is open (never). */
    GetAccountInfoResponse accountInfo(GetAccountInfoRequest in) {
        GetAccountInfoResponse out = new GetAccountInfoResponse();
        out.result = 0;
        out.accountInfoModel = new AccountInfoModel();
        out.accountInfoModel.statusBitMap = ACCOUNT_PASSWORD.isEmpty() ? 0 : 1;
        out.payToken = in.payToken;
        return out;
    }

    // Card points: what each card's points are worth, the point query (POINT_QUERY) and the points
    // a card submit pays with. The rule of every bank: at least 1 yuan, at most half the card's
    // part of the order, in whole yuan, taken off the card amount (status 4).
    public static final String POINT_QUERY = "31001801";
    static final long POINT_LEAST = 100L;
    static final int POINT_MOST_PERCENT = 50;
    static final long POINT_STEP = 100L;
    /** What the points of each card number are worth (fen). */
    private final Map<String, Long> cardPoints = new ConcurrentHashMap<String, Long>();

    /** The card (by its number) has points worth that many fen. */
    public void givePoints(String cardNo, long worth) {
        cardPoints.put(cardNo, worth);
    }

    /** What the card's points are worth now (fen); 0 when it has none. */
    public long pointsOf(String cardNo) {
        Long worth = cardPoints.get(cardNo);
        return worth == null ? 0 : worth;
    }

    private static PointQueryInfoModel pointRule(String bank) {
        PointQueryInfoModel rule = new PointQueryInfoModel();
        rule.pointRuleId = "PR-" + bank;
        rule.atLeastAmount = String.valueOf(POINT_LEAST);
        rule.atMostPercent = String.valueOf(POINT_MOST_PERCENT);
        rule.pointCountStep = String.valueOf(POINT_STEP);
        rule.ruleName = bank + "积分抵扣";
        rule.ruleTip = "最多抵扣" + POINT_MOST_PERCENT + "%";
        rule.ruleDescTitle = bank + "积分规则";
        rule.ruleDesc = "积分按整元抵扣，至少抵扣1元，最多抵扣银行卡支付金额的" + POINT_MOST_PERCENT + "%。";
        return rule;
    }

    private void attachPointServices(SotpServer server) {
        serve(server, POINT_QUERY, UnifiedQueryPointRequest.class, this::pointQuery);
    }

    /**
     * The points of the order's card (a saved card by its id, a new one by its number): 1 when
     * the card has none, else what they are worth and the rule of the card's bank.
     */
    QueryPointResponse pointQuery(UnifiedQueryPointRequest in) throws SotpServer.ServiceException {
        checkToken(in.orderId, in.payToken);
        QueryPointResponse out = new QueryPointResponse();
        SavedCard saved = savedCards.get(in.cardInfoId);
        String number = saved != null ? saved.number : (in.cardNumber == null ? "" : in.cardNumber.replace(" ", ""));
        CardBin bin = findBin(number);
        if (!cardPoints.containsKey(number) || bin == null) {
            out.result = 1;
            out.resultMessage = "the card has no points";
            return out;
        }
        out.result = 0;
        out.pointSupported = true;
        out.pointAmount.priceValue = pointsOf(number);
        out.pointStatus = 4;
        out.pointQueryInfoModel = pointRule(bin.bank);
        out.pointID = out.pointQueryInfoModel.pointRuleId;
        return out;
    }

    /**
     * The points (fen) a card submit pays with besides the card amount: 0 when none are named;
     * -1 when they break the rule of the card's bank or are more than the card's points are worth.
     */
    private long pointsPaid(PointInfoModel point, String number, long cardAmount) {
        if (point == null || point.pointRuleId == null || point.pointRuleId.isEmpty()) {
            return 0;
        }
        CardBin bin = findBin(number);
        long value;
        try {
            value = new BigDecimal(point.pointValue).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
        if (bin == null || !pointRule(bin.bank).pointRuleId.equals(point.pointRuleId) || value > pointsOf(number)
                || value < POINT_LEAST || value % POINT_STEP != 0 || value * 100 > (cardAmount + value) * POINT_MOST_PERCENT) {
            return -1;
        }
        return value;
    }

    private void usePoints(String number, long points) {
        if (points > 0) {
            cardPoints.put(number, pointsOf(number) - points);
        }
    }

    /**
     * The submit of a take-spend stage: the order must have asked for take-spend, the way be the
     * server's, the amount what is due, the stage one of the stages of it, the credit left cover it and
     * the pay password be right. The bill is paid at once and the amount taken off the credit.
     */
    private PaymentSubmitSearchResponse takeSpendSubmit(PaymentSubmitSearchRequest in, long orderId, PaymentSubmitSearchResponse out) {
        FinanceExtendPayWaySubInformationModel pay = in.fncExPayWayInfoList.get(0);
        long due = dueBesidesGiftCards(in, orderId);
        if (!asksTakeSpend(orderInfos.get(orderId)) || !TAKE_SPEND_WAY.equals(pay.paymentWayID)) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = "take-spend is not offered for order " + orderId;
            return out;
        }
        long paying = pay.payAmount == null ? 0 : pay.payAmount.priceValue;
        if (paying != due) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = "amount " + paying + " is not the " + due + " due";
            return out;
        }
        StageInformationModel stage = null;
        for (StageInformationModel s : stagesOf(due)) {
            if (s.stageKey.equals(pay.stageKey) && s.stageCount == pay.stageCount) {
                stage = s;
            }
        }
        if (stage == null) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = "stage " + pay.stageKey + " is not offered for the amount";
            return out;
        }
        if (takeSpendCredit.get() < due) {
            out.result = RESULT_CREDIT_NOT_ENOUGH;
            out.resultMessage = "take-spend credit left does not cover the amount";
            return out;
        }
        int wrong = checkPassword(pay.passWord);
        if (wrong >= PASSWORD_TRIES) {
            out.result = RESULT_PASSWORD_LOCKED;
            out.resultMessage = "the pay password is locked";
            return out;
        }
        if (wrong > 0) {
            out.result = RESULT_BAD_PASSWORD;
            out.resultMessage = "wrong pay password";
            return out;
        }
        takeSpendCredit.addAndGet(-due);
        String billNo = "B" + orderId + "-" + billSeq.incrementAndGet();
        putBill(orderId, billNo, BillState.PAID);
        out.result = 0;
        out.billNo = billNo;
        out.orderIDExtend = orderId;
        return out;
    }

    /** The account's take-spend credit left (fen). */
    public long takeSpendCredit() {
        return takeSpendCredit.get();
    }

    /**
     * The submit of gift cards: paying the whole amount due they need the pay password; each card
     * named must be the account's with the amount on it, the cards' sum the amount given and no more
     * than is due. Paying part of it, the rest must come in the same submit by take-spend or a card
     * (saved or new), checked as its own submit is against the rest. The cards are charged once the
     * bill is paid.
     */
    private PaymentSubmitSearchResponse giftCardSubmit(PaymentSubmitSearchRequest in, long orderId, PaymentSubmitSearchResponse out) {
        long due = amountsDue.get(orderId);
        long paying = in.travelTicketInfoModel.ticketAmount.priceValue;
        int wrong = paying < due ? 0 : checkPassword(in.travelTicketInfoModel.password);
        if (wrong >= PASSWORD_TRIES) {
            out.result = RESULT_PASSWORD_LOCKED;
            out.resultMessage = "the pay password is locked";
            return out;
        }
        if (wrong > 0) {
            out.result = RESULT_BAD_PASSWORD;
            out.resultMessage = "wrong pay password";
            return out;
        }
        long sum = 0;
        for (PayTravelTicketModel t : in.travelTicketInfoModel.travelTicketList) {
            GiftCard card = giftCards.get(t.ticketID);
            if (card == null || card.type != t.ticketEType || card.balance < t.amount.priceValue) {
                out.result = RESULT_BAD_AMOUNT;
                out.resultMessage = "gift card " + t.ticketID + " can't pay " + t.amount.priceValue;
                return out;
            }
            sum += t.amount.priceValue;
        }
        if (sum != paying || paying > due) {
            out.result = RESULT_BAD_AMOUNT;
            out.resultMessage = "gift cards pay " + sum + " of " + paying + ", " + due + " due";
            return out;
        }
        PaymentSubmitSearchResponse rest = paying < due ? restSubmit(in, orderId, out) : null;
        if (rest != null && rest.result != 0) {
            return rest;
        }
        for (PayTravelTicketModel t : in.travelTicketInfoModel.travelTicketList) {
            giftCards.get(t.ticketID).balance -= t.amount.priceValue;
        }
        if (rest != null) {
            return rest;
        }
        String billNo = "B" + orderId + "-" + billSeq.incrementAndGet();
        putBill(orderId, billNo, BillState.PAID);
        out.result = 0;
        out.billNo = billNo;
        out.orderIDExtend = orderId;
        return out;
    }

    /** The part of a submit besides its gift cards: take-spend, a saved card or a new card (none: refused). */
    private PaymentSubmitSearchResponse restSubmit(PaymentSubmitSearchRequest in, long orderId, PaymentSubmitSearchResponse out) {
        if (!in.fncExPayWayInfoList.isEmpty()) {
            return takeSpendSubmit(in, orderId, out);
        }
        if (in.creditCardInfoModel != null && in.creditCardInfoModel.checkCardInfoModel != null
                && in.creditCardInfoModel.checkCardInfoModel.cardInfoId != 0) {
            return savedCardSubmit(in, orderId, out);
        }
        if (in.creditCardInfoModel != null && in.creditCardInfoModel.addCardInfoModel != null) {
            return cardSubmit(in, orderId, out);
        }
        out.result = RESULT_BAD_AMOUNT;
        out.resultMessage = "gift cards pay " + in.travelTicketInfoModel.ticketAmount.priceValue + " and nothing the rest";
        return out;
    }

    /** What a submit is to pay (fen) besides the gift cards it carries. */
    private long dueBesidesGiftCards(PaymentSubmitSearchRequest in, long orderId) {
        long due = amountsDue.containsKey(orderId) ? amountsDue.get(orderId) : 0L;
        return in.travelTicketInfoModel == null ? due : due - in.travelTicketInfoModel.ticketAmount.priceValue;
    }

    // part/payqr: the debit banks the bank data service answers
    public static final String BANK_DATA = "31000501";
    private final List<BaseBankInfoModel> debitBanks = new java.util.concurrent.CopyOnWriteArrayList<BaseBankInfoModel>();

    /** Adds (operate type 1) a debit bank, its debit cards of card type cardTypeId, at a data version of the bank data. */
    public void addDebitBank(String bankKey, String bankName, int cardTypeId, int dataVersion) {
        debitBanks.add(bank(bankKey, bankKey, bankName, "DC", cardTypeId, dataVersion));
    }

    /** The data version of the card BINs' banks in the bank data. */
    static final int CARD_BIN_BANKS_VERSION = 1;

    /** The bank data: the banks of the card BINs (debit, else credit CCY), then the debit banks added. */
    private List<BaseBankInfoModel> bankData() {
        List<BaseBankInfoModel> banks = new ArrayList<BaseBankInfoModel>();
        for (CardBin bin : cardBins) {
            BaseBankInfoModel bank = bank(bin.bank, bin.bank + "-" + bin.cardTypeID, bin.bank,
                    (bin.cardType & 2) != 0 ? "DC" : "CCY", bin.cardTypeID, CARD_BIN_BANKS_VERSION);
            bank.dataSort = banks.size();
            banks.add(bank);
        }
        banks.addAll(debitBanks);
        return banks;
    }

    /** The bank data's version, as the pay list (31000102) sends it: the newest bank's. */
    String bankDataVersion() {
        int version = 0;
        for (BaseBankInfoModel bank : bankData()) {
            version = Math.max(version, bank.dataVersion);
        }
        return String.valueOf(version);
    }

    private static BaseBankInfoModel bank(String bankKey, String bankID, String bankName, String channel, int cardTypeId, int dataVersion) {
        BaseBankInfoModel bank = new BaseBankInfoModel();
        bank.bankKey = bankKey;
        bank.bankID = bankID;
        bank.bankCode = cardTypeId;
        bank.bankName = bankName;
        bank.bankPYInitial = bankKey.substring(0, 1);
        bank.dataVersion = dataVersion;
        bank.operateType = 1;
        ctrip.android.pay.foundation.server.model.BaseBankSubDataModel sub = new ctrip.android.pay.foundation.server.model.BaseBankSubDataModel();
        sub.channelCode = channel;
        sub.creditCardBankID = cardTypeId;
        bank.subDataList.add(sub);
        return bank;
    }

    // part/pay: a saved card that can't pay any more (expired, or closed by its bank) is refused as invalid (6).
    static final int RESULT_CARD_INVALID = 6;
    private final java.util.Set<Integer> invalidCards = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The saved card can no longer pay (as when it expires or its bank closes it). */
    public void invalidateCard(int cardInfoId) {
        invalidCards.add(cardInfoId);
    }

    private static PaymentSubmitSearchResponse invalidCard(SavedCard card, PaymentSubmitSearchResponse out) {
        out.result = RESULT_CARD_INVALID;
        out.resultMessage = "card " + card.number.substring(card.number.length() - 4) + " is no longer valid";
        return out;
    }

    // part/paycard: a saved card checked with its CVV, whose phone may be changed (the new phone with its SMS code)
    public static final String USED_CARD_SECOND = "31000701";
    private final java.util.Set<Integer> checkedCards = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The saved card is paid with its CVV checked, and its phone on file may be changed on the pay. */
    public void checkCard(int cardInfoId) {
        checkedCards.add(cardInfoId);
    }

    /** A saved card as offered, with its bank's category from its number; a checked card also with its phone on file, status bits 0x10000 (CVV) and 0x20000 (phone change). */
    private CreditCardModel withCheck(SavedCard saved, CreditCardModel card) {
        CardBin bin = findBin(saved.number);
        if (bin != null) {
            card.cardTypeCategory = bin.offered().cardTypeCategory;
        }
        if (checkedCards.contains(saved.cardInfoId)) {
            card.phoneNO = saved.phone;
            card.cardStatusMap |= 0x10000 | 0x20000;
        }
        return card;
    }

    /** The saved card's details (shown, bit 1), its bank's type and category from its number. */
    ctrip.android.pay.foundation.server.service.UsedCardSecondResponse usedCardSecond(
            ctrip.android.pay.foundation.server.service.UnifiedUsedCardSecondRequest in) throws SotpServer.ServiceException {
        checkToken(in.orderId, in.payToken);
        ctrip.android.pay.foundation.server.service.UsedCardSecondResponse out = new ctrip.android.pay.foundation.server.service.UsedCardSecondResponse();
        SavedCard saved = in.cardInfoModel == null ? null : savedCards.get(in.cardInfoModel.cardInfoId);
        CardBin bin = saved == null ? null : findBin(saved.number);
        if (bin == null) {
            out.resultCode = 1;
            out.resultMessage = "card is not the account's";
            return out;
        }
        CreditCardModel card = withCheck(saved, saved.offered());
        card.cardTypeID = bin.cardTypeID;
        card.cardTypeCategory = bin.offered().cardTypeCategory;
        card.cardStatusMap |= 1;
        out.creditCardList.add(card);
        return out;
    }

    /**
     * The pay of a saved card with a new phone: the card must be one whose phone may change and
     * the SMS code the one sent to the new phone; the card keeps the new phone and pays as checked.
     */
    private PaymentSubmitSearchResponse phoneUpdateSubmit(PaymentSubmitSearchRequest in, long orderId, PaymentSubmitSearchResponse out) {
        CheckCardInformationModel update = in.creditCardInfoModel.updateCardInfoModel;
        SavedCard card = savedCards.get(update.cardInfoId);
        String phone = update.mobilephone == null ? "" : update.mobilephone;
        if (card == null || !checkedCards.contains(card.cardInfoId)) {
            out.result = RESULT_CARD_REFUSED;
            out.resultMessage = "the card's phone can't be changed";
            return out;
        }
        if (!phone.matches("1\\d{10}") || update.verifyCode == null || !update.verifyCode.equals(smsSent.get(phone))) {
            out.result = RESULT_RISK_FAILED;
            out.resultMessage = "the SMS code is not the one sent to " + phone;
            return out;
        }
        in.creditCardInfoModel.checkCardInfoModel = update;
        PaymentSubmitSearchResponse paid = savedCardSubmit(in, orderId, out);
        if (paid.result == 0) {
            savedCards.put(card.cardInfoId, new SavedCard(card.cardInfoId, card.number, phone, card.needsPassword, card.brandId, card.cardTypeId));
        }
        return paid;
    }
}
