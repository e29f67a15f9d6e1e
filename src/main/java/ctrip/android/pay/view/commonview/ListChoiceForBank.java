/*
 * Shows a bank-card choice list in a payment flow. It can also block cards whose single-payment
 * limit is below the amount still due. The constructor sorts the incoming cards into
 * domestic-only, foreign-only or both. It then creates a DepositCardSelectUtil that builds the
 * list and index data for 4180 and/or 4192. initTypeData picks the title and a top-layout mode,
 * readDataFromDB fills the util once, and initPageData copies one of its lists into data. The
 * DebitAdapter renders that data. Taps go through processItemClick, which may refuse the card and
 * show a dialog; otherwise it hands the card to listener. The top tabs flip mForeignCard and call
 * refreshLayout, so the list that initPageData loads switches between 4180 and 4192.
 */
package ctrip.android.pay.view.commonview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.utils.DepositCardSelectUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行卡选择列表页
 */
public class ListChoiceForBank extends ListChoiceFragment<CardTableModel> {

    /**
     * Whether the page is for credit cards; it only changes the title chosen in initTypeData.
     */
    private boolean mIsCredit = false;
    /**
     * Group key to card list, copied from the constructor argument; in restricted mode
     * initPageData removes the "-1" key from this copy.
     */
    private Map<String, ArrayList<CardTableModel>> mCards;
    /**
     * Flat card list handed to the search page and used to decide mIsBoth and mForeignCard.
     */
    private ArrayList<CardTableModel> mCardsForSearch;
    private DepositCardSelectUtil depositCardSelectUtil;
    /**
     * Restricted mode: header rows and the index bar are hidden, and a limit hint is shown instead
     * of the search box.
     */
    private boolean mIsRestrict = false;
    private TextView mIsRestrictView;
    /**
     * True when cardsForSearch holds both organization and non-organization cards, which turns on
     * the top tabs.
     */
    private boolean mIsBoth = false;
    /**
     * True when the 4192 list is shown, either because only organization cards exist or because
     * the second tab is selected.
     */
    private boolean mForeignCard = false;
    /**
     * Stops readDataFromDB from initialising the util more than once per instance.
     */
    private boolean mIsDataReaded = false;
    private RelativeLayout mSearchLayout;
    private PaymentCacheBean paymentCacheBean;
    /**
     * Cleared when a tapped card is blocked by its limit, so loadData hides every check mark until
     * an allowed card is tapped.
     */
    private boolean showClicked = true;


    public ListChoiceForBank() {
    }

    @SuppressLint("ValidFragment")
    public ListChoiceForBank(HashMap<String, ArrayList<CardTableModel>> cards, ArrayList<CardTableModel> cardsForSearch,
                             CardTableModel currentModel, boolean isCredit, String searchActionCodePrefix, boolean isRestrict, PaymentCacheBean paymentCacheBean) {
        // Keeps the result of clone() rather than the caller's reference, and stays null when none
        // is given.
        this.currentModel = currentModel != null ? currentModel.clone() : null;
        this.mActionCodePrefix = searchActionCodePrefix;
        this.mIsCredit = isCredit;
        this.paymentCacheBean = paymentCacheBean;
        // The map is shallow-copied: keys can be removed here without touching the caller's map,
        // but the card lists are shared.
        mCards = new HashMap<>();
        for (Map.Entry<String, ArrayList<CardTableModel>> entry : cards.entrySet()) {
            mCards.put(entry.getKey(), entry.getValue());
        }
        boolean isHasNotOrganization = false;
        boolean isHasOrganization = false;
        // Example: two cards with isCardOrganization true and one false give mIsBoth; only true
        // values give mForeignCard; an empty list leaves both false, so the 4180 path is used.
        for (CardTableModel model : cardsForSearch) {
            if (model.isCardOrganization) {
                isHasOrganization = true;
            } else {
                isHasNotOrganization = true;
            }
        }
        if (isHasNotOrganization && isHasOrganization) {//既有境内卡，又有境外卡
            mIsBoth = true;
        } else if (isHasOrganization && !isHasNotOrganization) {//只有境外卡
            mForeignCard = true;
        }
        this.mCardsForSearch = cardsForSearch;
        this.mIsRestrict = isRestrict;
        // Built after mIsRestrict is set because the util takes the restricted flag at
        // construction.
        depositCardSelectUtil = new DepositCardSelectUtil(mIsRestrict);
    }


