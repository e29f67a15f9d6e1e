/*
 * Accumulates a tip line as a sequence of styled text pieces, clickable pieces and inline images
 * in one spannable buffer, and shows it only when asked. Every addText overload funnels into the
 * four-argument version, which appends the text and attaches a click span and/or an appearance
 * span over exactly that range. insertImage appends a placeholder string and covers it with an
 * image span. Callers chain additions, then call showText to push the buffer into the view;
 * cleanText empties both the buffer and the displayed text.
 */
package ctrip.android.pay.foundation.view.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.view.MiddleImageSpan;
import ctrip.android.pay.foundation.view.TextShiftAppearanceSpan;

/**
 * 支付component
 */

public class PayTipsView extends TextView {

    /**
     * Each inserted image occupies this many characters in the buffer, and its span is sized from
     * the placeholder's length.
     */
    public static final String PLACE_HOLDER = "[IMAGE]";
    private SpannableStringBuilder mSpanBuilder = null;

    public PayTipsView(Context context) {
        super(context);
        initData();
        initViews();
    }

    public PayTipsView(Context context, AttributeSet attrs){
        super(context, attrs);
        initData();
        initViews();
    }

    public PayTipsView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initData();
        initViews();
    }

    //初始化数据
    private void initData(){
        mSpanBuilder = new SpannableStringBuilder();
        mSpanBuilder.clear();
    }

    //初始化view
    private void initViews(){
        // A highlight color of 0 is fully transparent, so tapping a clickable piece draws no tint
        // behind it.
        setHighlightColor(0);
        setGravity(Gravity.BOTTOM);
    }

    /**
     * 添加正常样式文字
     * @param notice
     * @return
     */
    public PayTipsView addText(String notice){
        addText(notice, R.style.pay_tips_view_normal_txt, null);
        return this;
    }

    /**
     * 添加正常和高亮样式文字
     * @param notice
     * @param style
     * @return
     */
    public PayTipsView addText(String notice, int style){
        addText(notice, style, null);
        return this;
    }

    /**
     * 添加正常和高亮样式文字
     * @param notice
     * @param style
     * @return
     */
    public PayTipsView addText(String notice, int style, int textShift){
        addText(notice, style, textShift, null);
        return this;
    }

    /**
     * 添加超链样式文字
     * @param notice
     * @param listener
     * @return
     */
    public PayTipsView addText(String notice, View.OnClickListener listener){
        addText(notice, R.style.pay_tips_view_highlight_txt, listener);
        return this;
    }

    /**
     * 添加正常和高亮样式文字
     * @param notice
     * @param style
     * @return
     */
    public PayTipsView addText(String notice, int style, View.OnClickListener listener){
        addText(notice, style, 0, listener);
        return this;
    }

    /**
     * 添加正常和高亮样式文字
     * @param notice
     * @param style
     * @return
     */
    public PayTipsView addText(String notice, int style, int textShift, View.OnClickListener listener){
        // Null or empty text adds nothing and leaves the movement method untouched.
        if(TextUtils.isEmpty(notice)) {
            return this;
        }
        // Spans use the buffer's length before the append, e.g. a buffer of 5 chars plus "abc"
        // gives the range 5..8.
        int start = mSpanBuilder.length();
        int end = start + notice.length();

        mSpanBuilder.append(notice);
        if(listener != null){
            // Click spans only get touch events once this movement method is set; it is set the
            // first time a listener is given and is not reset by cleanText.
            setMovementMethod(LinkMovementMethod.getInstance());
            mSpanBuilder.setSpan(new NoLineClickSpan(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A style of 0 means no appearance span, which is what the listener-only path gets when
        // called with 0.
        if(style > 0){
            TextShiftAppearanceSpan appearanceSpan = new TextShiftAppearanceSpan(getContext(), style);
            appearanceSpan.setTextShift(textShift);
            mSpanBuilder.setSpan(appearanceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * 插入图片
     * @param res
     * @return
     */
    public PayTipsView insertImage(int res){
        mSpanBuilder.append(PLACE_HOLDER);
        MiddleImageSpan imageSpan = new MiddleImageSpan(getContext(), res, -100);
        imageSpan.setAvoidSuperChangeFontMetrics(true);
        int end = mSpanBuilder.length();
        // The span covers exactly the placeholder characters just appended at the end of the
        // buffer.
        mSpanBuilder.setSpan(imageSpan, end - PLACE_HOLDER.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * 清空内容
     */
    public void cleanText(){
        // Both must be reset: clearing only the buffer would leave the old text visible until the
        // next showText.
        mSpanBuilder.clear();
        setText("");
    }

    /**
     * 刷新显示
     */
    public void showText(){
        // Additions made after this call are not on screen until it is called again.
        setText(mSpanBuilder);
    }
}
