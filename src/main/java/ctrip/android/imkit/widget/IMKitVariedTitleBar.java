/*
 * A title bar that changes appearance as content scrolls. The caller forwards each scroll offset
 * to onChange, which turns it into a fraction of mTotalDistance. From that fraction it blends the
 * background color, the divider alpha, and the back icon and title colors. Colors, distance and
 * title come from XML attributes, and the child views are inflated once in the constructor. Taps
 * on the back icon or the title go to an optional OnTitleClickListener.
 */
package ctrip.android.imkit.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;

/**
 * 可渐变title
 */
public class IMKitVariedTitleBar extends RelativeLayout implements View.OnClickListener{

    /**
     * Scroll distance in pixels over which the change completes; zero disables onChange and shows
     * endColor immediately.
     */
    private float mTotalDistance;

    private View titleLayout;

    private ImageView ivBack;

    private TextView tvTitle;

    private View vDivider;

    private OnTitleClickListener titleClickListener;

    /**
     * Set once a scroll has reached the distance, so further offsets past it skip redundant
     * repaints.
     */
    private boolean reachEnd;

    /**
     * 0xffffff has zero alpha, so by default the background starts fully transparent.
     */
    private int startColor = 0xffffff;

    private int endColor = 0xffffffff;

    private int elementStartColor = 0xffffffff;

    private int elementEndColor = 0xff333333;

    private String titleText;

    @ColorInt
    private int calculateBackground(float fraction) {
        // Interpolates each ARGB channel linearly: fraction 0 gives startColor and 1 gives
        // endColor.
        return (int)new ArgbEvaluator().evaluate(fraction, startColor, endColor);
    }

    public IMKitVariedTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if(attrs != null){
            TypedArray data = context.obtainStyledAttributes(attrs, R.styleable.IMVariedTitle);
            // attribute indices: total distance, bg start/end color, element start/end color, title text
            mTotalDistance = data.getDimension(0, mTotalDistance);
            startColor = data.getColor(1, startColor);
            endColor = data.getColor(2, endColor);
            elementStartColor = data.getColor(3, elementStartColor);
            elementEndColor = data.getColor(4, elementEndColor);
            titleText = data.getString(5);
            data.recycle();
        }
        initChildViews(context);
    }

    private void initChildViews(Context context){


        titleLayout = LayoutInflater.from(context).inflate(R.layout.imkit_varied_title_bar, this, true);

        ivBack = titleLayout.findViewById(R.id.title_back);

        tvTitle = titleLayout.findViewById(R.id.title_text);

        vDivider = titleLayout.findViewById(R.id.title_bottom_divider);

        ivBack.setOnClickListener(this);

        tvTitle.setOnClickListener(this);

        // With no distance there is no transition, so the final background is shown directly.
        titleLayout.setBackgroundColor(mTotalDistance == 0 ? endColor : startColor);

        ivBack.setColorFilter(elementStartColor, PorterDuff.Mode.SRC_ATOP);

        tvTitle.setText(titleText);
        tvTitle.setTextColor(elementStartColor);

        vDivider.setAlpha(0);
    }

    public void onChange(int scrollY){
        // Skipped when the distance is zero, or when the offset is past the end and the end state
        // is already drawn. An offset exactly equal to the distance is still processed.
        if(mTotalDistance != 0 && !(scrollY > mTotalDistance && reachEnd)){
            // 获取变化百分比
            float per = Math.min(scrollY / mTotalDistance, 1);

            // Cleared again when the offset falls below the distance, so scrolling back animates
            // in reverse.
            reachEnd = scrollY >= mTotalDistance;

            titleLayout.setBackgroundColor(calculateBackground(per));

            vDivider.setAlpha(per);

            // Elements fade out over the first half and fade back in over the second half in the
            // end color, so the color swap happens while they are invisible. Alpha is 0.5 at 0.25,
            // 0 at 0.5, and 0.5 again at 0.75.
            if(per <= .5){

                ivBack.setAlpha(1 - 2 * per);
                tvTitle.setAlpha(1 - 2 * per);
                tvTitle.setTextColor(elementStartColor);
                ivBack.setColorFilter(elementStartColor, PorterDuff.Mode.SRC_ATOP);


            }else {

                ivBack.setAlpha(2 * per - 1);
                tvTitle.setAlpha(2 * per - 1);
                tvTitle.setTextColor(elementEndColor);
                ivBack.setColorFilter(elementEndColor, PorterDuff.Mode.SRC_ATOP);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set.
        if(titleClickListener != null){
            int id = v.getId();
            if(id == R.id.title_back){
                titleClickListener.onBackClick();
            }else if(id == R.id.title_text){
                titleClickListener.onTitleTextClick();
            }
        }
    }

    /**
     * 设置标题点击回调接口
     */
    public void setOnTitleClickListener(OnTitleClickListener listener){
        this.titleClickListener = listener;
    }

    /**
     * Replaces the title read from the XML attribute.
     */
    public void setTitleText(String title){
        if(tvTitle != null){
            tvTitle.setText(title);
        }
    }

    /**
     * 标题点击控制
     */
    public interface OnTitleClickListener{
        void onBackClick();
        void onTitleTextClick();
    }

}
