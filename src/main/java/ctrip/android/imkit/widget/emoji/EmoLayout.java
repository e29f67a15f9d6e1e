/*
 * Hosts the emoji panel: an outer pager with one fragment per emoji category, plus a horizontal
 * row of category icons. initView builds the fragments, the icon list and both adapters, and links
 * them so that tapping an icon switches the pager and swiping the pager moves the icon highlight.
 * changeFragment keeps currentCategory and the isSelected flags in indicatorData in step.
 * setOnEmojiEditListener has to be called before initView, because each fragment receives the
 * listener when it is created.
 */
package ctrip.android.imkit.widget.emoji;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.imkit.R;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择布局
 */
public class EmoLayout extends LinearLayout {
    /**
     * Index of the selected category, used both in emotionFragments and in indicatorData.
     */
    private int currentCategory = 0;

    private RecyclerView categoryIndicatorRV;
    private CategoryIndicatorAdapter categoryIndicatorAdapter;
    private EmotionViewPager emoFragmentViewPager;
    private List<BaseEmoFragment> emotionFragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnEmojiEditListener onEmojiEditListener;
    private List<CategoryIndicatorModel> indicatorData;
    /**
     * When false, only the classic category is created.
     */
    private boolean needEmotion = true;

    public EmoLayout(Context context) {
        super(context);
    }

    public EmoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(FragmentManager fragmentManager, RecyclerView categoryIndicatorRV, EmotionViewPager emoFragmentViewPager, boolean needEmotion) {
        this.categoryIndicatorRV = categoryIndicatorRV;
        this.emoFragmentViewPager = emoFragmentViewPager;
        this.fragmentManager = fragmentManager;
        this.needEmotion = needEmotion;
        // The fragments have to exist first, because makeIndicator makes one icon per fragment.
        replaceFragment();
        indicatorData = makeIndicator();
        this.categoryIndicatorAdapter = new CategoryIndicatorAdapter(getContext(), indicatorData);
        this.categoryIndicatorRV.setHasFixedSize(true);
        this.categoryIndicatorRV.setAdapter(categoryIndicatorAdapter);
        this.categoryIndicatorRV.setLayoutManager(new FixedLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        this.categoryIndicatorAdapter.setOnClickItemListener(new CategoryIndicatorAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View view, int position, List<CategoryIndicatorModel> mdatas) {
                // false makes changeFragment move the pager itself. The pager's onPageSelected
                // then calls changeFragment with true, but currentCategory already equals the
                // target by then, so no inner page is reset.
                changeFragment(false, position);
            }

            @Override
            public void onItemLongClick(View view, int position, List<CategoryIndicatorModel> mdatas) {
            }
        });

        this.emoFragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeFragment(true, position);
            }
        });
    }

    private void changeFragment(boolean isTriggerByPager, int to) {
        int from = currentCategory;
        // Clears the old icon and marks the new one, then notifies only those two rows so only
        // they rebind.
        indicatorData.get(from).isSelected = false;
        currentCategory = to;
        indicatorData.get(currentCategory).isSelected = true;
        categoryIndicatorAdapter.notifyItemChanged(from);
        categoryIndicatorAdapter.notifyItemChanged(currentCategory);
        // A tap moves the pager directly. A swipe has already moved it, so the new category opens
        // on the side nearest the previous one: going from 0 to 1 opens its first page, and going
        // back opens its last.
        if (!isTriggerByPager) {
            emoFragmentViewPager.setCurrentItem(to, false);
        } else {
            if (to > from) {
                emotionFragments.get(to).setCurrentPage(true);
            } else if (to < from) {
                emotionFragments.get(to).setCurrentPage(false);
            }
        }
    }

    private List<CategoryIndicatorModel> makeIndicator() {
        List<CategoryIndicatorModel> datas = new ArrayList<>();
        for (int i = 0; i < emotionFragments.size(); i++) {
            CategoryIndicatorModel categoryIndicatorModel = new CategoryIndicatorModel();
            // The first icon is the classic set. Every later category uses the same other icon,
            // and its flag has the index appended.
            if (i == 0) {
                categoryIndicatorModel.icon = getResources().getDrawable(R.drawable.imkit_emoji_indicator_classic);
                categoryIndicatorModel.flag = "经典笑脸";
            } else {
                categoryIndicatorModel.icon = getResources().getDrawable(R.drawable.imkit_emoji_indicator_youyou);
                categoryIndicatorModel.flag = "其他笑脸" + i;
            }

            // Sets the starting highlight from currentCategory so it matches the selection.
            categoryIndicatorModel.isSelected = i == currentCategory;
            datas.add(categoryIndicatorModel);
        }
        return datas;
    }

    public interface OnEmojiEditListener {
        void onEmojiInput(ClassicEmojiItemInfo codeAndInfo);

        void onDeleteClicked();
    }

    private void replaceFragment() {
        BaseEmoFragment classicEmojiFragment = new ClassicEmojiFragment();
        // Passes the listener as it is now; a listener set later never reaches this fragment.
        classicEmojiFragment.setOnEmojiEditListener(this.onEmojiEditListener);
        // Each fragment gets the outer pager so its long presses and indicator touches can lock
        // category swiping.
        classicEmojiFragment.setBaseVP(emoFragmentViewPager);
        emotionFragments.add(classicEmojiFragment);
        if (needEmotion) {
            BaseEmoFragment gifEmotionFragment = new GifEmotionFragment();
            gifEmotionFragment.setOnEmojiEditListener(this.onEmojiEditListener);
            gifEmotionFragment.setBaseVP(emoFragmentViewPager);
            emotionFragments.add(gifEmotionFragment);
        }

        EmoFragmentVPAdapter adapter = new EmoFragmentVPAdapter(fragmentManager, emotionFragments);
        emoFragmentViewPager.setAdapter(adapter);
    }

    public void setOnEmojiEditListener(OnEmojiEditListener onEmojiEditListener) {
        this.onEmojiEditListener = onEmojiEditListener;
    }
}
