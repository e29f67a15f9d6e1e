/*
 * Shows an empty-state placeholder with a picture, message text and optional retry button, in a
 * vertical or a horizontal arrangement that are inflated together from one layout. The constructor
 * reads XML attributes, inflates and wires the children, then applies the type, text, button text
 * and background in that order, since button visibility reads the type set first. The type decides
 * which arrangement is visible and which picture it shows; the message goes to both text views,
 * and one substring of it can be made tappable. Showing a type and tapping a retry button each
 * send a trace event carrying a type string.
 */
package ctrip.android.basebusiness.ui.vacantstate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.basebusiness.ui.button.CtripButton;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripVacantStateView extends LinearLayout {
    private View horizontal_rootView;
    private CtripButton horizontal_retryButton;
    private ImageView horizontal_imgView;
    private TextView horizontal_textView;
    private View vertical_rootView;
    private CtripButton vertical_retryButton;
    private ImageView vertical_imgView;
    private TextView vertical_textView;
    private View rootView;
    /**
     * Defaults used when no attributes are given; initFromAttributes overwrites them with XML
     * values.
     */
    private VacantStateViewType currentVacantStateViewType = VacantStateViewType.NO_RESULT;
    private int background = Color.WHITE;
    private String showText = "";
    private String buttonText = "";
    /**
     * Substring of showText to render as a link; empty means no link.
     */
    private String clickText = "";
    private OnVacantStateViewClickListener retryBtClickListener;
    private OnVacantStateViewClickListener textClickListener;

    public CtripVacantStateView(Context context) {
        this(context, null);
    }

    public CtripVacantStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
        setupChildView();
        setupCtripVacantStateView(currentVacantStateViewType);
        setText(showText);
        setRetryButtonText(buttonText);
        setVacantStateViewBackground(background);
    }

    /**
     * Without attrs the field defaults stay. getString returns null for an absent attribute, so
     * showText and buttonText may become null here; setText and setRetryButtonText later turn null
     * into an empty string. A missing type attribute is read as 0 before conversion.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CtripVacantStateView);
            showText = a.getString(R.styleable.CtripVacantStateView_showtext);
            buttonText = a.getString(R.styleable.CtripVacantStateView_buttontext);
            int type = a.getInt(R.styleable.CtripVacantStateView_vacantViewType, 0);
            background = a.getColor(R.styleable.CtripVacantStateView_rootbackground, Color.WHITE);
            currentVacantStateViewType = VacantStateViewType.fromOrdinal(type);
            // recycle hands the TypedArray back to the system, so it must not be read after this
            // line.
            a.recycle();
        }
    }

    private void setupChildView() {
        //用LayoutInflater的inflate()方法，将layout文件夹里面的xml文件转化为对应的View控件
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_ctrip_vacant_state_view, this, true);
        //通过inflate()方法加载的View视图，可以通过findViewById()方法，获得应用在该视图中的子视图的引用。
        rootView = view.findViewById(R.id.vacant_root_layout);

        vertical_rootView = view.findViewById(R.id.vacant_vertical_root_view);
        horizontal_rootView = view.findViewById(R.id.vacant_horizontal_root_view);

        vertical_imgView = view.findViewById(R.id.vacant_vertical_imageView);
        vertical_textView = view.findViewById(R.id.vacant_vertical_textView);
        vertical_retryButton = view.findViewById(R.id.vacant_vertical_retry_button);
        // clickListener is a field initializer, which Java runs before the constructor body, so it
        // is already set here; both buttons share it and tell themselves apart by view id.
        vertical_retryButton.setOnClickListener(clickListener);

        horizontal_imgView = view.findViewById(R.id.vacant_horizontal_imageView);
        horizontal_textView = view.findViewById(R.id.vacant_horizontal_textView);
        horizontal_retryButton = view.findViewById(R.id.vacant_horizontal_retry_button);
        horizontal_retryButton.setOnClickListener(clickListener);

        // The spacer above the vertical arrangement is a quarter of the screen height: a 2000 px
        // tall screen gives 500 px. The cast assumes the spacer's parent is a LinearLayout.
        View holderView = view.findViewById(R.id.vacant_vertical_holderview);
        LinearLayout.LayoutParams holdParams = (LayoutParams) holderView.getLayoutParams();
        holdParams.height = (int) (DeviceUtil.getScreenHeight() * 0.25);
        holderView.setLayoutParams(holdParams);
    }

    /**
     * Stores the type, shows one arrangement and hides the other, then picks the picture. Each
     * call also logs a trace with the type string, including the call made by the constructor.
     */
    public void setupCtripVacantStateView(VacantStateViewType vacantStateViewType) {
        currentVacantStateViewType = vacantStateViewType;
        String type     = "";
        switch (vacantStateViewType) {
            case NO_NETWORK:
            case ERROR:
            case NO_RESULT:
                vertical_rootView.setVisibility(VISIBLE);
                horizontal_rootView.setVisibility(GONE);
                // Nested conditional: NO_NETWORK and ERROR get their own pictures, and NO_RESULT
                // falls through to the last branch.
                vertical_imgView.setImageResource(vacantStateViewType == VacantStateViewType.NO_NETWORK ?
                        R.drawable.common_vacant_state_nonetwork : vacantStateViewType == VacantStateViewType.ERROR ?
                        R.drawable.common_vacant_state_error : R.drawable.common_vacant_state_noresult);
                type     = vacantStateViewType == VacantStateViewType.NO_NETWORK ?
                   "nonetwork" :  vacantStateViewType == VacantStateViewType.ERROR ? "error" :  "noresult";
                break;
            case NO_RESULT_HORIZONTAL:
            case ERROR_HORIZONTAL:
                vertical_rootView.setVisibility(GONE);
                horizontal_rootView.setVisibility(VISIBLE);
                horizontal_imgView.setImageResource(vacantStateViewType == VacantStateViewType.NO_RESULT_HORIZONTAL
                        ? R.drawable.common_vacant_state_noresult : R.drawable.common_vacant_state_error);
                // The horizontal text is re-centered on every switch to a horizontal type.
                LayoutParams textLayoutParams = (LayoutParams) horizontal_textView.getLayoutParams();
                textLayoutParams.gravity = Gravity.CENTER;
                horizontal_textView.setLayoutParams(textLayoutParams);
                type = vacantStateViewType == VacantStateViewType.NO_RESULT_HORIZONTAL ? "noresult_horizontal" : "error_horizontal";
                break;
            // Any other type changes no visibility or picture and logs an empty type string.
            default:
                break;
        }
        Map<String,String> params = new HashMap<>();
        params.put("type",type);
        LogUtil.logTrace("o_platform_empty_state_call",params);

    }

    /**
     * Stores the text, with null becoming empty. It builds a spanned copy with the link when
     * clickText is found, or a plain one otherwise, and writes it to both text views so switching
     * arrangement needs no new call. LinkMovementMethod is what lets a ClickableSpan receive taps.
     */
    public void setText(CharSequence text) {
        this.showText = text != null ? text.toString() : "";
        SpannableStringBuilder builder = formatClickText();
        if(builder == null){
            builder = new SpannableStringBuilder(showText);
        }
        horizontal_textView.setText(builder);
        horizontal_textView.setMovementMethod(LinkMovementMethod.getInstance());
        vertical_textView.setText(builder);
        vertical_textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setClickText(String clickText) {
        setClickText(clickText,null);
    }

    /**
     * The listener is stored even when nothing is re-rendered; the span reads textClickListener
     * only at tap time, so a later listener takes effect without rebuilding the text.
     */
    public void setClickText(String clickText,OnVacantStateViewClickListener clickListener) {
        this.clickText = clickText != null ? clickText : "";
        textClickListener = clickListener;
        // Re-renders only when clickText occurs in showText, e.g. showText "No data, refresh" with
        // clickText "refresh"; otherwise the views are left unchanged.
        if(!TextUtils.isEmpty(showText) && !TextUtils.isEmpty(this.clickText) && showText.indexOf(this.clickText) != -1){
            setText(showText);
        }
    }


    /**
     * Returns null unless both strings are non-empty and clickText occurs in showText; setText
     * then falls back to plain text.
     */
    private SpannableStringBuilder formatClickText(){
        SpannableStringBuilder spannableString = null;
        if(!TextUtils.isEmpty(showText) && !TextUtils.isEmpty(clickText) && showText.indexOf(clickText) != -1){
            spannableString = new SpannableStringBuilder(showText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if(textClickListener != null){
                        textClickListener.onClick();
                    }
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Fixed link color with no underline, replacing the default link styling.
                    ds.setColor(Color.parseColor("#0086F6"));
                    ds.setUnderlineText(false);
                }
            };
            // The span covers only the first occurrence of clickText. For "Load failed, tap to
            // retry" with clickText "tap", it covers 13 to 16.
            int clickStart = showText.indexOf(clickText);
            spannableString.setSpan(clickableSpan, clickStart, clickStart + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public String getClickText() {
        return clickText;
    }
    public String getShowText() {
        return showText;
    }

    /**
     * Null or empty text hides both buttons. Otherwise only the button of the current arrangement
     * is shown and labeled, judged by the type at call time; the other button's visibility is not
     * touched.
     */
    public void setRetryButtonText(String text) {
        buttonText = TextUtils.isEmpty(text) ? "" : text;
        if(TextUtils.isEmpty(buttonText)){
            horizontal_retryButton.setVisibility(GONE);
            vertical_retryButton.setVisibility(GONE);
        }else{
            if(currentVacantStateViewType == VacantStateViewType.NO_RESULT_HORIZONTAL
                    || currentVacantStateViewType == VacantStateViewType.ERROR_HORIZONTAL){
                horizontal_retryButton.setVisibility(VISIBLE);
                horizontal_retryButton.setText(buttonText);
            }else{
                vertical_retryButton.setVisibility(VISIBLE);
                vertical_retryButton.setText(buttonText);
            }
        }
    }

    /**
     * rootView is assigned in setupChildView, which the constructor runs before this.
     */
    public void setVacantStateViewBackground(int color) {
        if(rootView != null){
            rootView.setBackgroundColor(formatColor(color));
        }
    }

    // Only white is kept as is; any other color falls back to the default light gray
    private int formatColor(int color){
        return color == Color.WHITE ? Color.WHITE : Color.parseColor("#F8F8F8");
    }

    /**
     * A null argument is ignored, so the earlier listener stays in place.
     */
    public void setRetryButtonClickListener(OnVacantStateViewClickListener retryBtClickListener) {
        if(retryBtClickListener != null){
            this.retryBtClickListener = retryBtClickListener;
        }
    }


    public interface OnVacantStateViewClickListener{
        void onClick();
    }

    /**
     * Shared by both retry buttons. The logged type comes from the button id plus the current
     * type: the vertical button with a horizontal type logs an empty string, and the horizontal
     * button logs error_horizontal for every type other than NO_RESULT_HORIZONTAL.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String type     = "";
            if(R.id.vacant_vertical_retry_button == v.getId()){
                type = currentVacantStateViewType == VacantStateViewType.NO_NETWORK ?
                        "nonetwork" :  currentVacantStateViewType == VacantStateViewType.ERROR ? "error" :
                        currentVacantStateViewType == VacantStateViewType.NO_RESULT ? "noresult" : "";
            }else if(R.id.vacant_horizontal_retry_button == v.getId()){
                type = currentVacantStateViewType == VacantStateViewType.NO_RESULT_HORIZONTAL
                        ? "noresult_horizontal" : "error_horizontal";
            }
            // The caller's listener runs before the trace is logged.
            if(retryBtClickListener != null){
                retryBtClickListener.onClick();
            }

            Map<String,String> params = new HashMap<>();
            params.put("type",type);
            LogUtil.logTrace("c_platform_empty_state_retry",params);
        }
    };
}
