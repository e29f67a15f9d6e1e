/*
 * Builds a payment-form row with a title on the left and a phone number field to its right, both
 * placed in an inner RelativeLayout that fills this view and is aligned to its bottom. The field
 * starts disabled: setEditTextValue keeps the unmasked number and shows a starred, space-grouped
 * copy. getEditTextValue returns that kept number while the inner EditText is disabled, and the
 * typed text once it is enabled. Enabling with a listener attaches a watcher that regroups typed
 * text as 3-4-rest. A right-hand text action, a progress indicator and an alternate "version B"
 * layout can be added after construction, and all of these depend on init having created the child
 * views.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.utils.EditTextUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.business.ubt.CtripActionLogUtil;
import ct.feedback.util.DeviceInfoUtil;
import ctrip.foundation.util.NetworkStateUtil;

public class PayPhoneView extends RelativeLayout {
    /**
     * Inner container for the title, field, right text and progress views; their layout rules are
     * resolved against it, not against this view.
     */
    private RelativeLayout mRelativeLayout = null;
    /**
     * Scratch field that every layout step reassigns before its next use, so a value left from an
     * earlier step is never read again.
     */
    private RelativeLayout.LayoutParams mParams = null;
    protected PayEditText payEditText = null;
    private TextView mTvTitle;
    protected TextView rightTextView = null;
    private ProgressBar mProgressBar;
    private ImageView mDolphinProgress;
    private AnimationDrawable mAnimation;
    /**
     * Unmasked number from the last setEditTextValue call. It is needed because the field itself
     * only holds the starred form while disabled.
     */
    private String realPhoneNumber = "";

    public PayPhoneView(Context context, String phoneViewTitle) {
        super(context);
        init(phoneViewTitle);
    }

    public PayPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs only when attrs is non-null. With null attrs, as passed by the one-argument
     * constructor, no child views are created and payEditText stays null.
     */
    public PayPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayPhoneView);
            String phoneViewTitle = typedArray.getString(R.styleable.PayPhoneView_phoneViewtitle);
            init(phoneViewTitle);
            typedArray.recycle();
        }
    }

    public PayPhoneView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * This view's own height is set to DP_50. The inner layout is added last with MATCH_PARENT and
     * ALIGN_PARENT_BOTTOM, so the title and field created before it end up anchored to the bottom
     * edge.
     */
    private void init(String title) {
        mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50));
        this.setLayoutParams(mParams);

        mRelativeLayout = new RelativeLayout(getContext());


        initTitle(title);
        initEditText();
        mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(mRelativeLayout, mParams);
    }

    /**
     * The title has a fixed DP_88 width, full height and bottom gravity, so its text lines up with
     * the bottom-aligned field. Its id is the anchor for the field's RIGHT_OF rule here and in
     * updateLayoutParams.
     */
    private void initTitle(String title) {
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextAppearance(getContext(), R.style.pay_16_666666);
        mTvTitle.setId(R.id.pay_phone_title_view_id);
        mTvTitle.setText(title);
        mTvTitle.setGravity(Gravity.BOTTOM);

        mParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_88), LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeLayout.addView(mTvTitle, mParams);
    }

    private void initEditText() {
        payEditText = new PayEditText(getContext());
        payEditText.setEnabled(false);
        payEditText.setClickable(false);
        payEditText.setEditTextHintStyle(getResources().getString(R.string.pay_phone_hint), R.style.pay_16_cccccc);
        payEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        payEditText.setEditTextStyle(R.style.pay_text_16_000000);
        payEditText.setBackgroundResource(0);
        // Thirteen characters fit a 3-4-4 grouping with two spaces: 3+1+4+1+4 = 13.
        payEditText.setInputMaxLength(13);
        mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.RIGHT_OF, R.id.pay_phone_title_view_id);
        mRelativeLayout.addView(payEditText, mParams);
        payEditText.setClearIconStyle(
                DeviceInfoUtil.getPixelFromDip(42f),DeviceInfoUtil.getPixelFromDip(16f),
                Color.LTGRAY, Gravity.BOTTOM);
        payEditText.setEditTextMatch();
    }

    /**
     * The raw value is stored before masking, so getEditTextValue can still return it while the
     * field shows stars.
     */
    public void setEditTextValue(String value){
        this.realPhoneNumber=value;
        if(payEditText!=null){
            payEditText.setEditorText(showPhoneNO(value));
        }
    }
    /**
     * When the field is enabled, the typed text is returned as shown, including any group spaces
     * the watcher inserted. An empty string is returned only when no editor exists.
     */
    public String getEditTextValue(){
        if(payEditText!=null){
            if(!payEditText.getmEditText().isEnabled()){
                return realPhoneNumber;
            }
            return payEditText.getEditorText();
        }
        return "";
    }

    /**
     * There is no null check here, so this method needs init to have run.
     */
    public EditText getmEditText() {
        return payEditText.getmEditText();
    }

    /**
     * The listener goes on the PayEditText wrapper, not on the inner EditText.
     */
    public void setEditTextClickListener(View.OnClickListener listener){
         payEditText.setOnClickListener(listener);
    }

    public PayEditText getPayEditText(){
        return payEditText;
    }

    /**
     * An id of 0 is ignored, so the current style is kept.
     */
    public void setEditTextStyle(int id){
        if(payEditText!=null&&id!=0){
            payEditText.setEditTextStyle(id);
        }
    }

    /**
     * Both the enabled and clickable flags follow the argument. The watcher is attached only when
     * enabling with addListener, and disabling later does not remove it.
     */
    public void setEditTextEnable(boolean enable,boolean addListener){
        if(payEditText!=null){
            payEditText.getmEditText().setEnabled(enable);
            payEditText.getmEditText().setClickable(enable);
        }
        if(payEditText!=null&&enable&&addListener) {
            payEditText.getmEditText().addTextChangedListener(mTextWatcher);
        }
    }
    public void setEditTextHint(int resourcesID){
        if(payEditText!=null){
            payEditText.setEditTextHintStyle(getResources().getString(resourcesID), R.style.pay_16_cccccc);
        }
    }
    public void setEditTextInputMaxLength(int maxLength){
        if(payEditText!=null){
            payEditText.setInputMaxLength(maxLength);
        }
    }

    /**
     * Only the shown text is cleared; realPhoneNumber is kept, so while the field is disabled
     * getEditTextValue still returns the earlier number.
     */
    public void clearEditText(){
        if(payEditText!=null){
            payEditText.setEditorText("");
        }
    }

    /**
     * The first show creates the view from resourcesID. Later shows only make it visible again and
     * ignore resourcesID, so the label cannot be changed through this method.
     */
    public void setRightText(boolean isShow,int resourcesID){
        if(mRelativeLayout==null){
            return;
        }

        if(isShow){
            if(rightTextView==null){
                rightTextView = getRightTextView(resourcesID);
                mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mParams.addRule(RelativeLayout.ALIGN_BOTTOM);
                rightTextView.setPadding(0,0,0,DeviceInfoUtil.getPixelFromDip(2f));
                rightTextView.setGravity(Gravity.BOTTOM);
                mRelativeLayout.addView(rightTextView,mParams);
            }else{
                rightTextView.setVisibility(VISIBLE);
            }
        }else {
            if (rightTextView != null) {
                rightTextView.setVisibility(GONE);
            }
        }
    }
    /**
     * This does nothing unless setRightText(true, ...) has already created the view, and the
     * listener is then dropped. Without a network the wrapper shows a toast and logs the label
     * text instead of calling the listener.
     */
    public void setRightTextClickListener(final View.OnClickListener clickListener){
        if(rightTextView!=null){

            rightTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkStateUtil.checkNetworkState()) {
                        CommonUtil.showToast(getContext().getString(R.string.pay_no_network));
                        CtripActionLogUtil.logTrace("o_pay_phoneView_rightTv_noNetwork",rightTextView.getText().toString());
                        return;
                    }
                    if (null != clickListener) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    private TextView getRightTextView(int resourcesID){
        TextView rightText = new TextView(getContext());
        setTextAndAppearance(rightText, resourcesID, R.style.pay_text_13_0086F6);
        rightText.setId(R.id.pay_phone_change_id);
        return rightText;
    }

    /**
     * The string resource is resolved here, so resourcesID must name a string.
     */
    public void setTextAndAppearance(TextView textView,int resourcesID,int styleID) {
        textView.setText(getResources().getString(resourcesID));
        textView.setTextAppearance(getContext(), styleID);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Existing spaces are removed before regrouping. Example: "13812" (5 chars) becomes
            // "138 12", and "13812345" (8 chars) becomes "138 1234 5". Text of three or fewer
            // characters is left unchanged.
            String value=s.toString().replace(" ","");

            if (value.length() > 7) {
                String v1 = value.substring(0, 3) + " ";
                String v2 = v1 + value.substring(3, 7) + " ";
                value=v2 + value.substring(7, value.length());

            } else if (value.length() > 3) {
                value=value.substring(0, 3) + " " + value.substring(3, value.length());
            }

            // Empty text is skipped, so clearing the field is not rewritten.
            if(payEditText!=null&&!TextUtils.isEmpty(value)) {
                 // The watcher detaches itself before setting the text, so its own change does not
                 // call it again. The caret is then moved to the end, even when the edit was made
                 // mid-text.
                 payEditText.getmEditText().removeTextChangedListener(this);
                 payEditText.setEditorText(value);
                 payEditText.setSelection(payEditText.getEditorText().length());
                 payEditText.getmEditText().addTextChangedListener(this);
            }
            }

         @Override
         public void afterTextChanged(Editable s) {

         }
    };

    /**
     * Masks the number, then adds spaces after the 3rd and 7th characters. The second index is 8
     * because the first insert shifted the rest by one. A starred text shorter than 7
     * characters is shown without spaces.
     */
    private String showPhoneNO(String phoneNO) {
        if(TextUtils.isEmpty(phoneNO)){
            return "";
        }
        String tempPhone=EditTextUtil.showStarForPhoneNO(phoneNO);
        if(TextUtils.isEmpty(tempPhone)){
            return "";
        }
        StringBuilder sb=new StringBuilder(tempPhone);
        // Example: an 11-character starred text becomes 3 chars, a space, 4 chars, a space and 4
        // chars, 13 characters in total, which matches the default max length.
        if(sb.length()>=7){
            sb.insert(3," ");
            sb.insert(8," ");
        }
        return sb.toString();
    }

    /**
     * Does nothing when the right text was never created.
     */
    public void setRightTvVisibility(boolean b) {
        if(rightTextView!=null){
            rightTextView.setVisibility(b? VISIBLE:GONE);
        }
    }

    /**
     * The right text is hidden first because it shares the inner layout's right edge with the
     * spinner. The first call also adds an ImageView that runs the loading animation; it has no
     * layout rules, so it sits at the inner layout's top-left. If showProgressVersionB created the
     * bar first, this ImageView is never made and only the bar is shown again.
     */
    public void showProgress() {
        setRightTvVisibility(false);
        if (mProgressBar == null) {
            mProgressBar = (ProgressBar) inflate(getContext(), R.layout.pay_progress_circle, null);
            mParams = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.DP_20), getResources().getDimensionPixelOffset(R.dimen.DP_20));
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mParams.addRule(RelativeLayout.ALIGN_BOTTOM);
            mRelativeLayout.addView(mProgressBar, mParams);

            mDolphinProgress = new ImageView(getContext());
            mAnimation = (AnimationDrawable) getResources().getDrawable(R.anim.common_anim_loading);
            mDolphinProgress.setImageDrawable(mAnimation);
            mAnimation.start();
            mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mRelativeLayout.addView(mDolphinProgress, mParams);
        } else {
            mProgressBar.setVisibility(VISIBLE);
            if (mDolphinProgress != null) {
                mDolphinProgress.setVisibility(VISIBLE);
                mAnimation.start();
            }
        }
    }

    /**
     * Stops the animation and hides both indicators, but does not bring back the right text;
     * callers need setRightTvVisibility(true) for that.
     */
    public void dissmissProgress() {
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
        if (mDolphinProgress != null) {
            mDolphinProgress.setVisibility(GONE);
        }
    }
    /**
     * Switches to a centred 50dp layout with 15dp side padding, a 100dp title and a white
     * background. Right text is restyled only if it already exists, so call setRightText before
     * this method. Each call adds another divider line.
     */
    public void updateLayoutParams() {
        // Unqualified LayoutParams here resolves to the inherited RelativeLayout.LayoutParams,
        // which is why addRule is available on it.
        LayoutParams params = null;
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(50f)));
        this.setPadding(DeviceInfoUtil.getPixelFromDip(15f), 0, DeviceInfoUtil.getPixelFromDip(15f), 0);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(50f));
        mRelativeLayout.setLayoutParams(params);

        mParams = new RelativeLayout.LayoutParams(DeviceInfoUtil.getPixelFromDip(100f), LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTvTitle.setLayoutParams(mParams);
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.pay_phone_title_view_id);
        payEditText.setLayoutParams(params);

        payEditText.getmEditText().setGravity(Gravity.CENTER_VERTICAL);  //垂直居中

        payEditText.setClearIconStyleVersionB(DeviceInfoUtil.getPixelFromDip(36f),
                DeviceInfoUtil.getPixelFromDip(12f),
                PayResourcesUtilKt.getColor(R.color.pay_color_cccccc), false,
                DeviceInfoUtil.getPixelFromDip(42f));

        if (rightTextView != null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = DeviceInfoUtil.getPixelFromDip(5f);
            rightTextView.setPadding(0,0,0,DeviceInfoUtil.getPixelFromDip(2f));
            rightTextView.setGravity(Gravity.CENTER_VERTICAL);
            rightTextView.setLayoutParams(params);
        }
        setBackgroundColor(PayResourcesUtilKt.getColor(R.color.white));
        addDivideLine();
    }

    /**
     * Adds a 1px line at the bottom of this view itself, not the inner layout. Every call adds a
     * new line view.
     */
    public void addDivideLine(){
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        View lineView = new View(getContext());
        params.addRule(ALIGN_PARENT_BOTTOM);
        lineView.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_eeeeee));
        lineView.setLayoutParams(params);
        this.addView(lineView);
    }

    /**
     * Shows only the spinner, vertically centred with a 5dp right margin to match the version B
     * right text, and adds no animated image. If showProgress created the bar first, it keeps that
     * call's bottom-aligned params. dissmissProgress hides the bar in either case.
     */
    public void showProgressVersionB() {
        setRightTvVisibility(false);
        if (mProgressBar == null) {
            mProgressBar = (ProgressBar) inflate(getContext(), R.layout.pay_progress_circle, null);
            mParams = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.DP_20), getResources().getDimensionPixelOffset(R.dimen.DP_20));
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mParams.rightMargin = DeviceInfoUtil.getPixelFromDip(5f);
            mRelativeLayout.addView(mProgressBar, mParams);
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(VISIBLE);
        }
    }
}
