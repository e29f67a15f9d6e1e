/*
 * A gift-picking panel that lets the user choose a recipient and a gift and then send it.
 * setGiftList fills a horizontal strip of members (shown only when there is more than one), splits
 * the gifts into GridView pages inside a ViewPager with one dot per page, and shows the points
 * available. A tap on a grid cell goes through chooseGift and setScoreInUse, which mark the gift
 * in chosedGiftMap, refresh the affected pages and enable the present button only when the points
 * cover the cost. chosedGiftMap and chosedMemberMap are shared with the adapters, which read them
 * on every rebind. The child views are looked up in onFinishInflate, so that must run before any
 * other method.
 */
package ctrip.android.imkit.widget.gift;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imlib.sdk.implus.ai.GiftInfo;
import ctrip.android.imlib.sdk.implus.ai.Member;

import java.util.ArrayList;
import java.util.List;

public class ChatGiftView extends LinearLayout implements View.OnClickListener {

    private static final int LINE_NUM = 4;//定义一行显示个数
    /**
     * Gifts per page. setGiftList sets it to LINE_NUM when the member strip is shown and to twice
     * that otherwise, and every index-to-page division depends on it.
     */
    private int PAGE_SIZE = 8;
    private View loadingView;
    private View emptyView;
    private View loadingLayout;
    private TextView scoreInUseText;
    private TextView scoreObtainText;
    private Button presentBtn;
    private List<View> mPagerList;
    private List<GiftInfo> mGiftList;
    private List<Member> mMemberList;
    /**
     * Points the user can spend. setScoreInUse compares each chosen gift's cost against it, and
     * upScoreAfterPresent lowers it.
     */
    private long mScoreObtain = 0;
    private int pageCount = 0;
    /**
     * The page the pager is showing, kept current by the page listener; grid click positions are
     * computed from it.
     */
    private int curPageIndex = 0;
    private RecyclerView receiverRecyclerVi;
    private GiftMemberAdapter memberAdapter;
    private LinearLayoutManager layoutManager;
    private View receiversLayout;
    private ViewPager giftViewpager;
    private LinearLayout dotLayout;
    private View scoreLayout;
    private PresentListener presentListener;
    private Member chosedMember = null;
    private GiftInfo chosedGift = null;
    private int chosedMemberIndex = 0;
    /**
     * An absolute index into mGiftList, not a position within a page. For example, with PAGE_SIZE
     * 8, index 11 lies on page 1.
     */
    private int chosedGiftIndex = 0;
    /**
     * Handed unchanged to onPresent.
     */
    private boolean backAction;
    private SparseArray<Boolean> chosedGiftMap = new SparseArray<>();//记录礼物被选中的情况
    private SparseArray<Boolean> chosedMemberMap;//记录成员被选中的情况

    public ChatGiftView(@NonNull Context context) {
        super(context);
    }

