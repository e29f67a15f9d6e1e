/*
 * Fills one payment-method row from a PayInfoModel and the PaymentCacheBean. refreshView picks a
 * branch by info.selectPayType (bank card, types 16 and 128, the take-spend type 512, or a
 * third-party lookup) and collects a title, a subtitle span, a tag span and icon resources into
 * locals. Only after that does it push them into the inherited setters of PayBaseSelectInfoBar.
 * Card discount tags use text keys from the cache bean and fall back to string resources. The 512
 * branch reads and may write payModel.isNeedUpdateTakeSpendTemporyRaise, so two refreshes in a row
 * can render differently, and an empty title hides the whole bar.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.R;
import ctrip.android.pay.business.component.PayBaseSelectInfoBar;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.utils.PayTakeSendUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil;
import ctrip.android.pay.view.utils.CouponsUtilKt;
import ctrip.foundation.util.StringUtil;

public class PaySelectInfoBar extends PayBaseSelectInfoBar {

    /**
     * 默认的label宽度
     */
    public static int LABEL_WIDTH_DEFAULT = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.pay_type_select_item_default_label_width);

    //构造函数
    public PaySelectInfoBar(Context context) {
        // Chains to the three-argument constructor, so setHasArrow(false) runs on every
        // construction path.
        this(context, null);
    }

    //构造函数
    public PaySelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //构造函数
    public PaySelectInfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHasArrow(false);
    }

    /**
     * 更新UI界面
     */
    public void refreshView(PayInfoModel info, PaymentCacheBean payModel) {
        // When ASMUtils returns a handler for this method index, the call and its arguments go to
        // that handler and the local body is skipped; each method in this file opens with the same
        // check.
        if (ASMUtils.getInterface("9fc02ceb51c92e4a132c2a8ebffb407d", 1) != null) {
            ASMUtils.getInterface("9fc02ceb51c92e4a132c2a8ebffb407d", 1).accessFunc(1, new Object[]{info, payModel}, this);
            return;
        }
        // Delegates with isShowDiscount true, so callers of this two-argument form always have
        // card discount tags considered.
        refreshView(info, payModel, true);
    }

    /**
     * First resets per-call state: the tag is hidden, the quick mark is off, and the amount-limit
     * hint is hidden unless fromPopups. It then builds text and icon locals for the pay type and
     * applies them; a null info or a selectPayType of 0 leaves the view untouched.
     */
    public void refreshView(PayInfoModel info, PaymentCacheBean payModel, boolean isShowDiscount) {
        if (ASMUtils.getInterface("9fc02ceb51c92e4a132c2a8ebffb407d", 2) != null) {
            ASMUtils.getInterface("9fc02ceb51c92e4a132c2a8ebffb407d", 2)
                    .accessFunc(2, new Object[]{info, payModel, new Byte(isShowDiscount ? (byte) 1 : (byte) 0)}, this);
            return;
        }
        if (info == null || info.selectPayType == 0) {
            return;
        }

        // Locals stay empty, null or 0 unless a branch fills them; an empty title hides the bar, a
        // null subtitle hides the second line, and an iconRes of 0 skips all icon work.
        String payTypeText = "";
        SpannableString underValueText = null;
        SpannableString tagText = null;
        int iconRes = 0; //左侧图标
        int iconSvgColor = 0; // 左侧svg部分
        int rightBigIcon = 0; // 右侧大图标，银行卡列表使用
        boolean isTakeSpend = false;
        setShowSamsungUnionQuick(false);//默认为false,有三方才展示QuickPay标
        setmTagTextVisibility(View.GONE); //默认隐藏tag
        // Inside popups, an amount-limit hint set earlier is kept.
        if (!fromPopups) {
            hideBankCardAmountLimit();//默认不展示不支持的银行卡
        }
        if (info.selectPayType == 2) {
            if (info.selectCardModel != null) {
                payTypeText = info.selectCardModel.getShowCardName();  //左侧text
                // Flash-travel cards get a fixed drawable and leave rightBigIcon at 0, so the card
                // icon logic below ends in setBankIcon with this drawable.
                if (info.selectCardModel.isFlashTravelCard()) {
                    iconRes = R.drawable.pay_qrcode_bank_card_icon_flash_travel;
                    // isBalanceNotEnough receives the amount still to pay. The change-pay-type
                    // hint appears only outside popups, when the card is not in its switch state,
                    // has no amount limit for that sum, and this flag is true.
                    boolean canPay = info.selectCardModel.isBalanceNotEnough(payModel.stillNeedToPay.priceValue);
                    if (!fromPopups && !info.selectCardModel.isCardSwitch && !OrdinaryPayUtil.isCardAmountLimit(info.selectCardModel, payModel.stillNeedToPay.priceValue) && canPay) {
                        setBankCardAmountLimit(PayResourcesUtilKt.getString(R.string.pay_foundation_balance_not_enough_change_pay_type));
                    }
                } else {
                    // The same lookup runs twice: false asks for the small left icon and true for
                    // the large right one. Both can come back as pay_ico_bank_default, which
                    // triggers the logo URL fallback below.
                    iconRes = CardIconUtil.getDrawableResourceIdByCardTypeId(info.selectCardModel, payModel.cardTypeId2ResourceIdMap, getContext(), false);
                    rightBigIcon = CardIconUtil.getDrawableResourceIdByCardTypeId(info.selectCardModel, payModel.cardTypeId2ResourceIdMap, getContext(), true);
                }

                int textStyle = buildSubtitleStyle();
                // getCardNumToShow gets true when bit 0 of cardStatusBitMap is clear; for example,
                // a bitmap of 6 gives true and 7 gives false.
                underValueText = buildStyledText(info.selectCardModel.getCardNumToShow((info.selectCardModel.cardStatusBitMap & 1) != 1), textStyle);
                // hasAmountLimit is inherited state; when it is set, the tip line uses the a40
                // text style instead of the default one.
                if (hasAmountLimit) {
                    setUnionBankTipViewStyle(R.style.pay_text_14_666666_a40);
                } else {
                    setUnionBankTipViewStyle(R.style.pay_text_14_666666);//下一行文案设置默认色值
                }
                setmTagTextVisibility(View.GONE);
                // Discount tags need this flag, non-empty supportedDiscountKeys and a discount
                // list. More than one matching discount for the amount still to pay gives the
                // multi tag; otherwise only the first match is examined.
                if (isShowDiscount && !TextUtils.isEmpty(info.selectCardModel.supportedDiscountKeys) && payModel.discountInfoList != null) {
                    if (CouponsUtilKt.getAllSupportCount(payModel.discountInfoList, payModel.stillNeedToPay.priceValue, info.selectCardModel.supportedDiscountKeys) > 1) {
                        String key = "31000102-Discount-Multi";
                        // Server text under this key wins and the string resource is the fallback;
                        // if both are empty, no tag is set.
                        String text = payModel.getStringFromTextList(key);
                        if (StringUtil.emptyOrNull(text)) {
                            text = PayResourcesUtilKt.getString(R.string.pay_discount_tag_multi);
                        }
                        if (!StringUtil.emptyOrNull(text)) {
                            setBankTagText(text);
                        }
                    } else {
                        PDiscountInformationModel model = CouponsUtilKt.getFirstSupportDiscount(payModel.discountInfoList, payModel.stillNeedToPay.priceValue, info.selectCardModel.supportedDiscountKeys);
                        // Type 1 with a positive amount shows the fixed tag. discountAmount goes
                        // through integer division by 100 before it replaces {0}, so 1050 becomes
                        // "10".
                        if (model != null && model.discountType == 1 && model.discountAmount > 0) {
                            String key = "31000102-Discount-Fixed";
                            String text = payModel.getStringFromTextList(key);
                            if (StringUtil.emptyOrNull(text)) {
                                text = PayResourcesUtilKt.getString(R.string.pay_discount_tag_fixed);
                            }
                            if (!StringUtil.emptyOrNull(text)) {
                                setBankTagText(text.replace("{0}", (model.discountAmount / 100) + ""));
                            }
                        } else if (model != null && model.discountType == 2) {
                            String key = "31000102-Discount-Random";
                            String text = payModel.getStringFromTextList(key);
                            if (StringUtil.emptyOrNull(text)) {
                                text = PayResourcesUtilKt.getString(R.string.pay_discount_tag_random);
                            }
                            if (!StringUtil.emptyOrNull(text)) {
                                setBankTagText(text);
                            }
                        }
                    }
                }
            }
        } else if (info.selectPayType == 16) {
            payTypeText = getResources().getString(R.string.creditcard_cash_pay);
            iconRes = R.raw.pay_icon_cash_64_svg;
            iconSvgColor = R.color.pay_icon_cash_yellow;
        } else if (info.selectPayType == 128) {
            payTypeText = getResources().getString(R.string.creditcard_integral_guarantee);
            // When PayUtil.isUsedWallet is true, a not-mixture subtitle is added and dimViews runs
            // at the end of the method.
            if (PayUtil.isUsedWallet(payModel)) {
                underValueText = buildStyledText(getResources().getString(R.string.pay_not_mixture), R.style.text_13_black);
            }
            iconRes = R.raw.pay_icon_integral_64_svg;
            iconSvgColor = R.color.pay_icon_integral_green;
        } else if (info.selectPayType == 512) {
            //拿钱吧
            payTypeText = getResources().getString(R.string.pay_take_spend);

            // takeSpendViewModel and its info are dereferenced without null checks, so this branch
            // needs both present.
            PayTakeSpendUnUseInfo takeSpendUnUseInfo = payModel.takeSpendViewModel.info;
            FinanceExtendPayWayInformationModel extendModel = payModel.takeSpendViewModel.financeExtendPayWayInformationModel;
            // States are checked in order: unusable, switching, can-activate, then normal. Only
            // the last two set isTakeSpend, and while it stays false the activity subtitle and tag
            // set below are hidden again further down.
            if (!takeSpendUnUseInfo.isCanUse) {
                setUnUseModelStyle(getContext(), takeSpendUnUseInfo.unUseContent);//不可用 灰态文案
            } else if (payModel.isTakeSpendSwitch) {
                setUnUseModelStyle(getContext(), payModel.takeSpendSwitchText);//支付切换 灰态文案
            } else if (payModel.takeSpendViewModel.canActivate) {
                balanceText.setVisibility(View.GONE);
                isTakeSpend = true;
            } else {
                if (extendModel != null && PayTakeSendUtil.isTakeSpendCanTemporyRaise(extendModel)) {//可临时增额
                    // The first refresh that can do a temporary raise only sets the flag; the
                    // raise view is filled from the next refresh on, while the flag stays true.
                    if (payModel.isNeedUpdateTakeSpendTemporyRaise) {
                        setTakeSpendTemporyRaise(extendModel);
                    } else {
                        payModel.isNeedUpdateTakeSpendTemporyRaise = true;
                    }
                    isTakeSpend = true;
                } else {
                    isTakeSpend = true;
                    if (extendModel != null) {
                        balanceText.setVisibility(View.VISIBLE);
                        // Shows the usable balance with a yen prefix, taken from
                        // canUsedBalance.priceValue.
                        setBalanceValueText(getContext().getString(R.string.pay_take_spend_balance), "¥", extendModel.canUsedBalance.priceValue);
                    }
                }
            }
            underValueText = buildHighlightText(payModel.takeSpendViewModel.takeSpendActivityContent);
            tagText = buildTruncatedTitle(payModel.takeSpendViewModel.takeSpendActivityTitle);
            iconRes = R.drawable.pay_business_take_spend_logo;
        } else {
            // Any other type is looked up among the third-party view models, and the result, even
            // null, is stored back into payModel.selectThirdPayViewModel.
            payModel.selectThirdPayViewModel = payModel.getThirdPayViewModelByPayType(info.selectPayType);
            if (payModel.selectThirdPayViewModel != null && !StringUtil.emptyOrNull(payModel.selectThirdPayViewModel.name)) {
                payTypeText = payModel.selectThirdPayViewModel.name;
                underValueText = buildHighlightText(payModel.selectThirdPayViewModel.activityContent);
                tagText = buildShortTitle(payModel.selectThirdPayViewModel.activityTitle);
                iconRes = payModel.selectThirdPayViewModel.icon;
                iconSvgColor = payModel.selectThirdPayViewModel.svgColor;
                // Types 2048 and 32768 blank the tag with an empty span, and an empty tag is never
                // passed to setThirdTagText, so no third tag is set for them.
                if (2048 == (payModel.selectThirdPayViewModel.payType)) {
                    setShowSamsungUnionQuick(true);
                    tagText = new SpannableString("");
                } else if (32768 == payModel.selectThirdPayViewModel.payType) {
                    setAfterNameImage(R.drawable.pay_icon_union_pay_logo);
                    tagText = new SpannableString("");
                }
            }
        }
        // The title is wrapped in a span that covers its full length, using the style from
        // getTextStyle.
        if (!StringUtil.emptyOrNull(payTypeText)) {
            setVisibility(View.VISIBLE);
            SpannableString payValueText = new SpannableString(payTypeText);
            int textStyle = getTextStyle();
            payValueText.setSpan(new TextAppearanceSpan(getContext(), textStyle), 0, payTypeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setmPayValueText(payValueText);
        } else {
            setVisibility(View.GONE);
        }

        if (underValueText != null) {
            setmUnderValueText(underValueText);
            setmUnderValueTextVisibility(View.VISIBLE);
        } else {
            setmUnderValueTextVisibility(View.GONE);
        }
        // An empty or null tag leaves the tag view as the earlier GONE call or setBankTagText left
        // it.
        if (!TextUtils.isEmpty(tagText)) {
            setThirdTagText(tagText);
        }
        if (info.selectPayType == 512) {
            // 拿钱吧不可用时隐藏活动信息
            if (!isTakeSpend) {
                setmUnderValueTextVisibility(View.GONE);
                setmTagTextVisibility(View.GONE);
            }

        } else {
            // Rows other than take-spend clear the balance and raise views and restore alphas,
            // undoing greyed styling that an earlier 512 refresh may have left; balanceText stays
            // at 0.4.
            setBalanceValueTextVisibility(View.GONE);
            setTakeSpendTemporyRaiseVisibility(View.GONE);
            svgIcon.setAlpha(1.f);
            labelText.setAlpha(1);
            balanceText.setAlpha(0.4f);
            valueText.setAlpha(1);
        }

        // A fallback logo URL from the text list, used only when both card icons resolve to the
        // default drawable.
        String key = "31000101-34";
        String bankLogoUrl = payModel.getStringFromTextList(key);
        if (iconRes != 0) {
            setLabelWidth(LABEL_WIDTH_DEFAULT);
            // A positive colour marks an SVG icon; types 16 and 128 and third-party rows can
            // supply one.
            if (iconSvgColor > 0) {//有色值说明是svg类型
                setPayTypeLogoSvg(iconRes, iconSvgColor, false);
            } else {
                if (info.selectCardModel != null) {//是银行卡
                    // The logo URL is passed together with the card type id as a string.
                    if (iconRes == R.drawable.pay_ico_bank_default && rightBigIcon == R.drawable.pay_ico_bank_default) {//两个都取不到
                        //取图标兜底
                        setBankLogoUrl(bankLogoUrl, info.selectCardModel.cardTypeId + "");
                    } else if (rightBigIcon != R.drawable.pay_ico_bank_default && rightBigIcon > 0) {//符合规则获取的图标
                        int rightBigIconSvgColor = CardIconUtil.getBankLogoSvgColor(rightBigIcon, getContext());
                        setPayTypeLogoSvg(rightBigIcon, rightBigIconSvgColor, true);
                    } else if (iconRes != R.drawable.pay_ico_bank_default && iconRes > 0) {
                        setBankIcon(iconRes, null);
                    }
                } else {
                    setBankIcon(iconRes, null);
                }
            }
        }
        // Runs last, so the dimming applies on top of all the styling set above.
        if (info.selectPayType == 128 && PayUtil.isUsedWallet(payModel)) {
            dimViews();
        }
    }
}
