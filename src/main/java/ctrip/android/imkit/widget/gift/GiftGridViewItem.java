/*
 * A single gift cell: it shows the gift's image, name and cost (or the free label), and draws a
 * highlight frame behind the image when the gift is selected. It keeps the gift's id and cost so
 * getGiftId and getGiftScore can report them later.
 */
package ctrip.android.imkit.widget.gift;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imlib.sdk.implus.ai.GiftInfo;

public class GiftGridViewItem extends LinearLayout {

    private long giftId = 0;
    private int giftScore = 0;
    private View imageLayout;
    private ImageView imageView;
    private TextView title;
    private TextView subTitle;

    public GiftGridViewItem(Context context) {
        super(context);
    }

    public GiftGridViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGridViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getGiftId() {
        return giftId;
    }

    public int getGiftScore() {
        return giftScore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageLayout = findViewById(R.id.gift_image_layout);
        imageView = findViewById(R.id.gift_image);
        title = findViewById(R.id.gift_title);
        subTitle = findViewById(R.id.gift_subtitle);
    }

    /**
     * Call this after inflation, because it writes to the views found in onFinishInflate.
     */
    public void setGift(GiftInfo gift, int chosedGiftIndex, boolean isChosed) {
        this.giftId = gift.giftId;
        this.giftScore = gift.giftScore;
        IMImageLoaderUtil.displayCommonImg(gift.giftUrl, imageView);
        title.setText(gift.giftName);
        subTitle.setText(gift.giftScore == 0 ? "免费" : gift.giftScore + "");
        if (isChosed) {
            imageLayout.setBackgroundResource(R.drawable.chat_gift_chosed_square);
        } else {
            // Clearing the background removes any frame left from an earlier bind when this view
            // is reused for an unselected gift.
            imageLayout.setBackgroundResource(0);
        }
    }

}
