/*
 * Stateless static helpers for the payment screens: merging and copying discount models, tagging
 * pay methods with the discount keys they support, resolving display names and logos for pay
 * methods, and building the list of pay types chosen for an order. It also emits trace logs and a
 * parameter-error toast, and classifies fragments. Every method first asks ASMUtils for a
 * dispatcher under this class's key and the method's own index. When one is returned, the
 * arguments are passed to it in an Object array and its result is returned instead of running the
 * local body. The methods share no state and can be called in any order.
 */
package ctrip.android.pay.view.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.fragment.PayCardHalfFragment;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPartyInformationModel;
import ctrip.android.pay.foundation.text.CharsSplitter;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.fragment.PayBillAddressFragment;
import ctrip.android.pay.view.fragment.PayCurrencySelectFragment;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentUtil {

    public static boolean isBlockHelpIcon(int payCode){
        // The index passed to getInterface matches the one passed to accessFunc, and each method
        // in this class uses its own index from 1 to 18, so a dispatcher replaces exactly one
        // method.
        if(ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71",1)!=null){
            return (boolean) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71",1).accessFunc(1, new Object[]{payCode}, null);
        }
        // True when bit 0x20 of payCode is clear: 0x22 has the bit set and gives false, while 0x02
        // gives true.
        return (payCode & (0x20)) != (0x20);
    }

    /**
     * 将所有兼容的优惠列表聚合起来
     * @param src
     * @param dest 兼容列表
     * @return
     */
    public static List unionList(List src, List dest) {
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 2) != null) {
            return (List) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 2).accessFunc(2, new Object[]{src, dest}, null);
        }
        // A null side yields the other side unchanged, so two nulls return null and no list is
        // created.
        if (dest == null) {
            return src;
        } else {
            if (src == null) {
                return dest;
            }
        }

        // Mutates and returns src. Removing dest's elements first (by equals) and then appending
        // all of dest moves shared items to the end without duplicating them: src [A,B,C] with
        // dest [B,D] becomes [A,C,B,D]. Duplicates inside dest itself are kept.
        src.removeAll(dest);
        src.addAll(dest);

        return src;
    }

    /**
     * 将上游下发的优惠价格信息转换给平台使用的模型
     * @param pDiscountInformationModel
     * @return
     */
    public static SDiscountSubInformationModel evaluateDiscount(PDiscountInformationModel pDiscountInformationModel) {

        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 3) != null) {
            return (SDiscountSubInformationModel) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 3).accessFunc(3, new Object[]{pDiscountInformationModel}, null);
        }
        // Null input yields null, which matches findDiscount's not-found result when the two are
        // chained.
        if (pDiscountInformationModel == null) {
            return null;
        }

        // Builds a new object and assigns the five shared fields one by one; any other fields keep
        // their defaults.
        SDiscountSubInformationModel sDiscountSubInformationModel = new SDiscountSubInformationModel();

        sDiscountSubInformationModel.discountKey = pDiscountInformationModel.discountKey;
        sDiscountSubInformationModel.discountAmount = pDiscountInformationModel.discountAmount;
        sDiscountSubInformationModel.discountTitle = pDiscountInformationModel.discountTitle;
        sDiscountSubInformationModel.discountType = pDiscountInformationModel.discountType;
        sDiscountSubInformationModel.extend = pDiscountInformationModel.extend;

        return sDiscountSubInformationModel;

    }


    /**
     * 使用key查找优惠
     * @param pDiscountInformationModels
     * @param key
     * @return
     */
    public static PDiscountInformationModel findDiscount(
            ArrayList<PDiscountInformationModel> pDiscountInformationModels,
            String key) {

        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 4) != null) {
            return (PDiscountInformationModel) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 4).accessFunc(4, new Object[]{pDiscountInformationModels, key}, null);
        }
        // A null or empty list, or an empty key, returns null before any iteration.
        if (CommonUtil.isListEmpty(pDiscountInformationModels) || StringUtil.isEmpty(key)) {
            return null;
        }

        for (PDiscountInformationModel pDiscountInformationModel : pDiscountInformationModels) {

            // Calling equals on key rather than on the model's field tolerates entries whose
            // discountKey is null. The first match in list order wins.
            if (key.equals(pDiscountInformationModel.discountKey)) {
                return pDiscountInformationModel;
            }

        }

        return null;

    }

    /**
     * 将discount列表中支持优惠的key追加到支付方式的supportedDiscountKeys中
     * @param dest
     * @param src
     */
    public static void updateSupportDiscountKeys(ArrayList<PDiscountInformationModel> dest, Object src) {

        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 5) != null) {
            ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 5).accessFunc(5, new Object[]{dest, src}, null);
            return;
        }
        // Despite the names, dest supplies the discount keys and src is the pay-method object
        // whose supportedDiscountKeys field is rewritten.
        if (CommonUtil.isListEmpty(dest) || src == null) {
            return;
        }

        // Only three source types are recognised. For any other type, the merged keys are computed
        // from an empty start but never written back.
        String supportedDiscountKey = "";
        if (src instanceof FinanceExtendPayWayInformationModel) {
            supportedDiscountKey = ((FinanceExtendPayWayInformationModel) src).supportedDiscountKeys;
        }
        if (src instanceof CreditCardViewItemModel) {
            supportedDiscountKey = ((CreditCardViewItemModel) src).supportedDiscountKeys;
        }
        if (src instanceof ThirdPartyInformationModel) {
            supportedDiscountKey = ((ThirdPartyInformationModel) src).supportedDiscountKeys;
        }

        CharsSplitter charsSplitter = new CharsSplitter(supportedDiscountKey);

        // A discount key is appended only if it is not already present, so keys repeated in dest,
        // or already listed by src, are not added twice.
        for (PDiscountInformationModel pDiscountInformationModel : dest) {

            if (!charsSplitter.contains(pDiscountInformationModel.discountKey)) {
                charsSplitter.append(pDiscountInformationModel.discountKey);
            }

        }

        // Writes the merged string back to the same field it was read from, choosing by the
        // runtime type of src.
        if (src instanceof FinanceExtendPayWayInformationModel) {
            ((FinanceExtendPayWayInformationModel) src).supportedDiscountKeys = charsSplitter.toString();
        }
        if (src instanceof CreditCardViewItemModel) {
            ((CreditCardViewItemModel) src).supportedDiscountKeys = charsSplitter.toString();
        }
        if (src instanceof ThirdPartyInformationModel) {
            ((ThirdPartyInformationModel) src).supportedDiscountKeys = charsSplitter.toString();
        }

    }

    /**
     * 本地将收起的支付方式显示完整的名称
     * @param payType
     * @return
     */
    public static String getPayTypeNameForCoupon(int payType, CreditCardViewItemModel model, ThirdPayViewModel thirdPayViewModel){

        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 6) != null) {
            return (String) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 6).accessFunc(6, new Object[]{payType, model, thirdPayViewModel}, null);
        }
        // Later checks overwrite earlier ones. When payType carries several flags, the fixed label
        // for 512 wins over the third-party name, which wins over the card name. With none
        // matching, the result is an empty string.
        String result = "";

        // model is dereferenced only when flag 2 is set, and thirdPayViewModel only when
        // isThirdPay holds, so either may be null otherwise. The card label is the card name
        // followed by a tail-number note built from getLast2CardNum.
        if(PaymentType.containPayType(payType, 2)){
            result = model.getShowCardName() + "(尾号"+model.getLast2CardNum()+")";
        }

        if(OrdinaryPayThirdUtils.isThirdPay(payType)){
            result = thirdPayViewModel.name;
        }

        if(PaymentType.containPayType(payType, 512)){
            result = "拿去花";
        }

        return result;
    }

    /**
     * 是否是优惠
     * @param result
     * @return
     */
    public static boolean isDiscountResult(int result) {
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 7) != null) {
            return (boolean) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 7).accessFunc(7, new Object[]{result}, null);
        }
        // Result codes 31 through 34 inclusive count as discount results; every other value,
        // including 0 and negatives, does not.
        switch (result) {
            case 31:
            case 32:
            case 33:
            case 34:
                return true;
            default:
                return false;
        }
    }

    /**
     * 支付方式切换判断是返回主页选中卡还是判断是否有使用我的卡片
     * @return
     */
    public static PayInfoModel shouldRedirectToCard(PaymentCacheBean paymentCacheBean,int selectPayType, boolean hasCard) {

        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 8) != null) {
            return (PayInfoModel) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 8).accessFunc(8, new Object[]{paymentCacheBean, selectPayType, hasCard}, null);
        }

        PayInfoModel payInfoModel = new PayInfoModel();

        // When the caller already has a card, its pay type is kept and no card model is set.
        // Otherwise the first used bank card, if any, is preselected with pay type 2. With
        // neither, the returned model keeps its default fields.
        if (hasCard) {
            payInfoModel.selectPayType = selectPayType;
        } else if (paymentCacheBean.bankListOfUsed != null && paymentCacheBean.bankListOfUsed.size() > 0) {
            payInfoModel.selectPayType = 2;
            payInfoModel.selectCardModel = paymentCacheBean.bankListOfUsed.get(0);
        }


        return payInfoModel;

    }

    public static void logTraceOrdinary(String action, String orderId, String buzType){
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 9) != null) {
             ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 9).accessFunc(9, new Object[]{action, orderId, buzType}, null);
             return;
        }
        // An empty or null action sends nothing. Empty or null ids are logged as empty strings, so
        // both map keys are always present.
        if(TextUtils.isEmpty(action)) return;
        HashMap<String,String> maps = new HashMap<>();
        maps.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
        maps.put("buzType", TextUtils.isEmpty(buzType) ? "" : buzType);
        // The event name is the action appended to a fixed prefix shared with logTracePayOrdinary;
        // for example, action submit gives o_pay_ordinary_submit.
        CtripActionLogUtil.logTrace("o_pay_ordinary_"+action, maps);
    }

    public static void logTracePayOrdinary(String action, String requestId, String orderId, String merchantId){
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 10) != null) {
            ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 10).accessFunc(10, new Object[]{action, requestId, orderId, merchantId}, null);
            return;
        }
        // Same rules as logTraceOrdinary, but with three keys (requestId, orderId, merchantId)
        // instead of two.
        if(TextUtils.isEmpty(action)) return;
        HashMap<String,String> maps = new HashMap<>();
        maps.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
        maps.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
        maps.put("merchantId", TextUtils.isEmpty(merchantId)? "" : merchantId);
        CtripActionLogUtil.logTrace("o_pay_ordinary_"+action, maps);
    }

    /**
     * 根据BrandId的值，获取对应的DisplayName
     * @param brandId
     * @return
     */
    public static String getPayTypeNameByBrandId(String brandId){
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 11) != null) {
            return (String) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 11).accessFunc(11, new Object[]{brandId}, null);
        }
        // Matching is case-insensitive and a null brandId matches nothing. Some brands have two
        // ids that map to the same string resource. Unknown ids give an empty string, not null.
        if("LoanPay".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.pay_take_spend);
        }else if("EB_MobileAlipay".equalsIgnoreCase(brandId)
                || "OGP_Alipay".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.creditcard_ali_pay);
        }else if("WechatScanCode".equalsIgnoreCase(brandId)
                || "OGP_WechatScanCode".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.creditcard_wx_pay);
        }else if("BDPAY".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.creditcard_baidu_wallet);
        }else if("QQPAY".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.creditcard_qq_wallet);
        }else if("Cash".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.creditcard_cash_pay);
        }else if("EB_CCB".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.third_ccb_mobile);
        }else if("HuaweiPay".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.third_huawei_pay);
        }else if("SXPAY".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.creditcard_samsung_pay);
        }else if("MiPay".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.third_mi_pay);
        }else if("QuickPass".equalsIgnoreCase(brandId)){
            return PayResourcesUtilKt.getString(R.string.third_quick_pass);
        }else{
            return "";
        }
    }

    /**
     * 根据payType，币种的id正值，获取对应的图标
     * @param brandId  支付方式的brandId
     * @param cardTypeId 卡银行种类id
     * @param bankLogoBaseUrl 新图标凭借地址
     * @return 图标及颜色json
     */
    public static PayLogo fetchPayLogo(int accountType, String brandId, int cardTypeId, String bankLogoBaseUrl){
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 12) != null) {
            return (PayLogo) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 12).accessFunc(12, new Object[]{accountType, brandId, cardTypeId, bankLogoBaseUrl}, null);
        }
        // Works in three stages, in order: a known brandId, then a non-zero cardTypeId, then
        // accountType, with a fixed PNG as the last resort. Each return path fills only one kind
        // of icon: a PNG resource, an SVG resource with its tint colour, or a remote URL.
        PayLogo payLogo = new PayLogo();
        // A brand match returns at once, so cardTypeId and accountType are ignored for these
        // brands even when non-zero.
        if("EB_MobileAlipay".equalsIgnoreCase(brandId)
                || "OGP_Alipay".equalsIgnoreCase(brandId)){
            payLogo.svgColor = PayResourcesUtilKt.getColor(R.color.pay_icon_alipay_color);
            payLogo.svgResId = R.raw.pay_icon_alipay_64_svg;
            return payLogo;
        } else if("WechatScanCode".equalsIgnoreCase(brandId)
                || "OGP_WechatScanCode".equalsIgnoreCase(brandId)){
            payLogo.svgColor = PayResourcesUtilKt.getColor(R.color.pay_icon_wechat_green);
            payLogo.svgResId = R.raw.pay_icon_ico_wechat;
            return payLogo;
        } else if("BDPAY".equalsIgnoreCase(brandId)){
            payLogo.pngResId = R.drawable.pay_icon_baidu_pay;
            return payLogo;
        }else if("QQPAY".equalsIgnoreCase(brandId)){
            payLogo.pngResId = R.drawable.pay_icon_qq_64;
            return payLogo;
        }else if("HuaweiPay".equalsIgnoreCase(brandId)){
            payLogo.pngResId = R.drawable.pay_icon_huawei_pay;
            return payLogo;
        }else if("MiPay".equalsIgnoreCase(brandId)){
            payLogo.pngResId = R.drawable.pay_icon_mi_pay;
            return payLogo;
        }else if("SXPAY".equalsIgnoreCase(brandId)){
            payLogo.pngResId = R.drawable.pay_icon_samsung_80;
            return payLogo;
        } else if("QuickPass".equalsIgnoreCase(brandId)){
            payLogo.pngResId = R.drawable.pay_icon_quick_pass;
            return payLogo;
        } else if("EB_CCB".equalsIgnoreCase(brandId)){
            payLogo.svgColor = PayResourcesUtilKt.getColor(R.color.color_pay_ico_bank_ccb);;
            payLogo.svgResId = R.raw.pay_ico_bank_ccb;
            return payLogo;
        } else if("Cash".equalsIgnoreCase(brandId)){
            payLogo.svgColor = PayResourcesUtilKt.getColor(R.color.pay_icon_cash_yellow);;
            payLogo.svgResId = R.raw.pay_icon_cash_64_svg;
            return payLogo;
        } else if("LoanPay".equalsIgnoreCase(brandId)){
            payLogo.pngResId = R.drawable.pay_business_take_spend_logo;
            return payLogo;
        }

        // A cardTypeId of 0 skips the card-type lookups. At both lookups, a result of 0 or the
        // generic default bank drawable counts as a miss.
        if(0 != cardTypeId){
            // First tries the PNG icon for the card type (the false flag), then the SVG one
            // (true), whose tint is taken from CardIconUtil.
            int drawableResourceIdByCardTypeId = CardIconUtil.getDrawableResourceIdByCardTypeId(String.valueOf(cardTypeId),false);
            if((R.drawable.pay_ico_bank_default != drawableResourceIdByCardTypeId) && (0 != drawableResourceIdByCardTypeId)){
                payLogo.pngResId = drawableResourceIdByCardTypeId;
                return payLogo;
            }

            drawableResourceIdByCardTypeId = CardIconUtil.getDrawableResourceIdByCardTypeId(String.valueOf(cardTypeId),true);
            if((R.drawable.pay_ico_bank_default != drawableResourceIdByCardTypeId) && (0 != drawableResourceIdByCardTypeId)){
                payLogo.svgResId = drawableResourceIdByCardTypeId;
                payLogo.svgColor = CardIconUtil.getBankLogoSvgColor(drawableResourceIdByCardTypeId, FoundationContextHolder.context);
                return payLogo;
            }

            // With no local icon, the file name is appended directly to the base, so the base must
            // end with its own separator. For example, cardTypeId 7 gives the base followed by
            // pay_ico_bank_7.png.
            payLogo.url = bankLogoBaseUrl + "pay_ico_bank_" + cardTypeId + ".png";
            return payLogo;
        }

        // Account type 1 gets the saving-card SVG and 2 the credit-card SVG. Both read their
        // colours through the global context's resources rather than PayResourcesUtilKt.
        if(1 == accountType){
            //借记卡
            payLogo.svgResId = R.raw.pay_icon_saving_64_svg;
            payLogo.svgColor = FoundationContextHolder.context.getResources().getColor(R.color.pay_icon_saving_purple);
            return payLogo;
        }else if(2 == accountType){
            //信用卡
            payLogo.svgResId = R.raw.pay_icon_card_64_svg;
            payLogo.svgColor = FoundationContextHolder.context.getResources().getColor(R.color.pay_icon_card_blue);
            return payLogo;
        }

        // default logo
        payLogo.pngResId = R.drawable.pay_business_bank_card_icon;
        return payLogo;
    }

    public static String replaceString(String source, String strings, String strings2){
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 13) != null) {
            return (String) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 13).accessFunc(13, new Object[]{source, strings, strings2}, null);
        }
        // Any null argument gives an empty string, even when source itself is non-null.
        if(source == null || strings == null || strings2 == null){
            return "";
        }
        try{
            // Replaces every literal occurrence, not a regex match. If anything is thrown, the
            // unmodified source is returned.
            source = source.replace(strings,strings2);
        }catch (Throwable e1) {
        }
        return source;
    }

    public static void paramErrorToast(String code){

        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 14) != null) {
            ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 14).accessFunc(14, new Object[]{code}, null);
            return;
        }
        // The code is shown inside a suffix; for example, code 12 yields a message ending in
        // (P12).
        CommonUtil.showToast("系统繁忙,请稍后重试(P" + code + ")");

    }

    /**
     * 通过 OrderSubmitPaymentModel 构建已选择的支付手段集合
     *
     * @param orderSubmitPaymentModel
     * @return
     */
    public static BasicPayTypeEnum[] buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel orderSubmitPaymentModel) {
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 15) != null) {
            return (BasicPayTypeEnum[]) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 15).accessFunc(15, new Object[]{orderSubmitPaymentModel}, null);
        }
        // A null model returns null, whereas a model with nothing selected returns an empty array.
        if (orderSubmitPaymentModel != null) {
            List<BasicPayTypeEnum> payTypeEnumList = new ArrayList<BasicPayTypeEnum>();

            // Entries are added in a fixed order: credit, third party, travel money, cash, wallet,
            // guarantee, take-spend, integral.
            if (orderSubmitPaymentModel.isUseCreditCard) {
                payTypeEnumList.add(BasicPayTypeEnum.Credit);
            }
            if (orderSubmitPaymentModel.isUseThirdPay) {
                payTypeEnumList.add(BasicPayTypeEnum.Third);
            }
            // Travel money, wallet and integral count only when their used amount is positive.
            // Because of the short-circuit &&, the amount object is read only when its flag is
            // set.
            if (orderSubmitPaymentModel.isUseTravelMoney && orderSubmitPaymentModel.travelMoneyOfUsed.priceValue > 0) {
                payTypeEnumList.add(BasicPayTypeEnum.Traval);
            }
            if (orderSubmitPaymentModel.isUseCash) {
                payTypeEnumList.add(BasicPayTypeEnum.Cash);
            }
            if (orderSubmitPaymentModel.isUseWallet && orderSubmitPaymentModel.walletMoneyOfUsed.priceValue > 0) {
                payTypeEnumList.add(BasicPayTypeEnum.Wallet);
            }
            if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
                payTypeEnumList.add(BasicPayTypeEnum.Guarantee);
            }
            if (orderSubmitPaymentModel.isUseTakeSpend) {
                payTypeEnumList.add(BasicPayTypeEnum.OtherFncExPayway);
            }
            if (orderSubmitPaymentModel.isUseIntegral && orderSubmitPaymentModel.integralMoneyOfUsed.priceValue > 0) {
                payTypeEnumList.add(BasicPayTypeEnum.Integral);
            }

            int allPayEnumListSize = payTypeEnumList.size();
            BasicPayTypeEnum[] basicPayTypeEnums = new BasicPayTypeEnum[allPayEnumListSize];
            payTypeEnumList.toArray(basicPayTypeEnums);

            return basicPayTypeEnums;
        }
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 16) != null) {
            return (int) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 16).accessFunc(16, new Object[]{context}, null);
        }
        // Looks up the platform's status_bar_height dimension by name in the android package and
        // returns it in pixels.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 是否是输入性的卡片
     * @param fragment
     * @return
     */
    public static boolean isInputFragment(Fragment fragment){
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 17) != null) {
            return (boolean) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 17).accessFunc(17, new Object[]{fragment}, null);
        }
        // PayCardHalfFragment counts both as an input fragment here and as a half fragment in
        // isPayHalfFragment. A null fragment gives false in both methods.
        return fragment instanceof PayCardHalfFragment ||
                fragment instanceof PayBillAddressFragment;
    }

    public static boolean isPayHalfFragment(Fragment fragment) {
        if (ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 18) != null) {
            return (boolean) ASMUtils.getInterface("ae57bc10851a35cd264b781345acfc71", 18).accessFunc(18, new Object[]{fragment}, null);
        }
        return fragment instanceof PayCardHalfFragment ||
                fragment instanceof PayCurrencySelectFragment;
    }
}