    public ChatGiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatGiftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        // Nothing is sent until a gift is chosen. The button stays unclickable until afterPresent
        // runs, which blocks double taps, and the count is always 1.
        if (view.getId() == R.id.gift_present_btn) {
            if (presentListener != null && chosedGift != null) {
                presentBtn.setClickable(false);
                presentListener.onPresent(chosedMember, chosedGift, 1, backAction);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingLayout = findViewById(R.id.gift_loading_layout);
        loadingView = findViewById(R.id.gift_loading);
        emptyView = findViewById(R.id.gift_empty_view);
        receiversLayout = findViewById(R.id.gift_receiver_layout);
        receiverRecyclerVi = findViewById(R.id.gift_receiver_recycler);
        giftViewpager = findViewById(R.id.gift_viewpager);
        dotLayout = findViewById(R.id.gift_dot_layout);
        scoreLayout = findViewById(R.id.score_layout);

        scoreObtainText = findViewById(R.id.gift_score_obtain);
        scoreInUseText = findViewById(R.id.gift_score_inuse);
        presentBtn = findViewById(R.id.gift_present_btn);
        presentBtn.setOnClickListener(this);
    }

    /**
     * Clears the old selection flag and refreshes the old gift's page, then flags the new index
     * and refreshes the current page. The click that led here came from the current page, so both
     * highlights are redrawn.
     */
    private void chooseGift(int giftIndex) {
        //取消选择上一个被选中的元素
        if (chosedGift != null) {
            chosedGiftMap.put(chosedGiftIndex, false);
            // Maps the old index to its page. For example, index 9 with PAGE_SIZE 4 gives page 2,
            // which is refreshed only if such a page exists.
            if (chosedGiftIndex / PAGE_SIZE < mPagerList.size()) {
                this.notifyGridAdapter(chosedGiftIndex / PAGE_SIZE);
            }
        }
        chosedGiftIndex = giftIndex;
        chosedGiftMap.put(chosedGiftIndex, true);
        chosedGift = mGiftList.get(chosedGiftIndex);
        this.notifyGridAdapter(curPageIndex);
    }

    /**
     * chosedMemberMap and memberAdapter exist only when there are several members, so with a
     * single recipient only chosedMember is updated.
     */
    private void chooseMember(int memberIndex) {
        chosedMember = mMemberList.get(memberIndex);
        if (null != chosedMemberMap && null != memberAdapter) {
            chosedMemberMap.put(chosedMemberIndex, false);
            chosedMemberMap.put(memberIndex, true);
            chosedMemberIndex = memberIndex;
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one dot per page and enables only the first one. This needs pageCount of at least 1,
     * which setGiftList guarantees by returning early on an empty gift list.
     */
    private void initDotLayout() {
        dotLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.chat_gift_dot_selector);
            dot.setEnabled(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 5),
                    DensityUtils.dp2px(getContext(), 5));
            if (i != 0) {
                // The gap is 10 raw pixels, while the dot size is converted from 5dp.
                params.leftMargin = 10;
            }
            dotLayout.addView(dot, params);
        }

        curPageIndex = 0;
        dotLayout.getChildAt(curPageIndex).setEnabled(true);

        // Clears listeners left from an earlier setGiftList call, so stacked listeners do not
        // toggle dots against a stale curPageIndex.
        giftViewpager.clearOnPageChangeListeners();
        giftViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns off the dot of the previous page before curPageIndex moves to the new one.
                dotLayout.getChildAt(curPageIndex).setEnabled(false);
                dotLayout.getChildAt(position).setEnabled(true);
                curPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Redraws the grid of page index by notifying its GiftGridViewAdapter. The adapter then
     * rereads chosedGiftMap.
     */
    private void notifyGridAdapter(int index) {
        if (mPagerList != null && mPagerList.size() > 0) {
            View view = mPagerList.get(index);
            GridView gridView = (GridView) view;
            if (gridView != null && gridView.getAdapter() != null &&
                    gridView.getAdapter() instanceof GiftGridViewAdapter) {
                GiftGridViewAdapter adapter = (GiftGridViewAdapter) gridView.getAdapter();
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Shows the cost of the chosen gift and enables or disables the present button. For example,
     * with 50 points a cost of 30 shows "30" and enables the button, a cost of 80 shows the
     * shortage message and disables it, and a cost of 0 shows the free label.
     */
    private void setScoreInUse(int score) {
        SpannableStringBuilder wordtoSpan = new SpannableStringBuilder();
        SpannableString spanString;
        String text;
        if (score == 0 || score <= mScoreObtain) {
            spanString = new SpannableString("本次使用");
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hint)),
                    0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.append(spanString);

            if (score == 0) {
                text = "  免费";
            } else {
                text = "  " + score;
            }
            presentBtn.setClickable(true);
            presentBtn.setFocusable(true);
            presentBtn.setEnabled(true);
        } else {
            text = "积分不足";
            presentBtn.setClickable(false);
            presentBtn.setFocusable(false);
            presentBtn.setEnabled(false);
        }

        spanString = new SpannableString(text);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6913")),
                0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.append(spanString);

        scoreInUseText.setText(wordtoSpan);
        scoreInUseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

    /**
     * Draws the points label in the hint colour, two spaces, then the number in the message text
     * colour.
     */
    private void updateScoreObtain(long score) {
        SpannableString spanString = new SpannableString("可用积分");
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hint)),
                0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString textSpanString = new SpannableString(score + "");
        textSpanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_message_text_left)),
                0, textSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder wordtoSpan = new SpannableStringBuilder();
        wordtoSpan.append(spanString).append("  ").append(textSpanString);

        scoreObtainText.setText(wordtoSpan);
        scoreObtainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

    /**
     * Only makes the present button clickable again; the sent flag has no effect here.
     */
    public void afterPresent(boolean sent) {
        presentBtn.setClickable(true);
    }

    /**
     * Drops all selections and disables the present button until the panel is filled again.
     */
    public void reset() {
        chosedMemberIndex = 0;
        if (chosedMemberMap != null) {
            chosedMemberMap.clear();
        }

        if (mMemberList != null) {
            // mMemberList holds the same list object the caller passed in, so clearing it also
            // empties the caller's list.
            mMemberList.clear();
        }

        chosedMember = null;
        chosedGift = null;
        // Unflags the last chosen gift and redraws its page before the index goes back to 0.
        chosedGiftMap.put(chosedGiftIndex, false);
        this.notifyGridAdapter(chosedGiftIndex / PAGE_SIZE);
        chosedGiftIndex = 0;
        scoreInUseText.setText("");

        presentBtn.setClickable(false);
        presentBtn.setFocusable(false);
        presentBtn.setEnabled(false);
    }

