/*
 * A row of page dots for a category's inner pager. initIndicator rebuilds the dots for a page
 * count and highlights the first. playByStartPointToNext moves the highlight when the page
 * changes, and tapping a dot jumps the inner pager to that page. Touches on the row lock the outer
 * category pager until the finger lifts.
 */
package ctrip.android.imkit.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.DensityUtils;

import java.util.ArrayList;

public class EmoIndicatorView extends LinearLayout {
    private Context mContext;
    private ArrayList<ImageView> mImageViews;
    private int pointSize;
    private int marginLeft;
    /**
     * Dot padding and spacing are in dp and are turned into pixels in the constructor. padding is
     * also used unconverted as the spacer size when there is one page.
     */
    private int padding = 6;
    private int marginSize = 5;
    private int pointPadding;
    private EmotionViewPager baseVP;
    private EmotionViewPager innerVP;

    public EmoIndicatorView(Context context) {
        this(context, null);
    }

    public EmoIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        pointSize = getResources().getDimensionPixelSize(R.dimen.imkit_input_emoji_indicator_height);
        marginLeft = DensityUtils.dp2px(context, marginSize);
        pointPadding = DensityUtils.dp2px(context, padding);
    }


    public void initIndicator(int size) {
        removeAllViews();

        // With one page or none, no dots are made and mImageViews stays as it was, so
        // playByStartPointToNext must only be called when dots exist.
        if (size > 1) {
            mImageViews = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(mContext);
                LayoutParams layoutParams = new LayoutParams(pointSize, pointSize);
                // Only dots after the first get a left margin, so the gaps are equal and the
                // centred row stays balanced.
                if (i != 0) {
                    layoutParams.leftMargin = marginLeft;
                }


                imageView.setPadding(pointPadding, pointPadding, pointPadding, pointPadding);

                imageView.setLayoutParams(layoutParams);

                if (i == 0) {
                    imageView.setImageResource(R.drawable.imkit_input_emoji_indicator_select);
                } else {
                    imageView.setImageResource(R.drawable.imkit_input_emoji_indicator_normal);
                }
                mImageViews.add(imageView);
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (innerVP != null) {
                            innerVP.setCurrentItem(position);
                        }
                    }
                });
                addView(imageView);


            }
        } else {
            addView(new View(mContext), new LayoutParams(padding, padding));
        }
        setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (baseVP != null) {
            // Locks the outer pager while a finger is down on the indicator and unlocks it on
            // ACTION_UP, so dragging across the dots does not change category.
            baseVP.setScrollable(event.getAction() == MotionEvent.ACTION_UP);
        }

        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, including the ACTION_UP that
        // unlocks the pager.
        return true;
    }

    public void playByStartPointToNext(int startPosition, int nextPosition) {
        if (startPosition < 0 || nextPosition < 0 || nextPosition == startPosition) {
            startPosition = nextPosition = 0;
        }
        ImageView currentPosition = mImageViews.get(startPosition);
        ImageView nextImageView = mImageViews.get(nextPosition);
        // Both positions must be valid indexes into the dots built by initIndicator.
        nextImageView.setImageResource(R.drawable.imkit_input_emoji_indicator_select);
        currentPosition.setImageResource(R.drawable.imkit_input_emoji_indicator_normal);

    }

    public void setBaseVP(EmotionViewPager baseVP, EmotionViewPager innerVP) {
        this.baseVP = baseVP;
        this.innerVP = innerVP;
    }

    public void setSpecing(int specing) {
        // Affects only dots built by the next initIndicator call.
        this.marginLeft = specing;
    }

}
