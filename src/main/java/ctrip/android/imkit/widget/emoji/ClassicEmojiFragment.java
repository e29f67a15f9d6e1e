/*
 * Fills the base emoji fragment with the classic emoji set. The list in EmoUtils.classicEmotion is
 * split into pages of ITEMS_PAGE_COUNT items; each page becomes a GridView, and the grids go into
 * the inner pager through EmotionPagerAdapter. The data has to be counted before the grids are
 * built, because initClassicGVAndVP loops over totalPages. A tap sends the item to
 * onEmojiEditListener as input or as a delete. A long press locks scrolling of both pagers and
 * shows a preview popup.
 */
package ctrip.android.imkit.widget.emoji;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassicEmojiFragment extends BaseEmoFragment<ClassicEmojiItemInfo> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call inflates the layout and finds the pager and indicator that the steps below
        // use.
        super.onCreateView(inflater, container, savedInstanceState);
        ITEMS_PAGE_COUNT = 21;
        ITEMS_NUM_ROW = 7;
        ITEMS_PAGE_ROW = 3;
        initClassicData();
        initClassicGVAndVP();
        return rootView;
    }

    private void initDataAndVP() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initClassicData();
                initClassicGVAndVP();
            }
        });
    }

    protected GridView createEmojiGridView(final List<ClassicEmojiItemInfo> emojis, int gridviewWidth, int pageIntervalMargin, int gridviewHeight, int indicatorHeight) {
        GridView gridView = new GridView(getActivity());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(ITEMS_NUM_ROW);
        // The height left after the indicator is split into ITEMS_PAGE_ROW + 1 equal gaps, used as
        // top and bottom padding and as row spacing. For example, 300 px height and 240 px
        // indicator height give (300 - 240) / 4 = 15 px per gap.
        int gridViewVerticalMargin = (gridviewHeight - indicatorHeight) / (ITEMS_PAGE_ROW + 1);
        gridView.setPadding(pageIntervalMargin, gridViewVerticalMargin, pageIntervalMargin, gridViewVerticalMargin);
        gridView.setHorizontalSpacing(pageIntervalMargin);
        gridView.setVerticalSpacing(gridViewVerticalMargin);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(gridviewWidth, gridviewHeight);
        gridView.setLayoutParams(layoutParams);

        ClassicEmojiAdapter adapter = new ClassicEmojiAdapter(getContext());
        adapter.updateEmojis(emojis);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // emojis is this page's sublist, so position is an index within the page.
                ClassicEmojiItemInfo info = emojis.get(position);
                if (info.getCode() == -1) {
                    if (onEmojiEditListener != null) {
                        onEmojiEditListener.onDeleteClicked();
                    }

                } else if (onEmojiEditListener != null) {
                    onEmojiEditListener.onEmojiInput(info);
                }
            }

        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                ClassicEmojiItemInfo info = emojis.get(position);
                // The delete entry gets no preview, but returning true still consumes its long
                // press, so no click follows.
                if (info.getCode() != -1) {
                    // Both pagers are locked so that a finger moving during the preview does not
                    // swipe pages.
                    emotionViewPager.setScrollable(false);
                    if (baseVP != null) {
                        baseVP.setScrollable(false);
                    }
                    view.setSelected(true);
                    EmoPopupManager.instance().showClassicEmojiPop(view, info);
                }

                return true;
            }
        });

        return gridView;
    }

    protected void initClassicData() {
        classicEmojiData = EmoUtils.classicEmotion;

        totalClassicItems = classicEmojiData.size();
        // Ceiling division. For example, 45 items give 45 / 21 = 2 full pages, plus 1 for the
        // remaining 3 items, so 3 pages. Because the result is added to totalPages, a second call
        // would double the count.
        totalPages += (totalClassicItems / ITEMS_PAGE_COUNT);
        totalPages += (totalClassicItems % ITEMS_PAGE_COUNT == 0 ? 0 : 1);
    }

    protected void initClassicGVAndVP() {

        int screenWidth = DensityUtils.getScreenWidth();
        int viewPagerHeight = getResources().getDimensionPixelSize(R.dimen.imkit_input_emoji_layout_total_height);
        int interval = DensityUtils.dp2px(getActivity(), 8);
        int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.imkit_input_classic_emoji_height) * ITEMS_PAGE_ROW;
        List<GridView> datas = new ArrayList<>();
        for (int i = 0; i < totalPages; i++) {
            int startPosition = i * ITEMS_PAGE_COUNT;
            // Clamps the last page. With 45 items, page 2 runs from 42 to 45 and holds 3 items.
            int endPosition = startPosition + ITEMS_PAGE_COUNT > totalClassicItems ? totalClassicItems : startPosition + ITEMS_PAGE_COUNT;
            // subList is a view over the shared classic list, so each page's grid and click
            // handlers read from that list directly.
            List<ClassicEmojiItemInfo> pageItems = classicEmojiData.subList(startPosition, endPosition);
            GridView gridView = createEmojiGridView(pageItems, screenWidth, interval, viewPagerHeight, indicatorHeight);
            datas.add(gridView);
        }

        EmotionPagerAdapter pagerAdapter = new EmotionPagerAdapter(datas);
        // One dot per page. With a single page the indicator shows only a small spacer.
        emotionIndicator.initIndicator(datas.size());
        emotionPagerAdapter = pagerAdapter;
        emotionViewPager.setAdapter(pagerAdapter);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, viewPagerHeight);
        emotionViewPager.setLayoutParams(layoutParams);
    }

    protected void initGifData() {
        gifEmotionData = EmoUtils.youyouEmotion;
        totalGifItems = gifEmotionData.size();
        totalPages += (totalGifItems / ITEMS_PAGE_COUNT);
        totalPages += (totalGifItems % ITEMS_PAGE_COUNT == 0 ? 0 : 1);
    }
}