    /**
     * Returns early, showing the empty view, when either list is null or empty; no state is
     * changed in that case.
     */
    public void setGiftList(List<Member> memberList, long scoreObtain, List<GiftInfo> giftList) {
        if (memberList == null || memberList.size() < 1 || giftList == null || giftList.size() < 1) {
            emptyView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            return;
        }

        loadingLayout.setVisibility(GONE);

        //接收人信息
        mMemberList = memberList;
        // Several recipients: the strip is shown, the first member starts selected, and a page
        // holds one row of LINE_NUM gifts. A single recipient: the strip is hidden and a page
        // holds two rows.
        if (mMemberList.size() > 1) {
            receiversLayout.setVisibility(VISIBLE);
            chosedMemberMap = new SparseArray<>();

            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            receiverRecyclerVi.setLayoutManager(layoutManager);
            for (int i = 0; i < mMemberList.size(); i++) {  //map初始化, 默认第一个成员为选中状态
                if (i != 0) {
                    chosedMemberMap.put(i, false);
                } else {
                    chosedMemberMap.put(i, true);
                }
            }
            memberAdapter = new GiftMemberAdapter(getContext(), mMemberList, chosedMemberMap);
            memberAdapter.setItemClickListener(new GiftMemberAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // A tap on the member already selected is ignored.
                    if (chosedMemberIndex != position) { //与上一次选中不是同一个成员
                        chooseMember(position);
                    }
                }
            });
            receiverRecyclerVi.setAdapter(memberAdapter);
            PAGE_SIZE = LINE_NUM;
        } else {
            receiversLayout.setVisibility(GONE);
            PAGE_SIZE = LINE_NUM * 2;
        }

        //通信人默认选择第一个
        chosedMember = mMemberList.get(0);

        //礼物分页信息
        mGiftList = giftList;
        // Rounds up. For example, 10 gifts give 2 pages when PAGE_SIZE is 8 and 3 pages when it is
        // 4.
        pageCount = (int) Math.ceil(mGiftList.size() * 1.0 / PAGE_SIZE);
        mPagerList = new ArrayList<>();
        for (int i = 0; i < mGiftList.size(); i++) {
            // Gives every gift a flag before the grid adapters read the map.
            chosedGiftMap.put(i, false);
        }

        // True when pages hold one row, or when there are no more than LINE_NUM gifts. For
        // example, one recipient with 3 gifts gives true, and one recipient with 6 gifts gives
        // false, which adds row spacing and the taller pager.
        boolean simpleFill = !(PAGE_SIZE != LINE_NUM && mGiftList.size() > LINE_NUM);
        for (int i = 0; i < pageCount; i++) {
            //每个界面生成一个grid
            GridView gridView = (GridView) LayoutInflater.from(getContext()).
                    inflate(R.layout.imkit_gift_gridview_layout, giftViewpager, false);
            GiftGridViewAdapter adapter = new GiftGridViewAdapter(getContext(), mGiftList, i, PAGE_SIZE, chosedGiftMap);
            gridView.setAdapter(adapter);
            if (!simpleFill) {
                gridView.setVerticalSpacing(DensityUtils.dp2px(getContext(), 5));
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                    // Converts the cell position to a gift index using the current page. For
                    // example, cell 2 on page 1 with PAGE_SIZE 8 gives index 10.
                    int position = curPageIndex * PAGE_SIZE + idx;
                    //点击和选中不是同一对象
                    if (chosedGift == null || position != chosedGiftIndex) {
                        chooseGift(position);
                        setScoreInUse(mGiftList.get(position).giftScore);
                    }
                }
            });
            mPagerList.add(gridView);
        }

        GiftPagerAdapter pagerAdapter = new GiftPagerAdapter(mPagerList);
        giftViewpager.setAdapter(pagerAdapter);
        giftViewpager.setVisibility(VISIBLE);
        if (simpleFill) {
            // The pager is 94dp high for one row of gifts and 193dp high for two.
            giftViewpager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getContext(), 94)));
        } else {
            giftViewpager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getContext(), 193)));
        }
        dotLayout.setVisibility(VISIBLE);
        this.initDotLayout();

        //积分和赠送按钮
        scoreLayout.setVisibility(VISIBLE);
        mScoreObtain = scoreObtain;
        this.updateScoreObtain(scoreObtain);
        // No gift is chosen yet after a fresh fill, so the button stays off until a tap.
        if (chosedGift == null) {
            presentBtn.setClickable(false);
            presentBtn.setFocusable(false);
            presentBtn.setEnabled(false);
        }
    }

    /**
     * Must be called before any present tap, because onClick does nothing while the listener is
     * null.
     */
    public void setPresentListener(PresentListener listener, boolean backAction) {
        this.backAction = backAction;
        this.presentListener = listener;
    }

    public void upScoreAfterPresent(int costScore) {
        // The displayed total changes, and the button state is checked again for the chosen gift.
        mScoreObtain = mScoreObtain - costScore;
        updateScoreObtain(mScoreObtain);
        if (chosedGift != null) {
            setScoreInUse(chosedGift.giftScore);
        }
    }

    /**
     * 触发点击事件的接口
     */
    public interface PresentListener {
        void onPresent(Member chosedMember, GiftInfo chosedGift, int count, boolean backAction);
    }
}
