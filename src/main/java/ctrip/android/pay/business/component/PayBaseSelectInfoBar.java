/*
 * Builds one selectable row in a payment-method list: a label area with an icon and label text, a
 * value area inflated from a layout (name, balance, tag, under text, raise area, trailing image,
 * union tip), a "更换" change control and a selection icon. createChildViews builds this tree once
 * and keeps each child in a field, and the public setters then show, hide, restyle or dim those
 * children. Two shared flags steer styling: fromPopups picks larger icons and text styles, and
 * hasAmountLimit dims icons and texts. Both are read only when a styling method runs, so they must
 * be set before refreshView or the logo setters. refreshView fills the row from a bound card and
 * picks a local SVG, a local PNG or a remotely loaded bank logo.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.common.view.PayUnderTextView;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.PayCardInfoWarpModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

/**
 * CtripInfoBar的pay基类，包含提额、takespend占位view、PayUnderTextView
 */
public class PayBaseSelectInfoBar extends CtripInfoBar {
    /**
     * Fixed ids: the change SVG needs one so the change text can be placed RIGHT_OF it, and the
     * label text gets its id in createChildViews.
     */
    protected static final int             svgChangeIconId = R.id.pay_select_info_bar_svg_change_icon_id;
    protected static final int             labelTextId     = R.id.pay_select_info_bar_label_txt_id;
    protected              PayUnderTextView underText;
    /**
     * Looked up by id at the end of createChildViews, after every child has been added, and shown
     * or hidden by the amount-limit methods.
     */
    protected              TextView         amountLimitText;

