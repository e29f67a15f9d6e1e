/*
 * Base fragment for one emoji category. onCreateView inflates a layout holding an inner
 * EmotionViewPager and an EmoIndicatorView, gives the indicator both the inner pager and the outer
 * category pager, and then attaches the page listener. Subclasses call super.onCreateView, then
 * fill the paging fields and build the pages. The outer pager from setBaseVP is shared: long
 * presses lock it, and any scroll state change here unlocks it. setBaseVP has to come before
 * onCreateView, because initView passes the baseVP value of that moment to the indicator.
 */
package ctrip.android.imkit.widget.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.imkit.R;

import java.util.List;

public class BaseEmoFragment<T> extends Fragment {
    /**
     * Items per page. The default of 21 equals ITEMS_NUM_ROW times ITEMS_PAGE_ROW, that is 7
     * columns by 3 rows.
     */
    protected int ITEMS_PAGE_COUNT = 21;
    protected int ITEMS_NUM_ROW = 7;
    protected int ITEMS_PAGE_ROW = 3;
    protected View rootView;
    protected EmotionViewPager emotionViewPager;
    protected EmotionViewPager baseVP;
    protected EmoLayout.OnEmojiEditListener onEmojiEditListener;
    protected EmotionPagerAdapter emotionPagerAdapter;
    protected EmoIndicatorView emotionIndicator;
    protected List<GifEmotionItemInfo> gifEmotionData;
    protected List<ClassicEmojiItemInfo> classicEmojiData;

    protected int totalClassicItems;
    protected int totalGifItems;
    /**
     * Subclasses add to this with +=, so it starts at zero and holds the right count only if it is
     * computed once.
     */
    protected int totalPages;

    protected void initListener() {
        emotionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 to match the indicator, which highlights dot 0 when it is built.
            int lastPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (baseVP != null) {
                    baseVP.setScrollable(true);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Moves the dot highlight from the previous page to the new one.
                emotionIndicator.playByStartPointToNext(lastPosition, position);
                lastPosition = position;

            }
        });

    }

    protected void initView(View view) {
        emotionViewPager = (EmotionViewPager) view.findViewById(R.id.vp_chat_emoji_layout);
        emotionIndicator = (EmoIndicatorView) view.findViewById(R.id.chat_emoji_indicator);
        emotionIndicator.setBaseVP(baseVP, emotionViewPager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.imkit_eomji_fragment, container, false);
        initView(rootView);
        initListener();
        return rootView;
    }


    public void setBaseVP(EmotionViewPager baseVP) {
        this.baseVP = baseVP;
    }

    /**
     * Used when the outer pager swipes into this category: true opens the first page, false opens
     * the last.
     */
    public void setCurrentPage(boolean isToFirst) {
        if (isToFirst) {
            emotionViewPager.setCurrentItem(0, false);
        } else {
            emotionViewPager.setCurrentItem(totalPages - 1, false);
        }
    }

    public void setOnEmojiEditListener(EmoLayout.OnEmojiEditListener onEmojiEditListener) {
        this.onEmojiEditListener = onEmojiEditListener;
    }
}
