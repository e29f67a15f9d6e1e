/*
 * Picks a bank-card logo, checks one card-entry field, and reads a DCC/EDC tip string for the
 * payment screens. fetchLogo tries a fixed status-bit icon, then a local SVG, then a local PNG,
 * and finally builds a remote URL. checkCardItemValue sends a field value by item id to a
 * CardInforUtil check and turns any error into a string resource. initPayDCCEDCTips reads the
 * second display setting. Each method first asks ASMUtils for a replacement and, if one is
 * returned, returns that result instead.
 */
package ctrip.android.pay.view.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.R;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.viewmodel.BankCardExtraModel;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.basicModel.BasicItemSettingModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class BankCardUtil {

    public static PayLogo fetchLogo(Context pContext,
                                    CreditCardViewItemModel creditCardViewItemModel,
                                    HashMap<String, String> creditLogoDic,
                                    String payImageHost) {
        // When ASMUtils returns an interface for this key and index 1, the call goes to it with
        // the same four arguments and its result is returned unchanged.
        if (ASMUtils.getInterface("d5c06a27e39b0a18ef21971cb647f927", 1) != null)
            return (PayLogo) ASMUtils.getInterface("d5c06a27e39b0a18ef21971cb647f927", 1).accessFunc(1, new Object[]{pContext, creditCardViewItemModel, creditLogoDic, payImageHost}, null);
        PayLogo logo = new PayLogo();
        // A null card gets the default bank PNG instead of failing.
        if (creditCardViewItemModel == null) {
            logo.pngResId = R.drawable.pay_ico_bank_default;
            return logo;
        }

        //带 0x40000 状态位的卡,用固定图标
        if ((creditCardViewItemModel.cardStatusBitMap & 0x40000) == 0x40000 ){
            logo.pngResId = R.drawable.pay_qrcode_bank_card_icon_flash_travel;
            return logo;
        }

        //get local svg resource id
        int svgImageId = CardIconUtil.getDrawableResourceIdByCardTypeId(
                creditCardViewItemModel,
                creditLogoDic,
                pContext,
                true);
        // CardIconUtil returns pay_ico_bank_default when it finds no match, so any other id means
        // a local SVG exists; its tint color is looked up from that same id.
        if (svgImageId != R.drawable.pay_ico_bank_default) {
            logo.svgResId = svgImageId;
            logo.svgColor = CardIconUtil.getBankLogoSvgColor(svgImageId, pContext);
            return logo;
        }

        //get local png resource id
        int iconId = CardIconUtil.getDrawableResourceIdByCardTypeId(
                creditCardViewItemModel,
                creditLogoDic,
                pContext,
                false);
        // The same default-id test applies to the PNG lookup, which passes false where the SVG
        // lookup passed true.
        if (iconId != R.drawable.pay_ico_bank_default) {
            logo.pngResId = iconId;
            return logo;
        }


        //remote png url
        String pFileName = creditCardViewItemModel.cardTypeId + ".png";
        logo.url = payImageHost + "pay_ico_bank_" + pFileName;

        return logo;
    }

    /**
     * 输入校验
     * @param itemId 输入项类型
     * @param aItemValue 输入值
     * @param orderModel 订单信息
     * @param bankCardExtraModel 卡附加信息
     * @param cardType 证件类型
     * @param paymentCardRoleType 卡角色类型
     * @return 输入值为空或附加信息为空时返回 null,无错误时返回空串,否则返回错误信息
     */
    public static String checkCardItemValue(int itemId,
                                            String aItemValue,
                                            PayOrderModel orderModel,
                                            BankCardExtraModel bankCardExtraModel,
                                            int cardType,
                                            int paymentCardRoleType) {
        if (ASMUtils.getInterface("d5c06a27e39b0a18ef21971cb647f927", 2) != null)
            return (String) ASMUtils.getInterface("d5c06a27e39b0a18ef21971cb647f927", 2).accessFunc(2, new Object[]{itemId, aItemValue, orderModel, bankCardExtraModel, cardType, paymentCardRoleType}, null);
        // Null means there was nothing to check, while "" means the value passed, so callers have
        // to tell the two apart.
        if(StringUtil.isEmpty(aItemValue) ||  bankCardExtraModel == null ){
            return null;
        } else {
            PayErrorInfo errorInfo = null;
            // Item ids are matched as raw numbers; an id with no case leaves errorInfo null and is
            // reported as valid ("").
            switch (itemId) {
                case 14:
                    errorInfo = CardInforUtil.checkHolderName(aItemValue, bankCardExtraModel.isAboardBooking);
                    break;
                case 17:
                    errorInfo = CardInforUtil.checkIdCardNo(cardType, aItemValue);
                    break;
                case 11:
                    errorInfo = CardInforUtil.checkCvvNo(aItemValue, bankCardExtraModel.isAboardBooking, itemId, paymentCardRoleType);
                    break;
                case 15:
                    errorInfo = CardInforUtil.checkExpireDate(orderModel, aItemValue, bankCardExtraModel.isAboardBooking);
                    break;
                case 19:
                    errorInfo = CardInforUtil.checkPhoneNO(aItemValue, bankCardExtraModel.phoneRegularExpression);
                    break;
                case 18:
                    errorInfo = CardInforUtil.checkVerifyCode(aItemValue);
                    break;
                default:
                    break;
            }
            // An error whose errorInfoResId is -1 counts as no error; any other id is resolved to
            // text through the application held by CtripPayInit.
            if (errorInfo != null && errorInfo.errorInfoResId != -1) {
                return CtripPayInit.INSTANCE.getApplication().getString(errorInfo.errorInfoResId);
            }
            return "";//表示没有错误信息
        }
    }

    public static String initPayDCCEDCTips(PaymentCacheBean paymentCacheBean) {

        if (ASMUtils.getInterface("d5c06a27e39b0a18ef21971cb647f927", 3) != null)
            return (String) ASMUtils.getInterface("d5c06a27e39b0a18ef21971cb647f927", 3).accessFunc(3, new Object[]{paymentCacheBean}, null);

        if (paymentCacheBean != null) {
            // Only index 1 of payDisplaySettingsList is read, so the list needs at least two
            // entries; a null bean, a shorter list or an empty value all give "".
            List<BasicItemSettingModel> payDisplaySettingsList = paymentCacheBean.paymentRateInfoModel.payDisplaySettingsList;
            if (payDisplaySettingsList != null && payDisplaySettingsList.size() > 1) {
                String itemValue = payDisplaySettingsList.get(1).itemValue;
                if (!TextUtils.isEmpty(itemValue)) {
                    return itemValue;
                }
            }
        }
        return "";
    }

}
