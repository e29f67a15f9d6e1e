/*
 * Shows one order-summary row made of a title, an optional tag and optional content, inflated into
 * this RelativeLayout. Each time the layout changes, it checks whether the title text fits on one
 * line. When the title is wider than its view, it tells a listener that the caller can set.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtil;

public class SimpleOrderView extends RelativeLayout {

    /**
     * The three text views are bound once in initViews and stay non-null for the life of this
     * view.
     */
    private TextView mTitle, mTag, mContent;
    private OnTitleOverflowListener onTitleOverflowListener;
    /**
     * The raw title is kept apart from the text view so the overflow check can measure the exact
     * string that was set.
     */
    private String title;

    public SimpleOrderView(Context context) {
        this(context,null);
    }

    public SimpleOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    private void initViews(){
        // Inflating with this view as the parent attaches the row layout directly, so the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_order_summary_item,this);
        mTitle = findViewById(R.id.tv_title);
        mTag = findViewById(R.id.tv_tag);
        mContent = findViewById(R.id.tv_content);
        // The layout listener is added during construction, before any title is set; the
        // empty-title check inside it covers that gap.
        registerListener();



    }

    public void setTitle(String title) {
        this.title = title;
        mTitle.setText(title);
    }

    /**
     * An empty or null tag hides the tag view, and a later non-empty tag makes it visible again.
     */
    public void setTagText(String tagText){
        if (StringUtil.emptyOrNull(tagText)){
            mTag.setVisibility(GONE);
        } else {
            mTag.setVisibility(VISIBLE);
            mTag.setText(tagText);
        }


    }

    public void setContent(String content){
        if (StringUtil.emptyOrNull(content)){
            mContent.setVisibility(GONE);
        } else {
            mContent.setVisibility(VISIBLE);
            mContent.setText(content);
        }
    }

    /**
     * The real text view is returned, so callers can restyle it, as the controller does when it
     * sets the text size.
     */
    public TextView getTitleView(){
        return mTitle;
    }

    public interface OnTitleOverflowListener{
        void onTitleOverflow();
    }

    public void setOnTitleOverflowListener(OnTitleOverflowListener listener){
        this.onTitleOverflowListener = listener;
    }




    private void registerListener(){
        // This listener stays on the view tree, so the check repeats on every global layout pass,
        // including after the text size changes.
        mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (StringUtil.emptyOrNull(title)){
                    return;
                }
                // This measures the title as one line in the current paint. For example, text 320
                // px wide in a 280 px view counts as overflow, while before layout the width is 0,
                // so any non-empty title counts as overflow.
                float textWidth = mTitle.getPaint().measureText(title);
                float mTileViewWidth = mTitle.getWidth();
                if (textWidth > mTileViewWidth){
                    if (onTitleOverflowListener != null){
                        onTitleOverflowListener.onTitleOverflow();
                    }

                }

            }
        });
    }
}