    @Override
    protected void initTypeData() {
        // A foreign-only list overrides either title.
        mTitleStr = mIsCredit ? "选择信用卡银行" : "选择储蓄卡银行";
        if (mForeignCard) {
            mTitleStr = "选择信用卡标识";
        }
        // Mode mapping read by initTopLayout: restricted with both kinds gives 2 (tabs, no
        // search), restricted otherwise gives 0 (no tabs, no search), normal with both gives 4
        // (tabs plus search), normal otherwise gives 1 (search unless foreign-only).
        if (this.mIsRestrict) {
            // 限制 case 情况
            if (mIsBoth) {
                mTopLayoutType = 2;
            } else {
                mTopLayoutType = 0;
            }
        } else {
            // 正常的 case 情况
            if (mIsBoth) {
                mTopLayoutType = 4;
            } else {
                mTopLayoutType = 1;
            }
        }
        mHintStr = PayResourcesUtilKt.getString(R.string.listchoice_debit_hint);
        mChoiceAdapter = new DebitAdapter();
        // Leaves the page open after a choice is made.
        mIsNeedDismiss = false;
    }


    @Override
    protected void readDataFromDB() {
        if (mIsDataReaded) {
            return;
        }

        // With both kinds present both lists are prepared, so switching tabs later needs no new
        // init.
        if (mIsBoth) {
            depositCardSelectUtil.init(4180, mCards);
            depositCardSelectUtil.init(4192, mCards);
        } else {
            if (mForeignCard) {
                depositCardSelectUtil.init(4192, mCards);
            } else {
                depositCardSelectUtil.init(4180, mCards);
            }
        }
        mIsDataReaded = true;
    }

    @Override
    protected void initPageData() {
        if (mIsRestrict) {
            // Only mCards is altered here; data and indexData come from depositCardSelectUtil.
            mCards.remove("-1");
        }
        // Both lists are cleared first so a repeated call after a tab switch replaces the entries
        // rather than appending to them.
        indexData.clear();
        data.clear();
        if (mForeignCard) {
            // The 4192 branch adds no index entries, so the foreign list has an empty index.
            data.addAll(depositCardSelectUtil.getDepositCardList(4192));
        } else {
            indexData.addAll(depositCardSelectUtil.getIndexList(4180));
            data.addAll(depositCardSelectUtil.getDepositCardList(4180));
        }


    }

    @Override
    protected void initListLayout() {
        mChoiceAdapter.setData(data);
        // Forces the list to rebuild every row against the new data.
        mChoiceAdapter.notifyDataSetInvalidated();
    }


