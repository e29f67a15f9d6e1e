/*
 * Builds the bank search page on top of the generic search page. It keeps the card list it is
 * given and looks up matches for the typed keyword among those cards. Each result row shows the
 * card's ItemName. Picking a row logs a select event when a prefix is set.
 */
package ctrip.android.pay.view.commonview;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.db.PaymentDBUtil;
import ctrip.android.pay.foundation.viewmodel.CardTableModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * The search page of the bank list: banks whose name holds the keyword, or whose pinyin or
 * initials start with it.
 */
public class ListSearchForBank extends ListSearchFragment<CardTableModel> {

    /**
     * Starts empty, so search runs on an empty list when the no-argument constructor is used or
     * null cards are passed.
     */
    private ArrayList<CardTableModel> mCards = new ArrayList<>();

    public ListSearchForBank() {
    }

    @SuppressLint("ValidFragment")
    public ListSearchForBank(SearchPageItemClickListener<CardTableModel> listener, ArrayList<CardTableModel> cards,
                             String actionCodePrefix) {
        // The base constructor turns a null prefix into an empty string and stores the listener.
        super(listener, actionCodePrefix);
        if (cards != null) {
            // The caller's list is held by reference, not copied, so later changes to it show up
            // in searches.
            mCards = cards;
        }
    }

    @Override
    protected List<CardTableModel> search(String keyword) {
        return PaymentDBUtil.getAssioateCardForCredit(mCards, keyword);
    }

    @Override
    protected String getItemText(CardTableModel item) {
        return item.ItemName;
    }

    @Override
    protected void onItemPicked(CardTableModel item) {
        // Logs only when a prefix was given, so for example the prefix "pay" logs
        // "pay_search_select".
        if (!StringUtil.emptyOrNull(mActionCodePrefix)) {
            CtripActionLogUtil.logCode(mActionCodePrefix + "_search_select");
        }
    }
}