    /**
     * True from setBankCardAmountLimit until hideBankCardAmountLimit. getTextStyle,
     * buildSubtitleStyle, setBankIcon, setPayTypeLogoSvg and refreshView read it to choose dimmed
     * styles or alpha.
     */
    protected boolean                   hasAmountLimit                         = false;
    protected LinearLayout              labelLayout;
    protected SVGImageView              svgIcon;
    protected RelativeLayout            valueLayout;
    protected CtripTextView             valueText;
    protected CtripTextView             tagText;
    protected CtripTextView             balanceText;
    protected PayTakeSpendTextView      takeSpendText;
    protected View                      raiseLayout;
    protected ImageView                 unionQuickImage;
    protected ImageView                 choiceIcon;
    protected RelativeLayout            changeContainer;
    protected CtripTextView             changeText;
    protected SVGImageView              changeSvg;
    protected CtripTextView             unionBankTip;
    /**
     * Type codes for setIconLayoutType. Each picks an icon size and minimum row height, and any
     * other value leaves the label padding unchanged.
     */
    public static final  int            ICON_TYPE_DEFAULT_PAY_TYPE = 4096;
    public static final  int            ICON_TYPE_SELECT_DIALOG_TYPE = 4097;
    public static final  int            ICON_TYPE_SELECT_DIALOG_TYPE_BANK = 4098;
    /**
     * Resolved once per instance. It is the width and height of bank and pay-type icons when the
     * row is not in a popup.
     */
    public               int            ICON_HEIGHT_DEFAULT        = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.pay_type_select_item_default_icon_size);
    public boolean fromPopups = false;//是否是弹窗

    /**
     * Affects only icons set after this call. It also sets the inherited iconRightMargin to zero,
     * so later setSvgIcon or setPngIcon calls leave no gap between icon and label.
     */
    public void setFromPopups(boolean fromPopups) {
        this.fromPopups = fromPopups;
        iconRightMargin = 0;
    }

    public PayBaseSelectInfoBar(Context context) {
        this(context, null);
    }

    public PayBaseSelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayBaseSelectInfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns off the superclass arrow for every constructor path, since the one- and
        // two-argument constructors delegate here.
        setHasArrow(false);
    }

    @Override
    public void createChildViews() {
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        labelText = new CtripTextView(getContext());
        labelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        labelText.setId(labelTextId);

        labelLayout = new LinearLayout(getContext());
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(labelLayout, params);

        svgIcon = new SVGImageView(getContext());
        // The icon goes in before labelText so it sits to the left of the label. It stays hidden
        // until setSvgIcon or setPngIcon shows it.
        labelLayout.addView(svgIcon);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayout.addView(labelText, iconParams);
        svgIcon.setVisibility(View.GONE);

        // value layout
        valueLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.pay_selectbar_child, null);
        valueText = (CtripTextView) valueLayout.findViewById(R.id.payName);
        valueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The payment name may wrap to a second line, with 3.4 px of extra spacing between the
        // lines.
        valueText.setMaxLines(2);
        valueText.setLineSpacing(3.4f, 1.0f);

        balanceText = (CtripTextView) valueLayout.findViewById(R.id.tv_balance);
        raiseLayout = valueLayout.findViewById(R.id.pay_raise_layout);
        takeSpendText = (PayTakeSpendTextView) valueLayout.findViewById(R.id.pay_tv_takespend_rasie);

        unionBankTip = (CtripTextView) valueLayout.findViewById(R.id.unionBankTip);
        unionBankTip.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The union tip starts empty and hidden; setUnionBankTipText and setUnionBankTipVisibility
        // fill it later.
        unionBankTip.setText("");
        unionBankTip.setCompoundDrawable(getResources().getDrawable(R.drawable.pay_ico_unionpay), 2, 0, 0);
        unionBankTip.setVisibility(View.GONE);
        tagText = (CtripTextView) valueLayout.findViewById(R.id.tag);
        tagText.setVisibility(View.GONE);

        // The under text holds the masked card number in refreshView and the subtitle in
        // setSwitchModelStyle.
        underText = (PayUnderTextView) valueLayout.findViewById(R.id.underText);

        unionQuickImage = (ImageView) valueLayout.findViewById(R.id.union_quick_image_view);

        LayoutParams text3Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(valueLayout, text3Params);

        changeContainer = new RelativeLayout(getContext());
        // The change SVG is a 15 dp square, centred vertically in its container.
        RelativeLayout.LayoutParams changeSvgParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_15dp),
                ((int) getResources().getDimension(R.dimen.dimen_15dp)));
        changeSvg = new SVGImageView(getContext());
        changeSvg.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
        changeSvg.setSvgSrc(R.raw.pay_btn_change, getContext());
        changeSvg.setId(svgChangeIconId);
        // This margin is 5 raw pixels, not dp, so its visual size varies with screen density.
        changeSvgParams.rightMargin = 5;
        changeSvgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        changeContainer.addView(changeSvg, changeSvgParams);

        changeText = new CtripTextView(getContext());
        changeText.setGravity(Gravity.CENTER_VERTICAL);
        changeText.setText("更换");
        changeText.setTextAppearance(getContext(), R.style.pay_text_15_1491cf);

        RelativeLayout.LayoutParams changeTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF resolves through changeSvg's id, which is why that id was set before this rule.
        changeTextParams.addRule(RelativeLayout.RIGHT_OF, changeSvg.getId());
        changeContainer.addView(changeText, changeTextParams);

        LayoutParams changeTextParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(changeContainer, changeTextParams1);

        choiceIcon = new ImageView(getContext());
        // Starts as a 15 dp square. setPayTypeChoice later resizes it to 20 dp and swaps its
        // image.
        LayoutParams selectIconParams = new LinearLayout.LayoutParams(PayResourcesUtilKt.getDimensionPixelSize(R.dimen.dimen_15dp), PayResourcesUtilKt.getDimensionPixelSize(R.dimen.dimen_15dp));

        addView(choiceIcon, selectIconParams);
        choiceIcon.setImageResource(R.drawable.pay_ico_choosen);
        choiceIcon.setVisibility(View.GONE);

        amountLimitText = (TextView) findViewById(R.id.pay_select_hint);
    }

    /**
     * 设置svgIcon资源
     *
     * @param alpha
     * @param resId               资源id
     * @param svgPaintColorId     填充颜色
     * @param layoutParamsWidth
     * @param layoutParamsHeight
     * @param isSvgPaintColorById
     */
    public void setSvgIcon(float alpha, int resId, int svgPaintColorId, int layoutParamsWidth, int layoutParamsHeight,
                           boolean isSvgPaintColorById) {
        // Shows the shared svgIcon view and paints the vector. When isSvgPaintColorById is true,
        // svgPaintColorId is passed straight in as a color value; otherwise it is resolved as a
        // color resource.
        svgIcon.setVisibility(View.VISIBLE);
        if (isSvgPaintColorById) {
            svgIcon.setSvgPaintColor(svgPaintColorId);
        } else {
            svgIcon.setSvgPaintColor(getResources().getColor(svgPaintColorId));
        }

        svgIcon.setSvgSrc(resId, getContext());
        // An alpha of 0 means "keep the current alpha", so a fully transparent icon cannot be
        // asked for here. setPayTypeLogoSvg passes 0.5 when limited and 1 otherwise.
        if (alpha != 0) {
            svgIcon.setAlpha(alpha);
        }

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(layoutParamsWidth, layoutParamsHeight);
        iconParams.rightMargin = iconRightMargin;
        // New params on every call, so earlier sizes or margins are replaced; the right margin
        // follows iconRightMargin, which setFromPopups zeroes.
        svgIcon.setLayoutParams(iconParams);

        // Clears any drawable the label text carries, such as a bank PNG placed through
        // setIconDrawable, so only one icon shows.
        if (labelText != null && labelText.getCompoundDrawables().length > 0) {
            labelText.setCompoundDrawable(null);
        }
    }

    /**
     * 设置名称后的图标
     *
     * @param resId
     */
    public void setAfterNameImage(int resId) {
        // A resId of 0 hides the trailing image instead of loading a resource.
        if (unionQuickImage != null && resId != 0) {
            unionQuickImage.setImageResource(resId);
            unionQuickImage.setVisibility(View.VISIBLE);
        } else {
            unionQuickImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Svg icon
     *
     * @param resId
     * @param svgPaintColorId
     * @param layoutParamsWidth
     * @param layoutParamsHeight
     */
    public void setSvgIcon(int resId, int svgPaintColorId, int layoutParamsWidth, int layoutParamsHeight) {
        // Unlike the six-argument overload, this always resolves the color as a resource and never
        // touches alpha, so any earlier dimming of svgIcon stays.
        svgIcon.setVisibility(View.VISIBLE);
        svgIcon.setSvgPaintColor(getResources().getColor(svgPaintColorId));

        svgIcon.setSvgSrc(resId, getContext());

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(layoutParamsWidth, layoutParamsHeight);
        iconParams.rightMargin = iconRightMargin;
        svgIcon.setLayoutParams(iconParams);
        if (labelText != null && labelText.getCompoundDrawables().length > 0) {
            labelText.setCompoundDrawable(null);
        }
    }

    /**
     * 设置png图标
     *
     * @param drawable
     * @param layoutParamsWidth
     * @param layoutParamsHeight
     */
    public void setPngIcon(Drawable drawable, int layoutParamsWidth, int layoutParamsHeight) {
        // Shows a bitmap or other drawable in the same svgIcon view used for vectors. setBankIcon
        // calls it for popup rows.
        svgIcon.setVisibility(View.VISIBLE);
        svgIcon.setImageDrawable(drawable);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(layoutParamsWidth, layoutParamsHeight);
        iconParams.rightMargin = iconRightMargin;
        svgIcon.setLayoutParams(iconParams);

        if (labelText != null && labelText.getCompoundDrawables().length > 0) {
            labelText.setCompoundDrawable(null);
        }
    }

    @Override
    @Deprecated
    public void setIconDrawable(Drawable drawable, int layoutParamsWidth, int layoutParamsHeight) {
        // The superclass places this drawable itself. svgIcon is then hidden so the two icon paths
        // never show at once, the reverse of the clearing done in the setSvgIcon and setPngIcon
        // methods.
        super.setIconDrawable(drawable, layoutParamsWidth, layoutParamsHeight);

        if (svgIcon.getVisibility() == View.VISIBLE) {
            svgIcon.setVisibility(View.GONE);
        }
    }

    public void setHasSelected(boolean hasSelected) {
        if (choiceIcon == null) {
            return;
        }
        // Returns early in layout preview mode, leaving the icon as built.
        if (isInEditMode()) {
            return;
        }
        if (hasSelected) {
            choiceIcon.setVisibility(View.VISIBLE);
        } else {
            choiceIcon.setVisibility(View.GONE);
        }
    }

    protected int getTextStyle() {
        // Picks the title style from the two flags, e.g. fromPopups true and hasAmountLimit true
        // gives pay_text_18_333333_a40, while both false gives pay_16_333333.
        int styleId;
        if (fromPopups && hasAmountLimit) {
            styleId = R.style.pay_text_18_333333_a40;
        } else if (fromPopups && !hasAmountLimit) {
            styleId = R.style.pay_18_333333;
        } else if (hasAmountLimit) {
            styleId = R.style.pay_16_333333_a40;
        } else {
            styleId = R.style.pay_16_333333;
        }
        return styleId;
    }

    public int buildSubtitleStyle() {
        // Same four-way choice for the subtitle. Both limited cases give pay_14_333333_a40,
        // whether or not the row is in a popup.
        int styleId;
        if (fromPopups && hasAmountLimit) {
            styleId = R.style.pay_14_333333_a40;
        } else if (fromPopups && !hasAmountLimit) {
            styleId = R.style.text_14_333333;
        } else if (hasAmountLimit) {
            styleId = R.style.pay_14_333333_a40;
        } else {
            styleId = R.style.pay_text_14_333333;
        }
        return styleId;
    }

    public void setHasChange(boolean hasChange) {
        if (isInEditMode()) {
            return;
        }

        if (hasChange) {
            changeContainer.setVisibility(View.VISIBLE);
        } else {
            changeContainer.setVisibility(View.GONE);
        }
    }

    public void setShowSamsungUnionQuick(boolean isShow) {
        if (isInEditMode()) {
            return;
        }

        if (isShow) {
            unionQuickImage.setVisibility(View.VISIBLE);
        } else {
            unionQuickImage.setVisibility(View.GONE);
        }
    }

    public void setChangeChoiceStyle() {
        changeSvg.setVisibility(View.VISIBLE);
        changeText.setVisibility(View.VISIBLE);
        // Color and text style come from the theme helper under the same index, so the change icon
        // and text share one theme entry.
        int textColorId = PayResourcesUtilKt.getColor(CodeBasedThemeHelper.getResId(5));
        changeSvg.setSvgPaintColor(textColorId);
        changeSvg.setSvgSrc(R.raw.pay_btn_change, getContext());
        changeSvg.setAlpha(0.9f);
        TextViewCompat.setTextAppearance(changeText, CodeBasedThemeHelper.getStyleId(5));
        setHasChange(true);
        // A 25 dp left margin for the selection icon when the change control is shown, against 15
        // dp in setSingleChoiceStyle.
        setPayTypeChoice(DeviceUtil.getPixelFromDip(25));
    }

    public void setSingleChoiceStyle() {
        setHasChange(false);
        setPayTypeChoice(DeviceUtil.getPixelFromDip(15));

    }

    private void setPayTypeChoice(int leftMargin) {
        // The params are normally non-null because createChildViews added choiceIcon with params.
        // The null check only skips the resize; the image, alpha and visibility below still apply.
        LayoutParams layoutParams = (LayoutParams) choiceIcon.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.rightMargin = DeviceUtil.getPixelFromDip(15);
            layoutParams.leftMargin = leftMargin;
            layoutParams.height = DeviceUtil.getPixelFromDip(20);
            // Width is set to the height, so the icon becomes a 20 dp square.
            layoutParams.width = layoutParams.height;
            choiceIcon.requestLayout();
        }
        choiceIcon.setImageResource(R.drawable.pay_business_type_choice_icon);
        choiceIcon.setAlpha(0.9f);
        choiceIcon.setVisibility(View.VISIBLE);
    }

    public void setPayTypeChoiceAlpha(boolean isActiviated) {
        // Passing true dims the selection icon to 0.4 alpha; false restores 0.9, the value
        // setPayTypeChoice uses.
        if (isActiviated) {
            choiceIcon.setAlpha(0.4f);
        } else {
            choiceIcon.setAlpha(0.9f);
        }
    }

    public void setmPayValueText(CharSequence text) {
        if (valueText != null) {
            valueText.setText(text);
        }
    }

    public void setmTagTextVisibility(int visibility) {
        if (tagText != null) {
            tagText.setVisibility(visibility);
        }
    }

    /**
     * 设置第三方支付的标签
     *
     * @param spannableString
     */
    public void setThirdTagText(SpannableString spannableString) {
        if (tagText != null) {
            tagText.setText(spannableString);
            // The cast relies on tagText's parent in the inflated value layout being a
            // RelativeLayout.
            RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) tagText.getLayoutParams();
            tagText.setBackgroundResource(R.drawable.pay_type_title_tag_bg);

            tagParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tagParams.leftMargin = DeviceInfoUtil.getPixelFromDip(10);
            tagParams.topMargin = DeviceInfoUtil.getPixelFromDip(0);
            tagParams.bottomMargin = 0;
            tagText.setGravity(Gravity.CENTER);
            tagText.setLayoutParams(tagParams);
            setmTagTextVisibility(View.VISIBLE);
        }
    }

    public void setmUnderValueTextVisibility(int visibility) {
        if (underText != null) {
            underText.setVisibility(visibility);
        }
    }

    public void setmUnderValueText(CharSequence text) {
        if (underText != null) {
            underText.setText(text);
        }
    }

    public boolean getmUnderValueVisibility() {
        // No null guard here, unlike the setters around it, so createChildViews must have run
        // first.
        return underText.getVisibility() == View.VISIBLE;
    }



    public void setBalanceValueTextVisibility(int visibility) {
        if (balanceText != null) {
            balanceText.setVisibility(visibility);
        }
    }

    public void setBalanceText(SpannableString spannableString) {
        if (balanceText != null) {
            balanceText.setText(spannableString);
        }
    }

    @Override
    public void setLabelWidth(int labelWidth) {
        // The label area gets a fixed width. The value area gets zero width with weight 1, so it
        // takes whatever width the label, change control and selection icon leave.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
        labelLayout.setLayoutParams(labelParams);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1f);
        valueLayout.setLayoutParams(valueParams);
    }

    @Override
    public void setValueGravity(int valueGravity) {
        // Gravity is applied to the value container, not to the row as a whole.
        valueLayout.setGravity(valueGravity);
    }

    public void setIconLayoutType(int type) {
        // Changes the label area's existing params in place, then sets them again below so the new
        // gravity and padding take effect. The cast expects LinearLayout params, as
        // createChildViews and setLabelWidth provide.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        switch (type) {
            case ICON_TYPE_DEFAULT_PAY_TYPE:
                setIconTopPadding(getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_default_icon_size),
                        getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_default_min_height) - getPaddingTop() - getPaddingBottom());
                break;
            case ICON_TYPE_SELECT_DIALOG_TYPE:
                setIconTopPadding(getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_third_icon_size),
                        getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_min_height) - getPaddingTop() - getPaddingBottom());
                break;
            case ICON_TYPE_SELECT_DIALOG_TYPE_BANK:
                setIconTopPadding(getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_bank_icon_size),
                        getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_min_height) - getPaddingTop() - getPaddingBottom());
                break;
            default:
                break;
        }
        labelLayout.setLayoutParams(params);
    }

    protected void setIconTopPadding(int iconSize, int minHeight) {
        // Top padding centres the icon in the minimum height. For example, a height of 60 px with
        // a 24 px icon gives (60 - 24) / 2 = 18 px. Integer division drops odd pixels, and an icon
        // taller than the height gives negative padding.
        int pad = (minHeight - iconSize) / 2;
        labelLayout.setPadding(0, pad, 0, 0);
    }

    /**
     * 根据url加载银行LOGO
     */
    public void setBankLogoUrl(String urlPrefix, String bankId) {
        // The logo URL is the prefix followed by "pay_ico_bank_", the bank id and ".png"; for bank
        // id "12" it ends in pay_ico_bank_12.png.
        final String url = urlPrefix + "pay_ico_bank_" + bankId + ".png";
        CtripImageLoader.getInstance().loadBitmap(url, null, new ImageLoadListener() {
            @Override
            public void onLoadingFailed(String url, ImageView view, Throwable cause) {
                // On failure the default bank drawable is shown, because setBankIcon falls back to
                // the resource when the bitmap is null.
                setBankIcon(R.drawable.pay_ico_bank_default, null);
            }

            @Override
            public void onLoadingComplete(String url, ImageView view, Bitmap bitmap) {
                // On success the loaded bitmap is used and the default id is ignored. The flags
                // are read when this callback runs, not when the request starts.
                setBankIcon(R.drawable.pay_ico_bank_default, bitmap);
            }

            @Override
            public void onLoadingStarted(String url, ImageView view) {

            }
        });
    }

    protected void setBankIcon(int mImageId, Bitmap bitmap) {
        if (labelText != null) {
            // Clears the label text so only the logo shows in the label area.
            labelText.setText("");
            Drawable drawable;

            if (bitmap != null) {
                drawable = new BitmapDrawable(getResources(), bitmap);
            } else {
                drawable = getResources().getDrawable(mImageId);
            }

            if (hasAmountLimit) {
                // mutate() stops the alpha change from reaching other users of the same drawable's
                // shared state. 102 of 255 is about 40% opacity, matching the 0.4 alpha used for
                // dimming elsewhere.
                drawable.mutate().setAlpha(102);
            } else {
                drawable.mutate().setAlpha(255);
            }
            // Popup rows show the logo in svgIcon at bank-icon size. Other rows go through
            // setIconDrawable at ICON_HEIGHT_DEFAULT, which hides svgIcon.
            if (fromPopups) {
                int iconSize = getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_bank_icon_size);
                setPngIcon(drawable, iconSize, iconSize);
            } else {
                setIconDrawable(drawable, ICON_HEIGHT_DEFAULT, ICON_HEIGHT_DEFAULT);
            }
        }
    }

    public void setPayTypeLogoSvg(int iconResId, int textColorId, boolean isDirect) {
        if (labelText != null) {
            labelText.setText("");
            // Despite its name, this holds a pixel size, not a resource id, and is used for both
            // width and height.
            int iconSizeId;
            if (fromPopups) {
                iconSizeId = getResources().getDimensionPixelSize(R.dimen.pay_type_select_item_bank_icon_size);
            } else {
                iconSizeId = ICON_HEIGHT_DEFAULT;
            }
            // isDirect is passed as isSvgPaintColorById, so true means textColorId is already a
            // color value, as refreshView provides.
            setSvgIcon(hasAmountLimit ? 0.5f : 1, iconResId, textColorId, iconSizeId, iconSizeId, isDirect);
        }
    }

    public void setUnionBankTipVisibility(boolean visibility) {
        if (unionBankTip != null) {
            unionBankTip.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setUnionBankTipText(String text) {
        if (unionBankTip != null) {
            unionBankTip.setText(text);
        }
    }

    public void setUnionBankTipViewStyle(int styleId) {
        if (unionBankTip != null) {
            unionBankTip.setTextAppearance(getContext(), styleId);
        }
    }
    /**
     * 设置银行卡额度
     *
     * @param amountLimit
     */
    public void setBankCardAmountLimit(String amountLimit) {
        // Only sets the flag and the hint text. Views already styled keep their look until a
        // styling method runs again.
        amountLimitText.setVisibility(VISIBLE);
        amountLimitText.setText(amountLimit);
        hasAmountLimit = true;
    }

    /**
     * 隐藏银行卡额度view
     */
    public void hideBankCardAmountLimit() {
        amountLimitText.setVisibility(GONE);
        hasAmountLimit = false;
    }

    /**
     * 设置切换模式下的置灰样式
     */
    public void setSwitchModelStyle(Context context, String subtitle) {
        // Dims icon, label, trailing image, under text and value to 0.4 alpha, and shows the
        // subtitle in the under text.
        svgIcon.setAlpha(0.4f);
        labelText.setAlpha(0.4f);

        unionQuickImage.setAlpha(0.4f);
        // An empty or null subtitle is replaced with the string resource
        // pay_system_error_with_third.
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = getResources().getString(R.string.pay_system_error_with_third);
        }
        SpannableString subTitleString = new SpannableString(subtitle);
        subTitleString.setSpan(new TextAppearanceSpan(context, R.style.text_14_333333), 0, subTitleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setmUnderValueText(subTitleString);
        underText.setVisibility(View.VISIBLE);
        underText.setAlpha(0.4f);

        tagText.setVisibility(View.GONE);

        valueText.setVisibility(View.VISIBLE);
        valueText.setAlpha(0.4f);
    }

    /**
     * 设置不可用样式
     */
    public void setUnUseModelStyle(Context context, String subtitle) {
        // A resource id of -1 selects the default pay_text_12_000000 subtitle style in
        // setDisabledStyle.
        setDisabledStyle(context, subtitle, -1);
    }

    /**
     * 设置置灰不可用样式，subtitleResId小于0时使用默认样式
     */
    public void setDisabledStyle(Context context, String subtitle, int subtitleResId) {
        // Unlike setSwitchModelStyle, the subtitle goes into the balance text and the under text
        // is hidden. An empty subtitle hides the balance text.
        svgIcon.setAlpha(0.4f);
        labelText.setAlpha(0.4f);
        if (TextUtils.isEmpty(subtitle)) {
            balanceText.setVisibility(View.GONE);
        } else {
            SpannableString subTitleString = new SpannableString(subtitle);
            if (subtitleResId < 0) {
                subTitleString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_000000), 0, subTitleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                subTitleString.setSpan(new TextAppearanceSpan(context, subtitleResId), 0, subTitleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setBalanceText(subTitleString);
            balanceText.setVisibility(View.VISIBLE);
            balanceText.setAlpha(0.4f);
        }
        valueText.setVisibility(View.VISIBLE);
        valueText.setAlpha(0.4f);

        tagText.setVisibility(View.GONE);

        underText.setVisibility(View.GONE);
    }

    /**
     * 设置余额文案
     */
    public void setBalanceValueText(String value, String balance, long balanceMyAmount) {
        // Resets icon, label and value to full alpha, undoing the disabled styles, while the
        // balance line is drawn at 0.4.
        svgIcon.setAlpha(1.f);
        labelText.setAlpha(1.f);

        balanceText.setAlpha(0.4f);
        valueText.setAlpha(1.f);

        setBalanceValueTextVisibility(View.VISIBLE);
        // The line is value, then balance, then the amount formatted by toDecimalString, joined
        // with no separators. This local String shadows the field, hence this.balanceText below.
        String balanceText = value + balance + PayAmountUtilsKt.toDecimalString(balanceMyAmount);
        SpannableString balanceSpabb = new SpannableString(balanceText);
        balanceSpabb.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_12_333333), 0, balanceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.balanceText.setText(balanceSpabb);
    }

    /**
     * 设置提额ui
     */
    public void setTakeSpendTemporyRaise(FinanceExtendPayWayInformationModel model) {
        // Restores full alpha and swaps the balance line for the raise area. The model must not be
        // null because overDraftText is read unguarded.
        svgIcon.setAlpha(1.f);
        labelText.setAlpha(1.f);

        balanceText.setAlpha(0.4f);
        valueText.setAlpha(1.f);

        setBalanceValueTextVisibility(View.GONE);

        raiseLayout.setVisibility(View.VISIBLE);
        takeSpendText.setText(model.overDraftText);
    }

    public void setTakeSpendTemporyRaiseVisibility(int visibility) {
        if (raiseLayout != null) {
            raiseLayout.setVisibility(visibility);
        }
    }

    public void setSelectPayType(PayInfoModel payInfoModel, PayInfoModel selectPayModel) {
        // Null models clear the selection. Otherwise pay types must match. Type 2 (bank card) also
        // needs equal card ids: two type-2 models with card id 7 are selected, but a type-2 pair
        // where either card model is null is not.
        boolean isSelected = false;
        if (payInfoModel == null || selectPayModel == null) {
            setHasSelected(false);
            return;
        }
        if (payInfoModel.selectPayType == selectPayModel.selectPayType) {
            // 2 为银行卡支付，需要再比较卡id
            if (payInfoModel.selectPayType != 2) {
                isSelected = true;
            }
            if (payInfoModel.selectPayType == 2 && payInfoModel.selectCardModel != null && selectPayModel.selectCardModel != null) {
                if (payInfoModel.selectCardModel.cardInfoId == selectPayModel.selectCardModel.cardInfoId) {
                    isSelected = true;
                }
            }
        }
        setHasSelected(isSelected);
    }

    protected void setBankTagText(String text) {
        if (tagText != null) {
            tagText.setText(text);
            tagText.setTextColor(getResources().getColor(R.color.pay_color_f24c16));
            // 10 sp text with 3 dp side and 1 dp vertical padding inside the pay_bank_tag
            // background.
            tagText.setTextSize(10f);
            RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) tagText.getLayoutParams();
            tagText.setBackgroundResource(R.drawable.pay_bank_tag);

            tagParams.leftMargin = DeviceInfoUtil.getPixelFromDip(6);
            tagParams.topMargin = DeviceInfoUtil.getPixelFromDip(4);
            tagParams.bottomMargin = 0;
            tagText.setGravity(Gravity.CENTER);
            tagText.setPadding(DeviceInfoUtil.getPixelFromDip(3), DeviceInfoUtil.getPixelFromDip(1), DeviceInfoUtil.getPixelFromDip(3), DeviceInfoUtil.getPixelFromDip(1));
            tagText.setLayoutParams(tagParams);
            tagText.setVisibility(View.VISIBLE);
        }
    }

    protected void dimViews() {
        // Dims only children that are currently visible, so hidden ones keep their alpha for when
        // they are shown again.
        if (valueText != null && valueText.getVisibility() == View.VISIBLE) {
            valueText.setAlpha(0.4f);
        }

        if (underText != null && underText.getVisibility() == View.VISIBLE) {
            underText.setAlpha(0.4f);
        }

        if (svgIcon != null && svgIcon.getVisibility() == View.VISIBLE) {
            svgIcon.setAlpha(0.4f);
        }
    }

    /**
     * Keeps at most the first 5 characters, e.g. "ABCDEFG" becomes "ABCDE", and styles them white
     * at 10. Null or empty input returns null.
     */
    protected SpannableString buildShortTitle(String title) {
        SpannableString spannableString = null;
        if (!StringUtil.emptyOrNull(title)) {
            String shortTitle = title;
            if (title.length() > 5) {
                shortTitle = title.substring(0, 5);
            }
            spannableString = new SpannableString(shortTitle);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_10_ffffff), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Same as buildShortTitle but with a 7-character limit.
     */
    protected SpannableString buildTruncatedTitle(String title) {
        SpannableString spannableString = null;
        if (!StringUtil.emptyOrNull(title)) {
            String shortTtitle = title;
            if (shortTtitle.length() > 7) {
                shortTtitle = title.substring(0, 7);
            }
            spannableString = new SpannableString(shortTtitle);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_10_ffffff), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    protected SpannableString buildHighlightText(String text) {
        return buildStyledText(text, R.style.pay_text_13_ff6600);
    }

    /**
     * Null or empty text gives a null result, which refreshView uses to hide the under text.
     */
    protected SpannableString buildStyledText(String text, int textStyleId) {
        SpannableString spannableString = null;
        if (!StringUtil.emptyOrNull(text)) {
            spannableString = new SpannableString(text);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), textStyleId), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public void refreshView(BindCardInformationModel model, String bankLogoUrl) {
        if (model == null) {
            return;
        }
        // Hides the trailing image first so a recycled row does not keep it from an earlier
        // binding.
        setShowSamsungUnionQuick(false);
        PayCardInfoWarpModel cardInfoWarpModel = new PayCardInfoWarpModel(model);
        String mTitleText = cardInfoWarpModel.getCardName();
        //卡号
        String creditCardNo = CreditCardUtil.getCardNumToShow(model.cardNumber, false);
        String creditCardNo2 = creditCardNo;
        SpannableString idSpan = null;

        //设置卡号样式
        idSpan = buildStyledText(creditCardNo2, hasAmountLimit ? R.style.pay_text_15_000000_a40 : R.style.pay_text_15_000000_a100);
        String bankId = String.valueOf(model.cardBankID);


        //获取资源id
        int resId = 0;
        int svgId = 0;
        // Looks up both a PNG and an SVG resource for the bank; 0 or the default bank drawable
        // means none matched.
        resId = CardIconUtil.getDrawableResourceIdByCardTypeId(bankId, false);
        svgId = CardIconUtil.getDrawableResourceIdByCardTypeId(bankId, true);
        if (hasAmountLimit) {
            setUnionBankTipViewStyle(R.style.pay_text_14_666666_a40);
        } else {
            setUnionBankTipViewStyle(R.style.pay_text_14_666666);
        }

        // A missing card name hides the whole row, but the card number and icon are still bound.
        if (!StringUtil.emptyOrNull(mTitleText)) {
            setVisibility(VISIBLE);
            SpannableString title2 = new SpannableString(mTitleText);
            if (hasAmountLimit) {
                title2.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_17_000000_a40), 0, mTitleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                title2.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_17_000000), 0, mTitleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            setmPayValueText(title2);
        } else {
            setVisibility(GONE);
        }


        if (idSpan != null) {
            setmUnderValueText(idSpan);
            setmUnderValueTextVisibility(View.VISIBLE);
        } else {
            setmUnderValueTextVisibility(View.GONE);
        }


        // With no match for either, the logo is loaded remotely. Otherwise a real SVG wins over a
        // PNG; e.g. svgId 0 with a valid resId goes to setBankIcon.
        if ((resId == R.drawable.pay_ico_bank_default || resId == 0) && (svgId == R.drawable.pay_ico_bank_default || svgId == 0)) {
            setBankLogoUrl(bankLogoUrl, "" + bankId);
        } else if (svgId != R.drawable.pay_ico_bank_default && svgId > 0) {
            setPayTypeLogoSvg(svgId, CardIconUtil.getBankLogoSvgColor(svgId, getContext()), true);
        } else if (resId != R.drawable.pay_ico_bank_default && resId > 0) {
            setBankIcon(resId,null);
        }
    }
}
