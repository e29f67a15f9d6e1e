/*
 * A row for entering a phone number or SMS code, built on CtripInfoBar. The constructor appends an
 * edit field, an arrow, a divider and a fixed-width frame that stacks the send button over two
 * loading indicators. viewType decides the button labels, its styling and which indicator
 * showProgressCircle reveals. startVerifyCodeTimer hides the indicators and ticks the label down
 * once a second through mHandler until resetVerifyBtnImmediately restores the button; release
 * drops pending ticks. setEditable swaps between the edit field and the inherited value text, and
 * getPhoneNo, setPhoneNo and setPhoneNOWithStar use whichever of the two is active.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 输入手机号或手机验证码View
 */
public class PayPhoneGetVerifyView extends CtripInfoBar {

    /**
     * Only the first blueSMSCode countdown label uses this; the countdown itself starts from the
     * literal 60 in startVerifyCodeTimer, so changing this value alone does not change the wait.
     */
    private static final int RETRY_TIME_SPAN = 60;
    private PayEditText mEditText;
    private TextView mVerifyCodeGetBtn;
    private ImageView mDolphinProgress;
    private AnimationDrawable mAnimation;
    private ProgressBar mCircleProgressBar;
    private SVGImageView mArrowImg;
    private View mDividerView;

    private FrameLayout mFrameLayout;
    /**
     * Button style values; HIGH_LIGHT lasts for a single resetVerifyBtnImmediately call, which
     * then sets mVerifyBtnStyle back to NORMAL.
     */
    public static final int VERIFY_BTN_STYLE_NORMAL = 0x100;
    public static final int VERIFY_BTN_STYLE_HIGH_LIGHT = 0x101;
    private int mVerifyBtnStyle = VERIFY_BTN_STYLE_NORMAL;
    private boolean mIsSending;//是否正在发送
    /**
     * Seconds left in the countdown: set to 60 on start and lowered by each refreshView; the
     * button is reset when it reaches 0.
     */
    private int mTimeRunned;//记录发送秒数
    private boolean mIsEditable = false;
    /**
     * Each tick runs refreshView only while mIsSending is true, so clearing the flag in
     * resetVerifyBtnImmediately ends the chain: a tick that is already posted returns without
     * posting another.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (mIsSending) {
                refreshView();
            }
        }
    };
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so the
     * countdown ticks run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts as normalSMSCode, so the updateViewStyle call at the end of the constructor changes
     * nothing until setViewType selects TYPE_CIRCLE_CORNER.
     */
    private int viewType = ViewType.normalSMSCode;

    public PayPhoneGetVerifyView(Context context) {
        this(context, null);
    }

