package ctrip.android.pay.bankcard.presenter;

import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;

/**
 * The card page's input: checks that the items the card needs are filled.
 */
public interface IPayCardPresenter {
    /**
     * @param hasNoData what the checks before found; returned true when an item is missing too
     * @return true when something is missing (the submit stops)
     */
    boolean checkInputItems(CreditCardViewPageModel cardViewPageModel, boolean hasNoData, boolean isFromSms);
}