    /**
     * 添加的特定函数 当点击列表的时候 用来处理 dataItem 数据
     */
    @Override
    protected void processItemClick(CardTableModel dataItem) {
        // Cards under maintenance only show their toast and are never passed to the listener; this
        // check runs before the limit check.
        if (null != dataItem && dataItem.isCardSwitch) {
            CommonUtil.showToast(dataItem.cardSwitchTxt);
            return;
        }

        // A limit of 0 means no limit. Example: limit 5000 with 8000 still due blocks the card;
        // limit 9000 passes.
        if (dataItem != null &&
                dataItem.maxPayLimitAmount != null && dataItem.maxPayLimitAmount.priceValue != 0 && dataItem.maxPayLimitAmount.priceValue < paymentCacheBean.stillNeedToPay.priceValue) {
            showClicked = false;
            String errorInfo = "";
            // Uses the server text "31000101-16" when present, with "{0}" replaced by the currency
            // string plus the display amount; otherwise a default resource string.
            if (StringUtil.emptyOrNull(paymentCacheBean.getStringFromTextList("31000101-16"))) {
                errorInfo = PayResourcesUtilKt.getString(R.string.pay_card_limit_default_info);
            } else {
                errorInfo = paymentCacheBean.getStringFromTextList("31000101-16").replace("{0}", getString(R.string.pay_rmb) + dataItem.maxPayLimitAmount.getPriceValueForDisplay());
            }

            // The dialog callback does nothing, so dismissing it just returns to the list with the
            // choice unchanged.
            AlertUtils.showErrorInfo(ListChoiceForBank.this, errorInfo, PayResourcesUtilKt.getString(R.string.pay_choose_bank), "DIALOG_BANK_LIST_CARD_AMOUNT_LIMITED", new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                }
            });
            return;
        }
        // An allowed tap restores the check mark before the choice is forwarded.
        showClicked = true;
        if (listener != null) {
            listener.onChoiceListener(dataItem);
        }
    }

    @Override
    protected int getPosByTouchIndex(int touchIndexPosition) {
        // Index entry 0 always maps to the top of the list; other entries are looked up in the
        // 4180 index, the only list that gets an index.
        int position = 0;
        position = touchIndexPosition != 0 ? depositCardSelectUtil.getPosition(4180, touchIndexPosition)
                : position;
        return position;
    }

    @Override
    protected void skipSearchPage() {
        ListSearchFragment<CardTableModel> searchFragment =new ListSearchForBank(new SearchPageItemClickListener<CardTableModel>() {
            @Override
            public void searchPageItemClick(CardTableModel dataItem) {
                // processItemClick runs first, so a blocked or maintenance card still gets its
                // toast or dialog. currentModel is assigned afterwards either way, and the list is
                // redrawn under the showClicked value that processItemClick left.
                processItemClick(dataItem);
                currentModel = dataItem;
                mChoiceAdapter.notifyDataSetInvalidated();
            }
        }, mCardsForSearch, mActionCodePrefix);
        // 加入到栈中
        CtripFragmentExchangeController.addWithoutAnimFragment(getFragmentManager(), searchFragment, searchFragment.getTagName());

    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Renders two row kinds from the same layout: group header rows, marked by CategoryBitmap -1,
     * and card rows.
     */
    class DebitAdapter extends ListChoiceAdapter<CardTableModel> {

        class BankViewHolder extends ViewHolder {

            public View vLine_bottom;
            public TextView tagText;
            public ImageView iconView;
        }

        @Override
        protected boolean isItemSelectable(int position) {
            // Header rows and null entries cannot be selected.
            CardTableModel model = dataList.get(position);
            if (model != null && model.CategoryBitmap != -1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void loadData(ViewHolder holder, int position, View contentView) {
            if (holder instanceof BankViewHolder) {
                BankViewHolder cHolder = (BankViewHolder) holder;
                // Every child is reset first because rows are recycled through convertView, so
                // state from a previous position must not leak.
                cHolder.iconView.setVisibility(View.GONE);
                cHolder.iconView.setAlpha(1f);
                cHolder.infoTextView.setVisibility(View.GONE);
                cHolder.choiceImageView.setVisibility(View.GONE);
                cHolder.tagText.setVisibility(View.GONE);
                cHolder.splitView.setVisibility(View.GONE);
                cHolder.tipTextView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                CardTableModel banks = dataList.get(position);
                boolean onlypage = false;
                // Same limit rule as processItemClick; for a header row it is tested against the
                // header model's own amount.
                if (banks.maxPayLimitAmount.priceValue != 0 && banks.maxPayLimitAmount.priceValue < paymentCacheBean.stillNeedToPay.priceValue) {
                    onlypage = true;
                }
                if (-1 == banks.CategoryBitmap) {
                    cHolder.iconView.setVisibility(View.GONE);
                    cHolder.tagText.setVisibility(View.GONE);
                    cHolder.choiceImageView.setVisibility(View.GONE);
                    cHolder.splitView.setVisibility(View.GONE);
                    // In restricted mode, or when the header's own limit is exceeded, the header
                    // row is collapsed entirely.
                    if (mIsRestrict || onlypage) {
                        cHolder.infoTextView.setVisibility(View.GONE);
                        contentView.setVisibility(View.GONE);
                    } else {
                        cHolder.infoTextView.setVisibility(View.VISIBLE);
                        cHolder.infoTextView.setTextAppearance(CtripPayInit.INSTANCE.getApplication(), R.style.text_16_666666);
                        cHolder.infoTextView.setText(banks.ItemName);
                        contentView.setBackgroundResource(R.drawable.pay_bg_banklist_label);
                    }
                } else {

                    cHolder.infoTextView.setVisibility(View.VISIBLE);
                    cHolder.infoTextView.setTextAppearance(contentView.getContext(), R.style.text_20_333333);
                    cHolder.infoTextView.setShadowLayer(0, 0.5f, 0.5f, Color.parseColor("#ff000000"));
                    contentView.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
                    // Effective divider rule: hidden on the first row or when the row above is a
                    // header, shown otherwise; the row below does not change the outcome.
                    int beforePos = -1;
                    if (position > 0) {
                        beforePos = dataList.get(position - 1).CategoryBitmap;
                    }
                    int agoPos = -1;
                    if (position < getCount() - 1) {
                        agoPos = dataList.get(position + 1).CategoryBitmap;
                    }
                    if (beforePos == -1 && agoPos == -1) {
                        cHolder.splitView.setVisibility(View.GONE);
                    } else if (beforePos == -1) {
                        cHolder.splitView.setVisibility(View.GONE);
                    } else if (agoPos == -1) {
                        cHolder.splitView.setVisibility(View.VISIBLE);
                    } else {
                        cHolder.splitView.setVisibility(View.VISIBLE);
                    }
                    // Restricted or limit-exceeded rows always get a divider, except the first row
                    // while the tabs are showing.
                    if (mIsRestrict || onlypage) {
                        cHolder.splitView.setVisibility(View.VISIBLE);
                        //这一句是为了修正mTabButton显示的时候 那个splitView第一个显示的问题
                        if (mTabButton.getVisibility() == View.VISIBLE && position == 0) {
                            cHolder.splitView.setVisibility(View.GONE);
                        }
                    }
                    // Only organization cards show a brand icon; domestic bank rows show none.
                    if (banks.isCardOrganization) {
                        // 400: 银联
                        if (banks.cardTypeId == 400) {
                            cHolder.iconView.setImageResource(R.drawable.pay_ico_bank_union);
                        } else {
                            setIcon(cHolder.iconView, banks.cardTypeMain);
                        }

                        cHolder.iconView.setVisibility(View.VISIBLE);
                    } else {
                        cHolder.iconView.setVisibility(View.GONE);
                    }
                    if (!StringUtil.emptyOrNull(banks.activityDesc)) {
                        cHolder.tagText.setVisibility(View.VISIBLE);
                        cHolder.tagText.setText(banks.activityDesc);
                    } else {
                        cHolder.tagText.setVisibility(View.GONE);
                    }
                    cHolder.infoTextView.setText(banks.ItemName);
                    // The check mark needs a non-empty ItemCode equal to the current model's code
                    // and showClicked still set.
                    if (showClicked && currentModel != null && banks != null &&
                            !StringUtil.emptyOrNull(banks.ItemCode) && banks.ItemCode.equals(currentModel.ItemCode)) {
                        cHolder.choiceImageView.setVisibility(View.VISIBLE);
                        cHolder.infoTextView.setTextAppearance(contentView.getContext(),
                                R.style.text_15_87CEFF);
                    } else {
                        cHolder.choiceImageView.setVisibility(View.GONE);
                    }
                    // The limit style wins over the selected style; unselected, unlimited rows get
                    // the plain style, so the selected style set earlier survives only while the
                    // check mark is visible.
                    if (onlypage) {
                        cHolder.tipTextView.setVisibility(View.VISIBLE);
                        cHolder.tipTextView.setText(R.string.pay_meet_card_amount_limit);
                        cHolder.infoTextView.setTextAppearance(contentView.getContext(),
                                R.style.city_select_city_text_3);
                        cHolder.tagText.setVisibility(View.GONE);
                    } else {
                        cHolder.tipTextView.setVisibility(View.GONE);
                        if (!isShowView(cHolder.choiceImageView))
                            cHolder.infoTextView.setTextAppearance(contentView.getContext(),
                                    R.style.city_select_city_text_2);
                    }


                }

                // The bottom line is drawn only under the last row.
                if (position == dataList.size() - 1) {
                    cHolder.vLine_bottom.setVisibility(View.VISIBLE);
                } else {
                    cHolder.vLine_bottom.setVisibility(View.GONE);
                }
                //若卡种维护中，置灰选项
                if (banks.isCardSwitch) {
                    cHolder.choiceImageView.setVisibility(View.GONE);
                    cHolder.iconView.setAlpha(0.4f);
                    cHolder.tagText.setVisibility(View.GONE);
                    cHolder.tipTextView.setVisibility(View.VISIBLE);
                    cHolder.tipTextView.setText(R.string.pay_bank_is_maintaining);
                    cHolder.infoTextView.setTextAppearance(contentView.getContext(),
                            R.style.city_select_city_text_3);
                }
            }
        }

        /**
         * A null view counts as not shown.
         */
        private boolean isShowView(View view) {
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankViewHolder holder = null;
            if (convertView == null) {
                // Inflated with the application context and no parent; the holder is stored in the
                // tag so recycled rows skip the findViewById calls.
                convertView = LayoutInflater.from(CtripPayInit.INSTANCE.getApplication()).inflate(R.layout.pay_layout_credit_card_select_item, null);
                holder = new BankViewHolder();
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.ivIcon);
                holder.infoTextView = (TextView) convertView
                        .findViewById(R.id.tvCardName);
                holder.choiceImageView = (ImageView) convertView
                        .findViewById(R.id.ivCheck);
                holder.tagText = (TextView) convertView
                        .findViewById(R.id.tagText);
                holder.splitView = convertView
                        .findViewById(R.id.vLine);
                holder.tipTextView = (TextView) convertView
                        .findViewById(R.id.bank_card_select_tip);
                holder.vLine_bottom = convertView
                        .findViewById(R.id.vLine_bottom);
                convertView.setTag(holder);
            } else {
                holder = (BankViewHolder) convertView.getTag();
            }
            loadData(holder, position, convertView);
            return convertView;
        }


        // 6: MasterCard, 7: Visa, 8: American Express, 9: Diners Club, 10: JCB
        private void setIcon(ImageView iconView, int cardTypeMain) {
            if (iconView != null) {
                if (6 == cardTypeMain) {
                    iconView.setImageResource(R.drawable.pay_ico_bank_master);
                } else if (7 == cardTypeMain) {
                    iconView.setImageResource(R.drawable.pay_ico_bank_visa);
                } else if (8 == cardTypeMain) {
                    iconView.setImageResource(R.drawable.pay_ico_bank_ae);
                } else if (9 == cardTypeMain) {
                    iconView.setImageResource(R.drawable.pay_ico_bank_dc);
                } else if (10 == cardTypeMain) {
                    iconView.setImageResource(R.drawable.pay_ico_bank_jcb);
                }

            }
        }
    }

    @Override
    protected void initTopLayout() {
        LayoutInflater inflater = LayoutInflater.from(CtripPayInit.INSTANCE.getApplication());
        View topView = inflater.inflate(R.layout.pay_layout_credit_card_select_tab, null);
        mSearchLayout = topView.findViewById(R.id.pay_credit_card_autocomplete_layout);
        EditText searchText = topView.findViewById(R.id.pay_credit_card_auto_fix_text);
        mTabButton = topView
                .findViewById(R.id.pay_credit_card_tab_group_button);
        mIsRestrictView = (TextView) topView
                .findViewById(R.id.pay_credit_card_is_restrict_layout);
        // Restricted mode shows a guarantee-specific or general hint and hides the side index.
        if (mIsRestrict) {
            if (paymentCacheBean.isGurantee) {
                mIsRestrictView.setText(PayResourcesUtilKt.getString(R.string.pay_bank_card_limited_hint_guarantee));
            } else {
                mIsRestrictView.setText(PayResourcesUtilKt.getString(R.string.pay_bank_card_limited_hint));
            }
            mIsRestrictView.setVisibility(View.VISIBLE);
            mIndexLayout.setVisibility(View.GONE);
        }
        if (mTopLayoutType == 1) {
            mTabButton.setVisibility(View.GONE);
            if (mForeignCard) {
                mSearchLayout.setVisibility(View.GONE);
            } else {
                mSearchLayout.setVisibility(View.VISIBLE);
            }
        } else if (mTopLayoutType == 2) {
            mTabButton.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        } else if (mTopLayoutType == 4) {
            mTabButton.setVisibility(View.VISIBLE);
            if (mForeignCard) {
                mSearchLayout.setVisibility(View.GONE);
            } else {
                mSearchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //限制的情况下，顶部不会有tab
            mTabButton.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mTopLayout
                .getLayoutParams();
        // Lets the header size itself to whichever of the tabs, search box and hint stay visible.
        topParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        searchText.setHint(mHintStr);
        List<String> tabs = new ArrayList<String>();
        // Tab 0 is domestic and tab 1 is foreign, matching the indexes checked in
        // mTabSwitchListener.
        tabs.add("境内信用卡");
        tabs.add("境外信用卡");
        mTabButton.setTabItemArrayText(tabs);
        searchText.requestFocus();

        searchText.setOnClickListener(switchListener);
        mTabButton.setOnTabItemSelectedListener(mTabSwitchListener);
        // Existing children are cleared so that a repeated call does not stack several headers.
        mTopLayout.removeAllViews();
        mTopLayout.addView(topView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The tab reflects isLeftSelected, so after a rebuild the highlighted tab matches the list
        // being shown.
        mTabButton.setDefaultTab(isLeftSelected ? 0 : 1);
    }

    private View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fast repeat taps and taps after the fragment has left its activity are ignored, so
            // at most one search page is pushed.
            if (CheckDoubleClick.isFastDoubleClick()
                    || getActivity() == null) {
                return;
            }

            if (v.getId() == R.id.pay_credit_card_auto_fix_text) {
                skipSearchPage();
            }
        }
    };

    private CtripTabGroupButton.OnTabItemSelectedListener mTabSwitchListener = new CtripTabGroupButton.OnTabItemSelectedListener() {

        @Override
        public void onTabItemClicked(int which) {
            // Acts only on an actual change, so tapping the tab already selected triggers no
            // refresh; mForeignCard is flipped before refreshLayout so the reload picks the
            // matching list.
            if (which == 0) {
                if (!isLeftSelected) {
                    isLeftSelected = true;
                    mForeignCard = false;
                    refreshLayout();
                }
            } else if (which == 1) {
                if (isLeftSelected) {
                    isLeftSelected = false;
                    mForeignCard = true;
                    refreshLayout();
                }
            }
        }
    };
}