    public PayPhoneGetVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * init edittext
         */
        mEditText = new PayEditText(context);
        mEditText.setEditorHint(getResources().getString(R.string.pay_phone_no_hint));
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setEditTextStyle(R.style.pay_text_16_000000);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setContentDescription("edit_text_description");
        mEditText.setBackgroundResource(0);
        mEditText.setInputMaxLength(11);//默认取最大值11
        mEditText.setEditorHintColor(getResources().getColor(R.color.ui_edit_hint));
        mEditText.setVisibility(View.GONE);//编辑时才显示
        // Zero width with weight 2 makes the field take leftover row width instead of sizing to
        // its text, leaving room for the fixed-width controls added after it.
        LinearLayout.LayoutParams contentPara = new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT, 2f);
        contentPara.rightMargin = DeviceInfoUtil.getPixelFromDip(10f);
        /**
         * add editText
         */
        addView(mEditText, contentPara);


        /**
         * init arrow
         */
        mArrowImg = new SVGImageView(context);
        mArrowImg.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_gray));
        mArrowImg.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, context);
        LinearLayout.LayoutParams arrowPara =
            new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.DP_12),
                (int) getResources().getDimension(R.dimen.DP_12));
        arrowPara.rightMargin = DeviceInfoUtil.getPixelFromDip(5f);
        //add arrow
        mArrowImg.setVisibility(GONE);//默认隐藏
        // The arrow stays hidden until setHasArrow(true) or setEditable(false) shows it.
        addView(mArrowImg, arrowPara);


        /**
         * init divide line
         */
        mDividerView = new View(context);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(1, ViewGroup
            .LayoutParams.MATCH_PARENT);
        mDividerView.setBackgroundColor(getResources().getColor(R.color.pay_color_eeeeee));
        addView(mDividerView, para);


        /**
         * init sms button and progrss bar layout
         */
        mFrameLayout = new FrameLayout(context);
        // This 78dp frame overlays the send button and a centered row of two indicators;
        // showProgressCircle blanks the button text so the indicator appears in its place.
        addView(mFrameLayout, new LinearLayout.LayoutParams(DeviceInfoUtil.getPixelFromDip
            (78), LayoutParams.MATCH_PARENT));
        /**
         * init sms button
         */
        mVerifyCodeGetBtn = new CtripTextView(context);
        LinearLayout.LayoutParams smsBtnPara =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
        mVerifyCodeGetBtn.setText(getResources().getString(R.string.pay_get_verify_code));
        mVerifyCodeGetBtn.setTextAppearance(context, R.style.pay_text_14_099fde);
        mFrameLayout.addView(mVerifyCodeGetBtn, smsBtnPara);

        /**
         * init linearLayout of progress bars
         */
        LinearLayout progressBarsPara = new LinearLayout(context);
        progressBarsPara.setGravity(Gravity.CENTER);
        mFrameLayout.addView(progressBarsPara, smsBtnPara);

        /**
         * init circle progress bar
         */
        mCircleProgressBar = (ProgressBar) inflate(context,
            R.layout.pay_progress_circle, null);

        mCircleProgressBar.setVisibility(GONE);

        // The circle bar is 20dp by default; showProgressCircle shrinks it to 14dp for
        // TYPE_CIRCLE_CORNER.
        progressBarsPara.addView(mCircleProgressBar,
            new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_20),
                getResources().getDimensionPixelOffset(R.dimen.DP_20)));

        /**
         * init imageview of dolphin progress bar
         */
        mDolphinProgress = new ImageView(context);
        mDolphinProgress.setVisibility(GONE);
        // The animation is attached to the hidden image here, but only showProgressCircle starts
        // it and only hideProgressCricle stops it.
        mAnimation = (AnimationDrawable) getResources().getDrawable(R.anim.common_anim_loading);
        mDolphinProgress.setImageDrawable(mAnimation);
        progressBarsPara.addView(mDolphinProgress,
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));

        updateViewStyle();
    }

    /**
     * 圆角按钮样式
     */
    private void updateViewStyle() {
        // Only TYPE_CIRCLE_CORNER is styled here: the frame becomes 90x30dp with a 10dp right
        // margin, and the button gets a selector background whose colors depend on
        // mVerifyBtnStyle. Other types keep the constructor layout.
        if (this.viewType == ViewType.TYPE_CIRCLE_CORNER) {
            LinearLayout.LayoutParams sendLayoutParams =
                (LayoutParams) mFrameLayout.getLayoutParams();
            sendLayoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(10f);
            sendLayoutParams.width = DeviceInfoUtil.getPixelFromDip(90);
            sendLayoutParams.height = DeviceInfoUtil.getPixelFromDip(30);
            mFrameLayout.setLayoutParams(sendLayoutParams);

            mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
            mVerifyCodeGetBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mVerifyCodeGetBtn.setSingleLine();

            // mVerifyBtnStyle is read here before resetVerifyBtnImmediately sets it back to
            // NORMAL, which is why that method calls this first.
            if (mVerifyBtnStyle == VERIFY_BTN_STYLE_NORMAL) {
                ColorStateList colorStates = ResourcesCompat.getColorStateList(getResources(),
                    R.color.pay_btn_sms_code_send_text_color_selector, null);
                mVerifyCodeGetBtn.setTextColor(colorStates);
                mVerifyCodeGetBtn.setBackgroundResource(R.drawable.pay_btn_sms_code_send_selector);
            } else {
                ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(),
                    R.color.pay_btn_sms_code_send_hightlight_text_color_selector, null);
                mVerifyCodeGetBtn.setTextColor(colorStateList);
                mVerifyCodeGetBtn.setBackgroundResource(R.drawable.pay_btn_sms_code_send_hightlight_selector);
            }
        }
    }

    /**
     * Rebuilds the current hint as a SpannableString with one TextAppearanceSpan over its full
     * length, so the style applies to the hint text only.
     */
    public void setEditHintStyle(int id) {
        if (mEditText != null) {
            CharSequence hint = mEditText.getmEditText().getHint();
            SpannableString hintSpan = new SpannableString(hint);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(getContext(), id);
            hintSpan.setSpan(textAppearanceSpan, 0, hint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEditText.setEditorHint(hintSpan);
        }
    }

    public void setEditHintColor(int id) {
        if (mEditText != null) {
            mEditText.setEditorHintColor(id);
        }
    }

    public PayEditText getCtripEditText() {
        return mEditText;
    }

    @Override
    public void setHasArrow(boolean hasArrow) {
        if (mArrowImg != null) {
            if (hasArrow) {
                mArrowImg.setVisibility(VISIBLE);
            } else {
                mArrowImg.setVisibility(GONE);
            }
        }
    }

    /**
     * Ends any countdown and returns the button to idle, enabled, with a label and look chosen by
     * viewType and mVerifyBtnStyle. The literals 1 and 2 compared here are ViewType.normalSMSCode
     * and ViewType.blueSMSCode. hideProgressCricle, refreshView at zero, setVerifyBtnStyle and
     * setViewType all end up here.
     */
    public void resetVerifyBtnImmediately() {
        mIsSending = false;
        if (mVerifyCodeGetBtn == null)
            return;
        mVerifyCodeGetBtn.setEnabled(true);
        if (2 == viewType) {
            mVerifyCodeGetBtn.setText("获取验证码");
        } else if (1 == viewType || viewType == ViewType.TYPE_CIRCLE_CORNER) {
            mVerifyCodeGetBtn.setText(R.string.pay_get_verify_code);
        } else if (viewType == ViewType.phone) {
            mVerifyCodeGetBtn.setText(R.string.pay_phone_modify);
            // Only the phone type resizes the frame, making it wrap the modify label with 10dp
            // side margins through setBtnAttr.
            setBtnAttr(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With the normal style, circle-corner gets its look from updateViewStyle below, and
        // blueSMSCode gets no restyling in this method; the other types use theme style 5 with no
        // background.
        if (mVerifyBtnStyle != VERIFY_BTN_STYLE_HIGH_LIGHT) {
            if (2 == viewType || viewType == ViewType.TYPE_CIRCLE_CORNER) {
                //样式在updateViewStyle中设置
            } else {
                mVerifyCodeGetBtn.setTextAppearance(getContext(), CodeBasedThemeHelper.getStyleId(5));
                mVerifyCodeGetBtn.setBackgroundResource(0);
            }
        } else {
            // The highlight style only restyles the normalSMSCode button, with white text on the
            // highlight color.
            if (1 == viewType) {
                mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.pay_text_14_ffffff);
                mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_get_verify_high_light);
            }
        }
        updateViewStyle();
        // Reset after updateViewStyle has read it, so a highlight request covers exactly this one
        // reset.
        mVerifyBtnStyle = VERIFY_BTN_STYLE_NORMAL;

    }

    /**
     * Stores the style. While a countdown runs nothing is redrawn, and the stored style is used by
     * the reset at the countdown's end. When idle, the reset rewrites the label, so a visible
     * dolphin indicator is shown again through showProgressCircle, which blanks the text once
     * more.
     */
    public void setVerifyBtnStyle(int style) {
        mVerifyBtnStyle = style;
        if (!mIsSending) {
            resetVerifyBtnImmediately();
            if (mDolphinProgress != null) {
                if (mDolphinProgress.getVisibility() == View.VISIBLE) {
                    showProgressCircle();
                }
            }
        }

    }

    public void setGetBtnVisibility(int visibility) {
        if (mVerifyCodeGetBtn != null) {
            mVerifyCodeGetBtn.setVisibility(visibility);
        }
    }

    public void setDividerVisibility(int visibility) {
        if (mDividerView != null)
            mDividerView.setVisibility(visibility);
    }

    public void setProgressLayoutVisibility(int visibility) {
        if (mFrameLayout != null)
            mFrameLayout.setVisibility(visibility);
    }

    public TextView getVerifyCodeGetBtn() {
        return mVerifyCodeGetBtn;
    }

    /**
     * Puts the button into a loading state by viewType. blueSMSCode disables it and shows the
     * dolphin. normalSMSCode greys its background and shows the dolphin. phone shows the circle
     * bar, and circle-corner disables the button and shows the circle bar shrunk to 14dp. The text
     * is cleared for every type, and the animation starts even when its image stays hidden.
     * hideProgressCricle re-enables the button through the reset.
     */
    public void showProgressCircle() {
        if (mVerifyCodeGetBtn != null) {
            if (2 == viewType) {
                mVerifyCodeGetBtn.setEnabled(false);
                mDolphinProgress.setVisibility(VISIBLE);
            } else if (1 == viewType) {
                mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_color_c4c3c3);
                mDolphinProgress.setVisibility(VISIBLE);
            } else if (viewType == ViewType.phone) {
                mVerifyCodeGetBtn.setText("");
                mCircleProgressBar.setVisibility(VISIBLE);
            } else if (ViewType.TYPE_CIRCLE_CORNER == viewType) {
                mVerifyCodeGetBtn.setEnabled(false);
                // The cast holds because the bar was added to a LinearLayout; the changed params
                // are set back so that the 14dp size is applied.
                LinearLayout.LayoutParams progressBarLayoutParams = (LinearLayout.LayoutParams) mCircleProgressBar.getLayoutParams();
                progressBarLayoutParams.height = DeviceUtil.getPixelFromDip(14f);
                progressBarLayoutParams.width = progressBarLayoutParams.height;
                mCircleProgressBar.setLayoutParams(progressBarLayoutParams);
                mCircleProgressBar.setVisibility(VISIBLE);
            }
            mVerifyCodeGetBtn.setText("");
        }
        if (mAnimation != null)
            mAnimation.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down touch on the label's area is moved into the edit field: x becomes x plus the
        // field's left edge, clamped to its right edge. Example: label 120px wide, field spanning
        // 130 to 400, down at x=50 gives 180. This only applies when the label has a fixed pixel
        // width; WRAP_CONTENT and MATCH_PARENT are negative, so no touch x is below them.
        LinearLayout.LayoutParams labelParams = (LayoutParams) getmLabelText().getLayoutParams();
        int labelWidth = labelParams.width;
        if (mEditText != null && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < labelWidth) {
            float editLeft = mEditText.getLeft();
            float x = ev.getX() + editLeft;
            if (x > mEditText.getRight())
                x = mEditText.getRight();
            ev.setLocation(x, ev.getY());
            // The shifted down event goes straight to the edit field, and returning false leaves
            // the gesture uncaptured by this row; ev was changed in place, so the ordinary
            // dispatch that follows also sees the shifted location.
            mEditText.dispatchTouchEvent(ev);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Stops the animation, hides both indicators and resets the button; since the reset clears
     * mIsSending, this also ends any running countdown.
     */
    public void hideProgressCricle() {
        if (null != mAnimation && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        if (mDolphinProgress.getVisibility() == View.VISIBLE)
            mDolphinProgress.setVisibility(GONE);
        if (mCircleProgressBar.getVisibility() == VISIBLE) {
            mCircleProgressBar.setVisibility(GONE);
        }
        resetVerifyBtnImmediately();
    }

    /**
     * 开始验证码重发倒计时
     *
     * @return 是否开始成功
     */
    public boolean startVerifyCodeTimer() {
        // Any loading indicator is removed first so the countdown label can be seen.
        hideProgressCricle();
        if (mIsSending) {
            return false;
        }
        mIsSending = true;
        mVerifyCodeGetBtn.setEnabled(false);
        if (2 == viewType) {
            mVerifyCodeGetBtn.setText(String
                .format("重新获取(%ss)", RETRY_TIME_SPAN));
        } else if (ViewType.TYPE_CIRCLE_CORNER == viewType) {
            mVerifyCodeGetBtn.setText("60秒后重新发送");
            // Smaller 11dp text fits the longer circle-corner label in its 90dp frame; the reset
            // restores 14dp through updateViewStyle.
            mVerifyCodeGetBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        } else {
            mVerifyCodeGetBtn.setText("60秒后\n重新获取");
            mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.pay_text_12_ffffff);
            // Grey fill marks the waiting state for the other types; the reset at zero restores
            // the theme style or the highlight look.
            mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_color_c4c3c3);
        }
        // Trace: run() calls refreshView at once, which lowers this to 59 and overwrites the 60
        // label set above. Each later tick, 1000 ms apart, lowers it by one, and the tick that
        // reaches 0 resets the button, about 59 seconds after the start.
        mTimeRunned = 60;
        mRefreshRunnable.run();
        return true;
    }

    /**
     * 获取输入框对象
     */
    public EditText getmEditText() {
        return mEditText.getmEditText();
    }

    public PayEditText getEditText() {
        return mEditText;
    }

    /**
     * 设置获取验证码的按钮的点击
     */
    public void setSendButtonClickListener(View.OnClickListener listener) {
        mVerifyCodeGetBtn.setOnClickListener(listener);
    }

    /**
     * 获取输入框内字符串（如不可编辑，则获取value字段字符串）
     */
    public String getPhoneNo() {
        // In read-only mode the value comes from the inherited value text, not from the hidden
        // edit field.
        if (mIsEditable) {
            return mEditText != null ? mEditText.getEditorText() : null;
        } else {
            return getmValueText().getText().toString();
        }
    }

    /**
     * 设置输入框内字符串（如不可编辑，修改value字段）
     */
    public void setPhoneNo(String phoneNo) {
        // Writes to the field for the current mode and blanks the other, so a later setEditable
        // switch does not show an old number.
        if (mIsEditable) {
            if (mEditText != null) {
                mEditText.setEditorText(phoneNo);
                getmValueText().setText("");
            }
        } else {
            mEditText.setEditorText("");
            setValueText(phoneNo);
        }
    }

    /**
     * Strings longer than 7 characters have characters 4 to 7 masked: "12345678901" becomes
     * "123****8901" and "12345678" becomes "123****8". Seven or fewer characters are shown as
     * given. Null or empty input leaves both fields unchanged.
     */
    public void setPhoneNOWithStar(String phonNO) {
        if (!StringUtil.emptyOrNull(phonNO)) {
            StringBuilder sb = new StringBuilder();
            int length = phonNO.length();
            if (length > 7) {
                sb.append(phonNO.substring(0, 3));
                sb.append("****");
                sb.append(phonNO.substring(7, length));
            } else {
                sb.append(phonNO);
            }
            if (mIsEditable) {
                if (mEditText != null) {
                    mEditText.setEditorText(sb);
                    getmValueText().setText("");
                }
            } else {
                mEditText.setEditorText("");
                setValueText(sb);
            }
        }
    }


    /**
     * One countdown tick lowers the remaining seconds, clamped at 0. At 0 it resets the button and
     * posts nothing more. Otherwise it shows the seconds in the label format for viewType and
     * posts the next tick one second later.
     */
    public void refreshView() {
        mTimeRunned--;
        if (mTimeRunned < 0) {
            mTimeRunned = 0;
        }
        if (mTimeRunned == 0) {
            resetVerifyBtnImmediately();
            return;
        }
        if (2 == viewType) {
            mVerifyCodeGetBtn.setText(String.format(
                "重新获取(%ss)", mTimeRunned));
        } else if (viewType == ViewType.TYPE_CIRCLE_CORNER) {
            mVerifyCodeGetBtn.setText(mTimeRunned + "秒后重新发送");
        } else {
            mVerifyCodeGetBtn.setText(mTimeRunned + "秒后\n重新获取");
        }
        mHandler.postDelayed(mRefreshRunnable, 1000);
    }

    /**
     * 是否可编辑，默认false
     */
    public boolean isEditable() {
        return mIsEditable;
    }

    /**
     * 设置是否可编辑，默认false
     */
    public void setEditable(boolean isEditable) {
        // Exactly one of the edit field and the value text is visible after this; the arrow shows
        // only in read-only mode.
        this.mIsEditable = isEditable;
        if (isEditable) {
            mEditText.setVisibility(View.VISIBLE);
            getmValueText().setVisibility(View.GONE);
            setHasArrow(false);
        } else {
            mEditText.setVisibility(View.GONE);
            getmValueText().setVisibility(View.VISIBLE);
            setHasArrow(true);
        }
    }

    /**
     * 设置编辑框最大长度，默认11
     */
    public void setEditMaxLength(int maxLength) {

        // Only a length filter is passed here; the constructor's 11 came from setInputMaxLength,
        // and initCeibPhoneVerifyCode passes 6.
        mEditText.setEditorFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
        }});
    }

    /**
     * 设置hint
     */
    public void setEditHint(String hint) {
        mEditText.setEditorHint(hint);
    }

    /**
     * 初始化输入验证码界面
     */
    public void initCeibPhoneVerifyCode() {
        // Switches the field from the phone defaults to a 6-character code with the code hint; the
        // numeric input type stays.
        setEditMaxLength(6);
        setEditHint(getResources().getString(R.string.pay_input_verify_code));
    }

    /**
     * 清空编辑框
     */
    public void cleanEditorText() {

        mEditText.setEditorText("");
    }

    /**
     * 移除handler中待执行的计时回调
     */
    public void release() {
        // Drops any posted tick so none fires later; mIsSending is left as it is, so the button
        // keeps its countdown label until something resets it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置编辑框默认样式，hint为灰色
     */
    public void setEditStyle() {
        mEditText.setEditTextStyle(R.style.pay_text_16_000000);
        mEditText.setEditorHintColor(getResources().getColor(R.color.pay_color_9b9b9b));
    }

    /**
     * 设置编辑框样式以及hint样式
     */
    public void setEditStyle(@StyleRes int style, @StyleRes int hintStyle) {
        if (mEditText == null) return;
        mEditText.setEditTextStyle(style);
        mEditText.setEditTextHintStyle(mEditText.getmEditText().getHint().toString(), hintStyle);
    }

    public void setArrowMargin() {
        // Only a visible arrow gets the wider 10dp right margin, so call this after
        // setHasArrow(true) or setEditable(false).
        if (mArrowImg != null && mArrowImg.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams arrowLayoutParam = (LayoutParams) mArrowImg.getLayoutParams();
            arrowLayoutParam.rightMargin = DeviceInfoUtil.getPixelFromDip(10f);
            mArrowImg.setLayoutParams(arrowLayoutParam);
        }
    }

    /**
     * 修改内容框样式(蓝色按钮)
     */
    public void setContentViewStyle() {
        // Blue-button layout: the frame becomes 90x28dp with a 9dp bottom margin, and the button
        // gets white 13dp single-line text on a blue selector.
        if (mFrameLayout != null) {
            LinearLayout.LayoutParams mFrameLayoutparams =
                (LayoutParams) mFrameLayout.getLayoutParams();
            mFrameLayoutparams.bottomMargin = DeviceInfoUtil.getPixelFromDip(9f);
            mFrameLayoutparams.width = DeviceInfoUtil.getPixelFromDip
                (90);
            mFrameLayoutparams.height = DeviceInfoUtil.getPixelFromDip
                (28);
            mFrameLayout.setLayoutParams(mFrameLayoutparams);
        }
        if (mVerifyCodeGetBtn != null) {
            mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
            mVerifyCodeGetBtn.setTextColor(Color.WHITE);
            mVerifyCodeGetBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            mVerifyCodeGetBtn.setSingleLine();
            mVerifyCodeGetBtn.setBackgroundResource(R.drawable.pay_btn_blue_selector);
        }

        // The edit field and c both get a 12dp bottom padding; c is also bottom-aligned and given
        // full height.
        if (mEditText != null) {
            mEditText.setEditTextMatch();
            mEditText.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(12f));
        }

        if (c != null) {
            c.setGravity(Gravity.BOTTOM);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            lp.height = LayoutParams.MATCH_PARENT;
            c.setLayoutParams(lp);
            c.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(12f));
        }

    }

    /**
     * 设置时间按钮在布局中的属性，宽度和左右边距
     */
    public void setBtnAttr(int width) {
        // Sets the frame's gravity and width on its existing params object. The button then gets
        // 10dp margins on both sides; if its params are null, the method returns before the
        // margins and the frame changes remain.
        LinearLayout.LayoutParams frameLayoutparams = (LayoutParams) mFrameLayout.getLayoutParams();
        frameLayoutparams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        frameLayoutparams.width = width;
        FrameLayout.LayoutParams btnLayout = (FrameLayout.LayoutParams) mVerifyCodeGetBtn.getLayoutParams();
        if (btnLayout == null)
            return;
        btnLayout.rightMargin = btnLayout.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.DP_10);
    }

    /**
     * 设置按钮样式，取值见ViewType
     */
    public void setViewType(int code) {
        // The type takes effect at once: the reset rewrites the label and style for it and, for
        // TYPE_CIRCLE_CORNER, runs updateViewStyle.
        viewType = code;
        resetVerifyBtnImmediately();
    }

    /**
     * Values for viewType. Enum has SOURCE retention, so the compiler drops it and it carries
     * nothing at run time.
     */
    public static class ViewType {
        public static final int phone = 0;
        public static final int normalSMSCode = 1;
        public static final int blueSMSCode = 2;
        public static final int TYPE_CIRCLE_CORNER = 3;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Enum {
        }
    }
}
